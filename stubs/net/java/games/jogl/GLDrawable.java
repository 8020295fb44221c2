/*
 * Stand-in for the old JOGL API's GLDrawable, handing on to JOGL 2: wraps the GL2 of a JOGL 2
 * GLAutoDrawable for the length of one listener call.
 */
package net.java.games.jogl;

import com.jogamp.opengl.GLAutoDrawable;

public class GLDrawable {
    private final GL gl;
    private final GLU glu;

    GLDrawable(GLAutoDrawable drawable, GLU glu) {
        this.gl = new GL(drawable.getGL().getGL2());
        this.glu = glu;
    }

    public GL getGL() {
        return gl;
    }

    public GLU getGLU() {
        return glu;
    }
}
