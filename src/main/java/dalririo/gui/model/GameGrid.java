package dalririo.gui.model;

/**
 * Places the map's tiles in world pixels: tile (x, y) is centred on ((x+0.5)*tileSize,
 * (y+0.5)*tileSize).
 */
public class GameGrid {
    private int _tilesWide;
    private int _tilesHigh;
    private int _tileSize;

    public GameGrid(int tilesWide, int tilesHigh, int tileSize) {
        _tilesWide = tilesWide;
        _tilesHigh = tilesHigh;
        _tileSize = tileSize;
    }

    public int getPixelWidth() { return _tilesWide * _tileSize; }
    public int getPixelHeight() { return _tilesHigh * _tileSize; }
    public int getTileSize() { return _tileSize; }

    public float getMapTileX(float x) {
        return (x + 0.5f) * _tileSize;
    }

    public float getMapTileY(float y) {
        return (y + 0.5f) * _tileSize;
    }
}
