/*
 * Draws the map's terrain into one texture and hands it out as a single opaque sprite. The
 * constructor reduces the match terrain to one byte per tile, 1 for land and 0 for anything else.
 * setAnimationContext only records the context, and the next getGraphicsList rebuilds the image
 * when that context differs from the one in use. makeTerrain tiles terrain art in a repeating 4 by
 * 4 pattern, optionally draws border pieces at tile corners, and wraps the image in a sprite. On a
 * rebuild that replaces an earlier image, the list also carries an unload event for the old image.
 */
package dalririo.gui.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.java.games.jogl.GL;

import dalririo.common.TerrainType;
import dalririo.engine.comm.GameEvent;
import dalririo.gui.graphics.ByteImage;
import dalririo.gui.graphics.GraphicEvent;
import dalririo.gui.graphics.ImageBuffer;
import dalririo.gui.graphics.ImageManager;
import dalririo.gui.graphics.OpaqueSprite;
import dalririo.gui.graphics.Sprite;
import dalririo.gui.graphics.SpriteFace;

public class QuickTerrain extends Animation {

  private int _width;
  private int _height;
  /**
   * Indexed [x][y]: 1 for land, 0 for any other terrain type.
   */
  private byte _tiles[][];

    /**
     * The context whose image is built; _nextContext is the latest one handed in, which may not be
     * built yet.
     */
    private AnimationContext _currentContext;
    private ImageManager      _imageManager;
    private ByteImage _savedImage;
    private Sprite _savedSprite;
    private List _savedGraphics;

    private AnimationContext _nextContext;

    /**
     * Read once from the dalririo.lowResTerrain system property; when true the terrain is built at
     * half resolution and drawn at scale 2.
     */
    static final boolean LOW_RES = 
        Boolean.valueOf(System.getProperty("dalririo.lowResTerrain", "false")).booleanValue();

    

  public QuickTerrain(GameEvent.MatchDataEvent matrix) {
    _width = matrix.width;
    _height = matrix.height;
    _tiles = new byte[_width][_height];
    
    TerrainType[][] terrain = matrix.terrain;
    
    for(int x = 0; x < _width; x++) {
      for(int y = 0; y < _height; y++) {

        TerrainType type = terrain[x][y];
        byte theTile;
        if (type == TerrainType.LAND) {
          theTile = 1;
        }
        else {
          theTile = 0;
        }
        _tiles[x][y] = theTile;
      }
    }
      _imageManager = new ImageManager();
  }
    
    protected int initZIndex() {
        return ZINDEX_TERRAIN;
    }


  public int getTilesWide() { return _width; }
  public int getTilesHigh() { return _height; }

    public LifeSpan getLifeSpan() { return null; }
    
    public void setAnimationContext(AnimationContext context) {
        _nextContext = context;
    }

  public List getGraphicsList(float roundNum) {
    
        // _nextContext must have been set before the first call, or the equals call throws a
        // NullPointerException.
        AnimationContext context = _nextContext;
        GraphicEvent unloadEvent = null;
        // The image is rebuilt only when the new context is not equal to the one already built.
        if (!context.equals(_currentContext)) {
            if (_currentContext != null) {
                if (_savedImage != null) {
                    // The unload event for the old image is returned once, ahead of the new
                    // sprite.
                    unloadEvent = _imageManager.unloadImageEvent(_savedImage);
                    _savedImage = null;
                }
                _currentContext = null;
            }
            makeTerrain(context);
        }
        _currentContext = context;
        
        // The first build has no earlier image to unload, so the cached single-sprite list is
        // returned.
        if (unloadEvent == null) {
            return _savedGraphics;
        }
        else {
            ArrayList graphics = new ArrayList();
            graphics.add(unloadEvent);
            graphics.add(_savedSprite);
            return graphics;
        }
  }

  /**
   * Smallest power of two at least dim: 640 gives 1024, 512 gives 512, and 0 or less gives 1.
   */
  public int getBufferDimension(int dim) {
    int powerOfTwo = 1;
    while(powerOfTwo < dim) { powerOfTwo *= 2; }
    return powerOfTwo;
  }

  /**
   * Tiles off the map count as 0, so the edge border pieces treat the outside as non-land.
   */
  private int getTile(int x, int y) {
    if (x < 0) { return 0; }
    if (y < 0) { return 0; }
    if (x >= _width) { return 0; }
    if (y >= _height) { return 0; }

    return _tiles[x][y];
  }

  private boolean isLand(int x, int y) {
       return getTile(x,y) == 1;
  }

  private void makeTerrain(AnimationContext context) {
        ArtLoader art = context.getArtLoader();
        SpriteFace terrainFaces[][] = art.getTerrain();
        GameGrid grid = context.getGrid();
        

        int tileSize = grid.getTileSize();
        int worldWidth = tileSize * _width;
        int worldHeight = tileSize * _height;
        ImageBuffer buf = 
            new ImageBuffer(getBufferDimension(worldWidth),
                            getBufferDimension(worldHeight));

        for(int x = 0; x < _width; x++) {
            for(int y = 0; y < _height; y++) {
                byte tile = _tiles[x][y];
                // Land uses art columns 4 to 7 and other tiles 0 to 3, with rows from y mod 4;
                // land at (6, 9) uses column 6, row 1.
                int artX = (x % 4) + (tile * 4);
                int artY = (y % 4);
                
                buf.drawSpriteFace(terrainFaces[artY][artX], x * tileSize, 
                                   y * tileSize, false);
            }
        }
        
        
        if (art.hasTerrainBorders()) {
            // The inclusive bounds visit every tile corner, (width + 1) by (height + 1) of them,
            // and each border piece is centred on its corner by shifting half a tile.
            for (int x = 0; x <= _width; x++) {
                for (int y = 0; y <= _height; y++) {
                    SpriteFace face =
                        art.getTerrainBorder(isLand(x-1, y-1),
                                             isLand(x,y-1),
                                             isLand(x-1,y),
                                             isLand(x,y));
                    buf.drawSpriteFace(face, 
                                       x*tileSize - (tileSize/2), 
                                       y*tileSize - (tileSize/2),
                                       true);
                             
                }
            }
        }


            ByteImage terrainImage = new ByteImage(buf);
            // An RGB format with no alpha channel.
            terrainImage.setTextureFormat(GL.GL_RGB8);


            if (LOW_RES) {
                // The half-size image covers half the world size and is drawn at scale 2, so it
                // still spans the full map; the sprite is centred on the map's centre.
                _savedImage = ByteImage.getHalfResImage(terrainImage);
                _savedImage.prebuffer();

                SpriteFace face = new SpriteFace(_imageManager, _savedImage, 0, 0,
                                                 worldWidth/2, worldHeight/2);
                _savedSprite = new OpaqueSprite(face, worldWidth/2f, worldHeight/2f);
                _savedSprite.setScale(2f);
            } else {
                _savedImage = terrainImage;
                _savedImage.prebuffer();
                
                // The face covers only the map's pixels, since the buffer can be larger after
                // rounding up to powers of two.
                SpriteFace face = new SpriteFace(_imageManager, _savedImage, 0, 0,
                                                 worldWidth, worldHeight);
                _savedSprite = new OpaqueSprite(face, worldWidth/2f, worldHeight/2f);
            }
            
            // Cached list returned on each call that has no unload event to send.
            _savedGraphics = Collections.singletonList(_savedSprite);
        }
        
        
}
