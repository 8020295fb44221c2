/*
 * Stand-in for the old JOGL API's GLCanvas, handing on to JOGL 2: it is JOGL 2's AWT GLCanvas,
 * and takes old-API listeners through a JOGL 2 listener that hands each call an old-API
 * GLDrawable.
 */
package net.java.games.jogl;

import com.jogamp.opengl.GLAutoDrawable;

public class GLCanvas extends com.jogamp.opengl.awt.GLCanvas {
    private final GLU glu = new GLU();

    GLCanvas(GLCapabilities capabilities) {
        super(capabilities);
    }

    public void addGLEventListener(final GLEventListener listener) {
        addGLEventListener(new com.jogamp.opengl.GLEventListener() {
            public void init(GLAutoDrawable d) {
                listener.init(new GLDrawable(d, glu));
            }
            public void dispose(GLAutoDrawable d) {}
            public void display(GLAutoDrawable d) {
                listener.display(new GLDrawable(d, glu));
            }
            public void reshape(GLAutoDrawable d, int x, int y, int width, int height) {
                listener.reshape(new GLDrawable(d, glu), x, y, width, height);
            }
        });
    }
}
