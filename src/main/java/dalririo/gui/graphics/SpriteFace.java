package dalririo.gui.graphics;

/**
 * A rectangle of an image, drawn as one sprite; the manager holds the image's texture.
 */
public class SpriteFace {
    ImageManager _manager;
    ByteImage _image;
    int _leftPixel;
    int _topPixel;
    int _width;
    int _height;
    
    public SpriteFace(ImageManager manager, ByteImage image, int left, int top, int width,
                      int height) {
        _manager = manager;
        _image = image;
        _leftPixel = left;
        _topPixel = top;
        _width = width;
        _height = height;
    }
    
    public static SpriteFace[][] createArray(ImageManager manager, ByteImage image, int tileSize) {
        return createArray(manager, image, tileSize, tileSize, 0);
    }
    
    /**
     * Cuts the image into whole cells, indexed [row][column]; each face is its cell less border
     * pixels on every side. Example: a 80x40 image with 38-pixel cells and border 3 gives one row
     * of two 32x32 faces, the second at (41, 3).
     */
    public static SpriteFace[][] createArray(ImageManager manager, ByteImage image,
                                             int cellWidth, int cellHeight, int border) {
        SpriteFace[][] faces = new SpriteFace[image._height / cellHeight][image._width / cellWidth];
        for (int row = 0; row < faces.length; row++) {
            for (int col = 0; col < faces[row].length; col++) {
                faces[row][col] = new SpriteFace(manager, image, col * cellWidth + border,
                                                 row * cellHeight + border,
                                                 cellWidth - 2 * border, cellHeight - 2 * border);
            }
        }
        return faces;
    }
}
