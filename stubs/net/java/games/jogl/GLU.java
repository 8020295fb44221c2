/*
 * Stand-in for the old JOGL API's GLU, handing on to JOGL 2's com.jogamp.opengl.glu.GLU.
 */
package net.java.games.jogl;

public class GLU {
    private final com.jogamp.opengl.glu.GLU glu = new com.jogamp.opengl.glu.GLU();

    public void gluOrtho2D(double left, double right, double bottom, double top) {
        glu.gluOrtho2D(left, right, bottom, top);
    }
}
