/*
 * Checks sprite cutting, recolouring and half-resolution reduction on images built directly from
 * pixel arrays.
 */
package dalririo.gui.graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import net.java.games.jogl.GL;

public class ByteImageTest {
    /**
     * Wraps the given pixels in an ImageBuffer of that size and builds a ByteImage from it.
     */
    static ByteImage image(int width, int height, int[] pixels) {
        ImageBuffer buf = new ImageBuffer(width, height);
        buf._pixels = pixels;
        return new ByteImage(buf);
    }

    @Test
    public void createArrayCutsWholeCellsLessTheirBorders() {
        // 2 whole 38-px cells across (the last 4 columns are no cell), 3 down.
        SpriteFace[][] faces = SpriteFace.createArray(null, image(80, 120, new int[80 * 120]),
                                                      38, 38, 3);
        assertEquals(3, faces.length);
        assertEquals(2, faces[0].length);
        // Cell [2][1] starts at (38, 76); trimming the border of 3 on each side gives (41, 79) and
        // 38 - 6 = 32 both across and down.
        SpriteFace face = faces[2][1];
        assertArrayEquals(new int[] { 41, 79, 32, 32 },
                          new int[] { face._leftPixel, face._topPixel, face._width, face._height });
        // With cells of 32 and no border argument, cell [2][1] of the same 80x120 image is the
        // plain square at (32, 64).
        face = SpriteFace.createArray(null, face._image, 32)[2][1];
        assertArrayEquals(new int[] { 32, 64, 32, 32 },
                          new int[] { face._leftPixel, face._topPixel, face._width, face._height });
    }

    @Test
    public void replaceBlueRecoloursOnlyPixelsWhereBlueDominates() {
        ByteImage sheet = image(4, 1, new int[] { 0x800000C0, 0xFF3040C0, 0xFFC0C0C0, 0xFF00FF00 });
        assertArrayEquals(new int[] { 0x80C00000, 0xFFC00000, 0xFFC0C0C0, 0xFF00FF00 },
                          sheet.replaceBlue(1, 0, 0)._pixels);
        assertArrayEquals(new int[] { 0x80C0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFF00FF00 },
                          sheet.replaceBlue(1, 1, 1)._pixels);
    }

    @Test
    public void halfResImageAveragesEachTwoByTwoBlock() {
        // 5x2: two blocks, the odd last column dropped.
        ByteImage image = image(5, 2, new int[] {
            0xFF000000, 0xFF000004, 0x10203040, 0x10203040, 7,
            0xFF000008, 0xFF00000C, 0x30405060, 0x30405060, 7 });
        image.setTextureFormat(GL.GL_RGB8);
        // Each output pixel averages one block channel by channel, so (0 + 4 + 8 + 12) / 4 = 6 in
        // the low byte gives 0xFF000006; the texture format carries over.
        ByteImage half = ByteImage.getHalfResImage(image);
        assertEquals(2, half._width);
        assertEquals(1, half._height);
        assertEquals(GL.GL_RGB8, half._textureFormat);
        assertArrayEquals(new int[] { 0xFF000006, 0x20304050 }, half._pixels);
    }
}
