/*
 * Stand-in for the old JOGL API's GLCapabilities, handing on to JOGL 2: JOGL 2's capabilities
 * for the GL2 profile (fixed-function calls as in the old API).
 */
package net.java.games.jogl;

import com.jogamp.opengl.GLProfile;

public class GLCapabilities extends com.jogamp.opengl.GLCapabilities {
    public GLCapabilities() {
        super(GLProfile.get(GLProfile.GL2));
    }
}
