package dalririo.gui.graphics;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLDrawable;

/**
 * A sprite drawn without blending: its pixels replace what lies under them, alpha and all.
 */
public class OpaqueSprite extends Sprite {
    public OpaqueSprite(SpriteFace face, float x, float y) {
        super(face, x, y);
    }
    
    public void drawGL(GLDrawable drawable) {
        GL gl = drawable.getGL();
        gl.glDisable(GL.GL_BLEND);
        super.drawGL(drawable);
        gl.glEnable(GL.GL_BLEND);
    }
}
