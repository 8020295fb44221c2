package dalririo.gui.graphics;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.IntBuffer;

import javax.imageio.ImageIO;

import com.jogamp.common.nio.Buffers;

import net.java.games.jogl.GL;

/**
 * An image that can be drawn as a texture: its pixels, the texture's internal format and, once
 * prebuffer() has run, the buffer the texture is uploaded from.
 */
public class ByteImage extends PixelArray {
    int _textureFormat = GL.GL_RGBA8;
    IntBuffer _buffer;
    
    private ByteImage(int width, int height) {
        _width = width;
        _height = height;
        _pixels = new int[width*height];
    }
    
    /**
     * Loads a PNG (or other ImageIO format) from the class path, e.g. "/resources/graphics/x.png".
     */
    public ByteImage(String classPathResource) {
        BufferedImage image;
        try {
            image = ImageIO.read(ByteImage.class.getResource(classPathResource));
        } catch (IOException e) {
            throw new RuntimeException("Can't read image " + classPathResource, e);
        }
        _width = image.getWidth();
        _height = image.getHeight();
        _pixels = image.getRGB(0, 0, _width, _height, null, 0, _width);
    }
    
    public ByteImage(ImageBuffer buffer) {
        _width = buffer._width;
        _height = buffer._height;
        _pixels = buffer._pixels.clone();
    }
    
    /**
     * Team colouring: a copy in which each pixel whose blue is above its red and green becomes its
     * blue intensity in each channel selected by a non-zero r, g or b, 0 in the others, keeping
     * its alpha. Example: replaceBlue(1, 0, 0) turns 0xFF0000C0 into 0xFFC00000.
     */
    public ByteImage replaceBlue(int r, int g, int b) {
        ByteImage copy = new ByteImage(_width, _height);
        copy._textureFormat = _textureFormat;
        for (int i = 0; i < _pixels.length; i++) {
            int pix = _pixels[i];
            int blue = pix & 0xff;
            if (blue > ((pix >> 16) & 0xff) && blue > ((pix >> 8) & 0xff)) {
                pix = (pix & 0xff000000) | (r != 0 ? blue << 16 : 0) | (g != 0 ? blue << 8 : 0)
                    | (b != 0 ? blue : 0);
            }
            copy._pixels[i] = pix;
        }
        return copy;
    }
    
    /**
     * The internal format the texture is made in, e.g. GL_RGB8 for an opaque image.
     */
    public void setTextureFormat(int format) {
        _textureFormat = format;
    }
    
    /**
     * Half the width and height (an odd last row or column is dropped); each pixel is the average
     * of the 2x2 block it replaces, channel by channel.
     */
    public static ByteImage getHalfResImage(ByteImage image) {
        ByteImage half = new ByteImage(image._width / 2, image._height / 2);
        half._textureFormat = image._textureFormat;
        for (int y = 0; y < half._height; y++) {
            for (int x = 0; x < half._width; x++) {
                int i = 2 * y * image._width + 2 * x;
                int[] block = { image._pixels[i], image._pixels[i+1],
                                image._pixels[i+image._width], image._pixels[i+image._width+1] };
                int pix = 0;
                for (int shift = 0; shift <= 24; shift += 8) {
                    int sum = 0;
                    for (int j = 0; j < 4; j++) {
                        sum += (block[j] >> shift) & 0xff;
                    }
                    pix |= (sum / 4) << shift;
                }
                half._pixels[y * half._width + x] = pix;
            }
        }
        return half;
    }
    
    /**
     * Copies the pixels into the direct buffer the texture is uploaded from, so that the upload on
     * the GL thread does no conversion.
     */
    public void prebuffer() {
        _buffer = Buffers.newDirectIntBuffer(_pixels);
    }
}
