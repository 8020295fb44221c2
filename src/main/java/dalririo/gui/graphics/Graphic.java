package dalririo.gui.graphics;

import net.java.games.jogl.GLDrawable;

/**
 * Something SpriteCanvas draws; called on the GL thread with the canvas's drawable.
 */
public interface Graphic {
    public void drawGL(GLDrawable drawable);
}
