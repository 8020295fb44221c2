/*
 * Stand-in for the old JOGL API's GLEventListener, handing on to JOGL 2: GLCanvas calls it from a
 * JOGL 2 listener. JOGL 2 reports no display changes, so displayChanged is never called.
 */
package net.java.games.jogl;

public interface GLEventListener {
    void init(GLDrawable drawable);
    void reshape(GLDrawable drawable, int x, int y, int width, int height);
    void display(GLDrawable drawable);
    void displayChanged(GLDrawable drawable, boolean modeChanged, boolean deviceChanged);
}
