/*
 * Stand-in for the old JOGL API's GL, handing on to JOGL 2: the constants (same values) and calls
 * the project uses, forwarded to JOGL 2's GL2.
 */
package net.java.games.jogl;

import java.nio.Buffer;

import com.jogamp.opengl.GL2;

/**
 * Unlike the old JOGL GL, which is an interface, this is a concrete class that only its own
 * package can construct, around a GL2.
 */
public class GL {
    public static final int GL_ALPHA_TEST = GL2.GL_ALPHA_TEST;
    public static final int GL_BGRA = GL2.GL_BGRA;
    public static final int GL_BLEND = GL2.GL_BLEND;
    public static final int GL_COLOR_BUFFER_BIT = GL2.GL_COLOR_BUFFER_BIT;
    public static final int GL_DEPTH_TEST = GL2.GL_DEPTH_TEST;
    public static final int GL_GENERATE_MIPMAP = GL2.GL_GENERATE_MIPMAP;
    public static final int GL_LIGHTING = GL2.GL_LIGHTING;
    public static final int GL_MODELVIEW = GL2.GL_MODELVIEW;
    public static final int GL_NEAREST = GL2.GL_NEAREST;
    public static final int GL_NEAREST_MIPMAP_NEAREST = GL2.GL_NEAREST_MIPMAP_NEAREST;
    public static final int GL_ONE_MINUS_SRC_ALPHA = GL2.GL_ONE_MINUS_SRC_ALPHA;
    public static final int GL_PROJECTION = GL2.GL_PROJECTION;
    public static final int GL_QUADS = GL2.GL_QUADS;
    public static final int GL_RENDERER = GL2.GL_RENDERER;
    public static final int GL_REPEAT = GL2.GL_REPEAT;
    public static final int GL_RGB8 = GL2.GL_RGB8;
    public static final int GL_RGBA8 = GL2.GL_RGBA8;
    public static final int GL_SRC_ALPHA = GL2.GL_SRC_ALPHA;
    public static final int GL_TEXTURE_2D = GL2.GL_TEXTURE_2D;
    public static final int GL_TEXTURE_MAG_FILTER = GL2.GL_TEXTURE_MAG_FILTER;
    public static final int GL_TEXTURE_MIN_FILTER = GL2.GL_TEXTURE_MIN_FILTER;
    public static final int GL_TEXTURE_WRAP_S = GL2.GL_TEXTURE_WRAP_S;
    public static final int GL_TEXTURE_WRAP_T = GL2.GL_TEXTURE_WRAP_T;
    public static final int GL_TRUE = GL2.GL_TRUE;
    public static final int GL_UNSIGNED_INT_8_8_8_8_REV = GL2.GL_UNSIGNED_INT_8_8_8_8_REV;
    public static final int GL_VENDOR = GL2.GL_VENDOR;
    public static final int GL_VERSION = GL2.GL_VERSION;

    private final GL2 gl;

    GL(GL2 gl) {
        this.gl = gl;
    }

    public void glBegin(int mode) { gl.glBegin(mode); }
    public void glBindTexture(int target, int texture) { gl.glBindTexture(target, texture); }
    public void glBlendFunc(int sfactor, int dfactor) { gl.glBlendFunc(sfactor, dfactor); }
    public void glClear(int mask) { gl.glClear(mask); }
    public void glColor4f(float r, float g, float b, float a) { gl.glColor4f(r, g, b, a); }
    public void glDeleteTextures(int n, int[] textures) { gl.glDeleteTextures(n, textures, 0); }
    public void glDisable(int cap) { gl.glDisable(cap); }
    public void glEnable(int cap) { gl.glEnable(cap); }
    public void glEnd() { gl.glEnd(); }
    public void glGenTextures(int n, int[] textures) { gl.glGenTextures(n, textures, 0); }
    public String glGetString(int name) { return gl.glGetString(name); }
    public void glLoadIdentity() { gl.glLoadIdentity(); }
    public void glMatrixMode(int mode) { gl.glMatrixMode(mode); }
    public void glRectf(float x1, float y1, float x2, float y2) { gl.glRectf(x1, y1, x2, y2); }
    public void glScalef(float x, float y, float z) { gl.glScalef(x, y, z); }
    public void glTexCoord2f(float s, float t) { gl.glTexCoord2f(s, t); }
    public void glTexParameteri(int target, int pname, int param) {
        gl.glTexParameteri(target, pname, param);
    }
    public void glTexImage2D(int target, int level, int internalFormat, int width, int height,
                             int border, int format, int type, Buffer pixels) {
        gl.glTexImage2D(target, level, internalFormat, width, height, border, format, type, pixels);
    }
    public void glVertex2f(float x, float y) { gl.glVertex2f(x, y); }
}
