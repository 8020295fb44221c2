package dalririo.gui.graphics;

/**
 * ARGB pixels stored row by row: pixel (x, y) is at index y * _width + x.
 */
public class PixelArray {
    int _width;
    int _height;
    int[] _pixels;
}
