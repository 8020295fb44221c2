package dalririo.gui.graphics;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ImageBufferTest {
    static ImageBuffer buffer(int width, int height, int[] pixels) {
        ImageBuffer buf = new ImageBuffer(width, height);
        buf._pixels = pixels;
        return buf;
    }

    @Test
    public void clipsAgainstBothArraysOnEverySide() {
        ImageBuffer src = buffer(3, 2, new int[] { 1, 2, 3, 4, 5, 6 });
        ImageBuffer dst = new ImageBuffer(3, 3);
        // Hangs off the destination's top left: only src's bottom-right 2x1 lands at (0, 0).
        dst.drawPixels(src, 0, 0, 3, 2, -1, -1, false);
        // Asks for a 4x4 from src (1, 1), off src's right and bottom, placed off dst's right.
        dst.drawPixels(src, 1, 1, 4, 4, 2, 2, false);
        // Wholly off dst's right edge, then wholly off its left edge: nothing is drawn.
        dst.drawPixels(src, 0, 0, 3, 2, 5, 0, false);
        dst.drawPixels(src, 0, 0, 3, 2, -5, 0, false);
        assertArrayEquals(new int[] { 5, 6, 0,  0, 0, 0,  0, 0, 5 }, dst._pixels);
    }

    @Test
    public void blendsOverTheDestination() {
        ImageBuffer src = buffer(3, 1, new int[] { 0x80FF0000, 0x00123456, 0xFF00FF00 });
        ImageBuffer dst = buffer(3, 1, new int[] { 0xFF0000FF, 0xFF0000FF, 0xFF0000FF });
        dst.drawPixels(src, 0, 0, 3, 1, 0, 0, true);
        assertArrayEquals(new int[] { 0xFF80007F, 0xFF0000FF, 0xFF00FF00 }, dst._pixels);
    }
}
