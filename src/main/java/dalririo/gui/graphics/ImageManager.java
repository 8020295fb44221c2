package dalririo.gui.graphics;

import java.util.HashMap;
import java.util.Map;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLDrawable;

/**
 * Holds the GL textures of the images its faces draw, made on first use on the GL thread.
 */
public class ImageManager {
    /** ByteImage to its texture name (Integer). */
    private Map _textures = new HashMap();
    
    /**
     * Binds the image's texture, uploading it first if it has none. Texture parameters belong to
     * each texture, so the filters SpriteCanvas.init sets are set again here; mipmaps are generated
     * on upload so the texture is complete under the mipmap min filter. Sheets whose sides are not
     * powers of two are uploaded as they are (GL 2.0 takes them).
     */
    void bindTexture(GL gl, ByteImage image) {
        Integer texture = (Integer)_textures.get(image);
        if (texture != null) {
            gl.glBindTexture(GL.GL_TEXTURE_2D, texture.intValue());
            return;
        }
        int[] names = new int[1];
        gl.glGenTextures(1, names);
        gl.glBindTexture(GL.GL_TEXTURE_2D, names[0]);
        gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, GL.GL_NEAREST_MIPMAP_NEAREST);
        gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, GL.GL_NEAREST);
        gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_GENERATE_MIPMAP, GL.GL_TRUE);
        if (image._buffer == null) {
            image.prebuffer();
        }
        gl.glTexImage2D(GL.GL_TEXTURE_2D, 0, image._textureFormat, image._width, image._height, 0,
                        GL.GL_BGRA, GL.GL_UNSIGNED_INT_8_8_8_8_REV, image._buffer);
        _textures.put(image, Integer.valueOf(names[0]));
    }
    
    /**
     * A GraphicEvent that, when drawn, frees the image's texture if it has one.
     */
    public GraphicEvent unloadImageEvent(final ByteImage image) {
        return new GraphicEvent() {
            public void drawGL(GLDrawable drawable) {
                Integer texture = (Integer)_textures.remove(image);
                if (texture != null) {
                    drawable.getGL().glDeleteTextures(1, new int[] { texture.intValue() });
                }
            }
        };
    }
}
