/*
 * Fills an axis-aligned rectangle in one flat colour as a Graphic on SpriteCanvas's list; setRect
 * can move it between frames.
 */
package dalririo.gui.graphics;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLDrawable;

/**
 * A rectangle between two corners, filled in one opaque colour (r, g, b from 0 to 1).
 */
public class RectangleGraphic implements Graphic {
    private float _x1, _y1, _x2, _y2;
    private float _r, _g, _b;
    
    public RectangleGraphic(float x1, float y1, float x2, float y2, float r, float g, float b) {
        setRect(x1, y1, x2, y2);
        _r = r;
        _g = g;
        _b = b;
    }
    
    public void setRect(float x1, float y1, float x2, float y2) {
        _x1 = x1;
        _y1 = y1;
        _x2 = x2;
        _y2 = y2;
    }
    
    public void drawGL(GLDrawable drawable) {
        GL gl = drawable.getGL();
        // Texturing is switched off so the bound texture does not colour the fill, and back on
        // afterwards because Sprite.drawGL relies on it being enabled without enabling it itself.
        gl.glDisable(GL.GL_TEXTURE_2D);
        gl.glColor4f(_r, _g, _b, 1f);
        gl.glRectf(_x1, _y1, _x2, _y2);
        gl.glEnable(GL.GL_TEXTURE_2D);
    }
}
