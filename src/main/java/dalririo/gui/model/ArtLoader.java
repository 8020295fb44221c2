package dalririo.gui.model;

import java.util.HashMap;
import java.util.Map;

import dalririo.common.Direction;
import dalririo.common.ObjectType;
import dalririo.common.RobotType;
import dalririo.gui.graphics.ByteImage;
import dalririo.gui.graphics.ImageManager;
import dalririo.gui.graphics.SpriteFace;

/**
 * Loads every image in load(); until then the getters return null and getTileSize returns 0.
 */
public class ArtLoader
{
  private ImageManager _manager = new ImageManager();

  public int getTileSize() { return _tileSize; }
  
  
  /** 
   * An array of the tiles in the terrain image.
   * @see #_terrainBorders
   */
  public SpriteFace[][] getTerrain() { return _terrain; }
  
  public SpriteFace[][] getObjects()  { return _objects; }
  
  public SpriteFace[][] getEffectsFaces() { return _effects; }
  public AnimStripMap getEffectsMap() { return _effectsMap; }

  
  public RobotArt getRobotArt(String style)
  {
    return (RobotArt)_robots.get(style);
  }
  
  /**
   * @return true if this art-load supports terrain borders.
   */
  public boolean hasTerrainBorders() {
    return _terrainBorders != null;
  }
  
  /** @return a SpriteFace of some type in _terrain, depending on which
   * corners are set.
   */
  public SpriteFace getTerrainBorder(
    boolean upLeft, boolean upRight, boolean downLeft, boolean downRight)
  {
    // Only valid when hasTerrainBorders() is true; otherwise _terrainBorders is null and this
    // throws NullPointerException.
    return _terrainBorderFaces[
      _terrainBorders.getTileNum(upLeft, upRight, downLeft, downRight)];
  }

  private SpriteFace[][] _terrain;
  
  /** The 16 SpriteFaces of the terrain image (rows 4 to 7) used
   * as terrain borders, indexed by the tile numbers that
   * _terrainBorders returns.
   */
  private SpriteFace[] _terrainBorderFaces;
  
  /** Matches the states of 4 squares to the number of
   * a tile in _terrainBorderFaces. */
  private TileSet _terrainBorders;
  
  
  private SpriteFace[][] _objects;

  private SpriteFace[][] _effects;
  private AnimStripMap _effectsMap;

  private Map _robots;


  private int _tileSize;


  /** Load all the ArtLoader's images.
    * @return this ArtLoader
    */
  public ArtLoader load()
  {    
    _tileSize = 32;

    String dir = "/resources/graphics/";

    _terrain = SpriteFace.createArray(
      _manager, new ByteImage(
      dir + "terrain-05.png"), _tileSize);
      
    // Terrain borders are enabled only when the terrain image has more than four rows of tiles;
    // otherwise both border fields stay null.
    if (_terrain.length > 4) {
      // Bit pattern of a 5x5 grid, five bits per row, from which
      // the border tile for each combination of corners is taken.
      _terrainBorders = new TileSet(
        (1<<1)+(1<<2)+(1<<5)+(1<<6)+(1<<9)+(1<<10)+(1<<11)+(1<<14)
        +(1<<16)+(1<<17)+(1<<20)+(1<<23)+(1<<24));
        
      _terrainBorderFaces = new SpriteFace[16];
      for (int i = 0; i < 16; i++) {
        // Tile i is taken from row 4 + i / 4, column i % 4, matching TileSet's numbering row * 4 +
        // col. For example, i = 6 is row 5, column 2.
        _terrainBorderFaces[i] = _terrain[4 + i / 4][i % 4];
      }
    } else {
      _terrainBorders = null;
      _terrainBorderFaces = null;
    }

    _objects = SpriteFace.createArray(_manager, 
      new ByteImage(dir + "objects32.png"), 38, 38, 3);

    _effectsMap = new AnimStripMap(); 
    SpriteFace[][] mineExplosion = SpriteFace.createArray(
      _manager, new ByteImage(dir + "explosions.png"), 64, 64, 4);
    // One frame, taken from column 0 of the first row of the explosion sheet.
    AnimStrip mineExplode = new AnimStrip(mineExplosion[0], 0, 1);
    _effectsMap.putAnimStrip(ObjectType.MINE, "explode", null, mineExplode);
        

    _robots = new HashMap();
    ByteImage robotImage = new ByteImage(dir + "robots-02.png");
    // Each style is a copy of the same sheet built with different replaceBlue arguments.
    // FlagAnimation looks up "TeamA" and "TeamB" by these exact keys.
    _robots.put("TeamA", 
      new RobotArt(robotImage.replaceBlue(
        1, 0, 0)));
    _robots.put("TeamB", 
      new RobotArt(robotImage.replaceBlue(
        0, 0, 1)));
    _robots.put("TEST", new RobotArt(robotImage.replaceBlue(
      1, 1, 1)));

    _effects = SpriteFace.createArray(_manager, 
      new ByteImage(dir + "effects32.png"), 38, 38, 3);

    // Frames 1 to 3 are shown twice before ending on 5, giving nine frames. Each frame covers one
    // ninth of an animation's progress.
    AnimStrip explosion = new AnimStrip(_effects[0], 0, new int[] {
      0, 1, 2, 3, 1, 2, 3, 4, 5 });
    _effectsMap.putAnimStrip(RobotType.SENTRY, "explode", null, explosion);
    _effectsMap.putAnimStrip(RobotType.TANK, "explode", null, explosion);
    _effectsMap.putAnimStrip(RobotType.BOMBER, "explode", null, explosion);
    _effectsMap.putAnimStrip(RobotType.FALCON, "explode", null, explosion);
    
    // The mine sits on the first two faces of row 0 of the objects sheet.
    AnimStrip mine = new AnimStrip(_objects[0], 0, 2);
    _effectsMap.putAnimStrip(ObjectType.MINE, "sit", null, mine);
    
    return this;
  }

  /** Art for a single robot sprite-sheet */
  public class RobotArt extends AnimStripMap
  {
    /** @param image a sprite sheet whose rows 0 to 7 show the
      * robots in the eight directions, starting south and
      * rotating right, with one column per robot type
      * (sentry, tank, falcon, bomber); row 9 holds the flag
      * and the energy bar.
      */  
    RobotArt(ByteImage image)
    {
      SpriteFace[][] faces = SpriteFace.createArray(
        _manager, image, 38, 38, 3);

      Direction dir = Direction.SOUTH;
      // Row i holds the i-th direction, counting from SOUTH and rotating right once per row.
      for (int i = 0; i < 8; i += 1) {
        putAnimStrip(RobotType.SENTRY, "sit", dir,
          new AnimStrip(faces[i], 0, 1));
        putAnimStrip(RobotType.TANK, "sit", dir,
          new AnimStrip(faces[i], 1, 1));
        putAnimStrip(RobotType.FALCON, "sit", dir,
          new AnimStrip(faces[i], 2, 1));
        putAnimStrip(RobotType.BOMBER, "sit", dir,
          new AnimStrip(faces[i], 3, 1));
        dir = dir.rotateRight();
      }
      
      // Row 9 holds the flag (column 2) and the energy bar (column 3). All four robot types share
      // the same energy bar face.
      putAnimStrip(ObjectType.FLAG, "flag", null,
        new AnimStrip(faces[9], 2, 1));

      // ENERGY BARS
      putAnimStrip(RobotType.SENTRY, "ebar", null,
        new AnimStrip(faces[9], 3, 1));
      putAnimStrip(RobotType.TANK, "ebar", null,
        new AnimStrip(faces[9], 3, 1));
      putAnimStrip(RobotType.FALCON, "ebar", null,
        new AnimStrip(faces[9], 3, 1));
      putAnimStrip(RobotType.BOMBER, "ebar", null,
        new AnimStrip(faces[9], 3, 1));
    }
  }
  
  
  /** A map of Maps of Maps of strips. 
   * @see #getAnimStrip(Object, Object, Object) */
  public static class AnimStripMap
  {
    private Map _animStripMap = new HashMap();
    
    void putAnimStrip(Object thing, Object action, Object direction, AnimStrip strip)
    {
      Map thingMap = _animStripMap;
      // Strips stored without a direction go under OMNI, which is also the fallback key used by
      // getAnimStrip.
      if (direction == null)
        direction = Direction.OMNI;
      if (thingMap.get(thing) == null)
        thingMap.put(thing, new HashMap());
      Map actionMap = (Map)thingMap.get(thing);
      if (actionMap.get(action) == null)
        actionMap.put(action, new HashMap());
      Map directionMap = (Map)actionMap.get(action);
      directionMap.put(direction, strip);
    }
    
    /** Return the specified strip, falling back to the
     * strip stored for Direction.OMNI if there is none for
     * the given direction; null if the thing or action
     * is unknown.
     */
    public AnimStrip getAnimStrip(Object thing, Object action, Object direction)
    {
      Map thingMap = _animStripMap;
      Map actionMap = (Map)thingMap.get(thing);
      if (actionMap == null)
        return null;
      Map directionMap = (Map)actionMap.get(action);
      if (directionMap == null)
        return null;
      if (direction == null)
        direction = Direction.OMNI;      
      Object strip = directionMap.get(direction);
      if (strip == null) {
        // Can't find the strip for this direction?
        // Fall back to the default.
        strip = directionMap.get(Direction.OMNI);
      }
      return (AnimStrip)strip;     
    }
  }
  
  /** An ordered array of SpriteFaces, plus a getFace method 
    * that accepts a float from 0 (inclusive) to 1 (exclusive) 
    * and
    * returns the SpriteFace that is proportional to 
    * that position in the SpriteFace array.  In other words,
    * multiply your fraction by the number of entries in the array.
    * Throw away the frac part.  Use the index that results.
    */
  public class AnimStrip 
  {
    /** the SpriteFaces this strip is taken from */
    private SpriteFace[] _array;
    
    private int _offset;
    private int _length;
    
    /**
     * The strip shares the given array and uses its entries from offset to offset + length - 1.
     */
    AnimStrip(SpriteFace[] array, int offset, int length)
    {
      _array = array;
      _offset = offset;
      _length = length;
    }
    
    AnimStrip(SpriteFace[] array, int offset, int[] frames)
    {
      // Picks the listed frames into a new array, so the strip starts at 0 and the frames may
      // repeat or skip entries.
      _array = new SpriteFace[frames.length];
      _offset = 0;
      _length = frames.length;
      for (int i = 0; i < _length; i++) {
        _array[i] = array[offset + frames[i]];
      }
    }
    
    public int getLength()
    {
      return _length;
    }
    
    public SpriteFace getFace(int index) 
    {
      return _array[_offset + index];
    }
    
    public SpriteFace getFace(float fraction) 
    {
      // fraction must be in [0, 1) to stay inside the strip. For example, with 9 frames, 0.5 gives
      // index 4.
      return getFace((int)(fraction * _length));
    }
  }
    
  /** A 5x5 grid of bits, and a lookup from each combination
    * of four corner bits to the number of the 2x2 block in
    * the grid that shows it.
    */
  private static class TileSet
  {
    /** The bits are stored here row by row, five bits
      * per row, left to right.
      */
    private int _bitmap;
    
    private byte[] _lookup = new byte[16];

    /** @param bitmap the grid, where the bit at row r and
      * column c is (1 << (r * 5 + c))
      */
    TileSet(int bitmap)
    {
      _bitmap = bitmap;
      
      // Each of the 16 overlapping 2x2 windows of the 5x5 grid is read with its top-left at (row,
      // col). If two windows share a shape, the later one wins. A shape found in no window maps to
      // tile 0.
      for (int row = 0; row < 4; row++) {
        for (int col = 0; col < 4; col++) {
          
          // The number is the window's position in row-major order, as used to fill
          // _terrainBorderFaces.
          byte thisNum = (byte)(row * 4 + col);

          int shape = shapeFromBooleans(
            getBit(row, col),
            getBit(row, col + 1),
            getBit(row + 1, col),
            getBit(row + 1, col + 1));
            
          _lookup[shape] = thisNum;
        }
      }
    }
    
    /** Returns a value in the range 0-15. */
    private int shapeFromBooleans(
      boolean upLeft, boolean upRight, 
      boolean downLeft, boolean downRight)
    {
      int shape = 0;      
      if (upLeft) 
        shape |= 1;
      if (upRight) 
        shape |= 2;
      if (downLeft) 
        shape |= 4;
      if (downRight) 
        shape |= 8;
      return shape;      
    }
    
    private boolean getBit(int row, int col)
    {
      // Bit (row, col) is bit row * 5 + col. For example, (2, 1) is bit 11.
      return ((_bitmap >> (row * 5 + col)) & 1) != 0;
    }
    
    int getTileNum(
      boolean upLeft, boolean upRight, 
      boolean downLeft, boolean downRight)
    {
      int shape = shapeFromBooleans(upLeft, upRight, downLeft, downRight);
      return _lookup[shape];
    }
  }
}
