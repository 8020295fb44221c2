package dalririo.gui.model;

import java.util.Comparator;
import java.util.List;

/** Base class that represents the animation of an object,
  * or some other graphical effect.  Each round, the 
  * animation is asked for 0 or more graphics objects
  * to draw.
  */       
public abstract class Animation
{
  // Z Indices of various types of animations.
  public final static int ZINDEX_TERRAIN = 0;
  public final static int ZINDEX_MINE = 5;
  public final static int ZINDEX_GROUND = 20;
  public final static int ZINDEX_FLAG = 21;
  public final static int ZINDEX_GROUND_EXPLOSION = 22;
  public final static int ZINDEX_GROUND_ATTACK = 23;
  public final static int ZINDEX_AIR = 30;
  public final static int ZINDEX_AIR_EXPLOSION = 31;
  public final static int ZINDEX_AIR_ATTACK = 32;
    
  /**
   * IDs grow in construction order, so among animations with equal z index the one created first
   * sorts first.
   */
  private static long _nextUniqueID = 1;
  
  // Assign each Animation a unique ID, which will be used
  // to sort animations when z indices are equal.
  private long _uniqueID;

  public Animation() {
    _uniqueID = _nextUniqueID++;
  }
  
  protected LifeSpan _lifeSpan = null;
  
  /**
   * An animation is temporary exactly when it has a LifeSpan; a null LifeSpan means it never ends.
   */
  public final boolean isTemporary()
  {
    return (getLifeSpan() != null);
  }
  
  /** Return a LifeSpan that represents this animation, or
    * null if it has an indefinite lifespan.
    */
  public LifeSpan getLifeSpan()
  {
    return _lifeSpan;
  }
  
  /** Called once, lazily, by getZIndex. */
  protected abstract int initZIndex();
  
  /**
   * -1 marks "not yet computed", so initZIndex must return 0 or more, or it is called again on
   * every getZIndex.
   */
  private int _zIndex = -1;  
  
  public final int getZIndex()  {
    if (_zIndex < 0) {
      _zIndex = initZIndex();
    }
    return _zIndex;
  }

  /** @return a value from 0 (inclusive) to 1 (exclusive) */
  public float getProgress(float round)
  {
    return LifeSpan.getProgress(getLifeSpan(), round);
  }

  /** Return result is always positive. */
  static float getPhase(float period, float round)
  {
    // IEEEremainder gives a value from -0.5 to 0.5, and negatives are moved up by one. For
    // example, period 1 and round 2.7 give -0.3, which becomes 0.7.
    float phase = (float)Math.IEEEremainder(round/period, 1);
    if (phase < 0) {
      phase += 1.0f;
    }
    return phase;
  }
    
  /** Gives the animation the context (art and grid)
    * it needs to draw itself.
    */    
  public abstract void setAnimationContext(AnimationContext context);
  
  
  /** Returns the graphics objects related to this
    * animation.
    * @param roundNum the round number that will be 
    * drawn next
    * @return a list of Graphic objects
    */
  public abstract List getGraphicsList(float roundNum);
  
  /** A helper comparator that provides ordering
    * sufficient for subclasses of Animation to be sorted in
    * a Tree, based only on their ZIndex and then on an
    * arbitrary, but fixed, value that uniquely distinguishes 
    * them.
    */
  public final static Comparator ZINDEX_COMPARATOR = ZIndexComparator.SINGLETON;
  
  private static class ZIndexComparator implements Comparator
  {
    static ZIndexComparator SINGLETON = new ZIndexComparator();
    
    public boolean equals(Object obj) { return obj == this; }
    public int compare(Object obj1, Object obj2) {
      Animation a1 = (Animation)obj1;
      Animation a2 = (Animation)obj2;
      int z1 = a1.getZIndex();
      int z2 = a2.getZIndex();
      if (z1 < z2)
        return -1;
      if (z1 > z2)
        return 1;
      else {
        // Ties are broken by unique ID, so two distinct animations never compare as 0. A TreeSet
        // would otherwise keep only one of them.
        if (a1._uniqueID < a2._uniqueID)
          return -1;
        if (a1._uniqueID > a2._uniqueID)
          return 1;
        else
          return 0;
      }
    }
  }
}
