package dalririo.gui.graphics;

/**
 * Pixels are stored row by row: pixel (x, y) is at index y * width + x.
 */
public class ImageBuffer extends PixelArray {
    public ImageBuffer(int width, int height) {
        _width = width;
        _height = height;
        _pixels = new int[width*height];
    }
    
    public void drawSpriteFace(SpriteFace face, int destLeft, int destTop, boolean blend) {
        drawPixels(face._image, face._leftPixel, face._topPixel, face._width, face._height,
                   destLeft, destTop, blend);
    }

    // Draws source on top of dest.  The requested rectangle may lie partly outside
    // either array; the copy's parameters are reduced so that only legal pixels are
    // actually read and written.
    
    public void drawPixels(PixelArray src, int srcLeft, int srcTop, int srcWidth, int srcHeight,
                           int destLeft, int destTop, boolean blend) {
        PixelArray dst = this;
        int hang;
        
        // Clips against the destination first, then the source. A clip on the left or top moves
        // both origins. Example: destLeft -3 with width 10 becomes destLeft 0, srcLeft +3, width
        // 7.
        hang = 0 - destLeft;
        if (hang > 0) {
            destLeft += hang;
            srcLeft += hang;
            srcWidth -= hang;
        }
        hang = 0 - destTop;
        if (hang > 0) {
            destTop += hang;
            srcTop += hang;
            srcHeight -= hang;
        }
        hang = destLeft + srcWidth - dst._width;
        if (hang > 0) {
            srcWidth -= hang;
        }
        hang = destTop + srcHeight - dst._height;
        if (hang > 0) {
            srcHeight -= hang;
        }
        hang = 0 - srcLeft;
        if (hang > 0) {
            srcLeft += hang;
            destLeft += hang;
            srcWidth -= hang;
        }
        hang = 0 - srcTop;
        if (hang > 0) {
            srcTop += hang;
            destTop += hang;
            srcHeight -= hang;
        }
        hang = srcLeft + srcWidth - src._width;
        if (hang > 0) {
            srcWidth -= hang;
        }
        hang = srcTop + srcHeight - src._height;
        if (hang > 0) {
            srcHeight -= hang;
        }
        
        // A rectangle that lies wholly off either array is left with no width: nothing to draw.
        if (srcWidth <= 0) {
            return;
        }
        int srcStart = src._width * srcTop + srcLeft;
        int dstStart = dst._width * destTop + destLeft;
        if (blend) {
            for (int i = 0; i < srcHeight; i++) {
                alphaArrayCopy(src._pixels, srcStart, dst._pixels, dstStart, srcWidth);
                srcStart += src._width;
                dstStart += dst._width;
            }
        } else {
            for (int i = 0; i < srcHeight; i++) {
                System.arraycopy(src._pixels, srcStart, dst._pixels, dstStart, srcWidth);
                srcStart += src._width;
                dstStart += dst._width;
            }
        }
    }

    /**
     * Alpha 0 leaves dst unchanged and alpha 255 copies the pixel.
     */
    private static void alphaArrayCopy(int[] src, int srcOffset, int[] dst, int dstOffset,
                                       int len) {
        for (int i = 0; i < len; i++) {
            int srcPix = src[srcOffset+i];
            int dstPix = dst[dstOffset+i];
            int result = 0;
            
            int alpha = (srcPix >> 24) & 0xff;
            
            // Take the easy escapes
            if (alpha == 0) {
                continue;
            }
            if (alpha == 0xff) {
                dst[dstOffset+i] = srcPix;
                continue;
            }
            
            // Other alphas blend each channel over dst: (src * alpha + dst * (255 - alpha)) / 255,
            // rounded down. The alpha byte is forced to 0xff first, so the result's alpha is the
            // usual "over" alpha. Example: 0x80FF0000 over 0xFF0000FF gives 0xFF80007F.
            srcPix |= 0xff000000;
            for (int shift = 0; shift <= 24; shift += 8) {
                int c = (srcPix >> shift) & 0xff;
                c = (c * alpha + ((dstPix >> shift) & 0xff) * (0xff - alpha)) / 0xff;
                result |= c << shift;
            }
            
            dst[dstOffset+i] = result;
        }
    }
}
