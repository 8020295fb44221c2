/*
 * Keeps the timeline of animations for a match, built one round at a time, and turns any requested
 * round into a list of graphics to draw. processRound reads each RoundEvent in order. Object
 * events create, update or end per-object animations keyed by object ID, and robot removals,
 * attacks and mine explosions add free effect animations. Every animation goes into a time map
 * ordered by z-index. renderRound first gives an AnimationContext to each animation that needs
 * one, then returns the terrain, the animations alive at that round and the shrink overlay. Both
 * methods are synchronized on the model, so adding a round and rendering never interleave.
 */
package dalririo.gui.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import dalririo.common.ObjectType;
import dalririo.engine.comm.GameEvent;
import dalririo.engine.comm.RoundEvent;
import dalririo.gui.MatchRunner;
import dalririo.gui.graphics.RectangleGraphic;
import dalririo.gui.util.SortedSetTimeMap;

public class GameModel {

  private QuickTerrain   _terrain;
  /**
   * Only rounds from _firstRoundAvailable to _lastRoundAvailable, inclusive, can be rendered; the
   * first stays 0 and the last moves to each processed round.
   */
  private int            _firstRoundAvailable;
  private int            _lastRoundAvailable;
  private boolean        _isGameOver;
  private int            _maxMatchRounds;


    
    /**
     * Null until setRenderer is called; after every processed round it is told that the available
     * range changed.
     */
    private MatchRunner.RoundRenderer _renderer = null;
  private ShrinkManager _shrinkManager;
    
  /**
   * Maps an Integer object ID to its ObjectAnimation; an entry is dropped when the object is
   * removed or its mine explodes.
   */
  private Map _objectAnimations;
  /**
   * Holds every animation over the rounds it exists; within a round the set is ordered by
   * Animation.ZINDEX_COMPARATOR, so renderRound gets them in draw-layer order.
   */
  private SortedSetTimeMap _animations;

  /**
   * Animations that already have a context for _lastArtLoader.
   */
  private Set _activeAnimations;
  /**
   * Animations added since the last render that still need setAnimationContext; the terrain starts
   * here so it gets its context on the first render.
   */
  private Set _animsNeedingContext;
  /**
   * Art loader used by the previous render; a different one forces every active animation to take
   * a new context.
   */
  private ArtLoader _lastArtLoader;

  public GameModel(GameEvent.MatchDataEvent matchData) {
    init(matchData);
  }

  private synchronized void init(GameEvent.MatchDataEvent matchData) {
    _maxMatchRounds = matchData.maxRounds;
    _objectAnimations = new HashMap();
    _animations = new SortedSetTimeMap(new TreeSet(Animation.ZINDEX_COMPARATOR));
    _animsNeedingContext = new HashSet();
    _activeAnimations = new HashSet();
    _terrain = new QuickTerrain(matchData);
    _animsNeedingContext.add(_terrain);
    _firstRoundAvailable = 0;
    _lastRoundAvailable = 0;
    _isGameOver = false;
    _shrinkManager = new ShrinkManager(matchData.width, matchData.height);
  }


    /**
     * Grid sized in tiles from the terrain, with the art's tile size, e.g. 40 by 30 tiles at 32
     * pixels each.
     */
    public GameGrid getGameGrid(ArtLoader art) {
        return new GameGrid(_terrain.getTilesWide(), _terrain.getTilesHigh(),
                            art.getTileSize());
    }
    
    
    public void setRenderer(MatchRunner.RoundRenderer renderer) {
        _renderer = renderer;
    }

  /**
   * Assumes an animation already exists for the ID; an update for an unknown ID throws a
   * NullPointerException at anim.update.
   */
  private void updateObject(int objectID, GameEvent evt, int roundNum) {
    Integer id = new Integer(objectID);
    ObjectAnimation anim = (ObjectAnimation) _objectAnimations.get(id);
    anim.update(roundNum, evt);
  }


    private ObjectAnimation getObjectAnimation(int objectID) {
        return (ObjectAnimation)_objectAnimations.get(new Integer(objectID));
    }
    

  /**
   * The animation is registered and queued for a context only on the object's first appearance; a
   * repeated new-object event reuses the stored animation and only adds it to the time map again
   * at this round.
   */
  private void addObjectAnimation(int objectID,
                                  ObjectAnimation anim,
                                  int roundNum) {
    Integer id = new Integer(objectID);
    ObjectAnimation existingAnim = (ObjectAnimation) _objectAnimations.get(id);
    if(existingAnim == null) {
      _objectAnimations.put(id, anim);
      _animsNeedingContext.add(anim);
    }
    _animations.add(anim, roundNum);
  }

  /**
   * Ends the animation in the time map at this round and forgets the ID; the animation stays in
   * the context sets.
   */
  private void removeObjectAnimation(int objectID,
                                     ObjectAnimation anim,
                                     int roundNum) {
    _objectAnimations.remove(new Integer(objectID));
    _animations.remove(anim, roundNum);
  }


    /**
     * Places the animation by its own lifespan start and duration, not by the round being
     * processed.
     */
    private void addFreeAnimation(FreeAnimation anim) {
        _animations.add(anim, anim.getLifeSpan().getStart(),
                        anim.getLifeSpan().getDuration());
    _animsNeedingContext.add(anim);
    }

    /**
     * A non-temporary animation is added at this round with no duration, like an object animation;
     * a temporary one lasts its lifespan's duration from this round.
     */
    private void addFreeAnimation(FreeAnimation anim, int roundNum) {
        if(!anim.isTemporary()) {
            _animations.add(anim, roundNum);
        }
        else {
            _animations.add(anim, roundNum, anim.getLifeSpan().getDuration());
        }
        _animsNeedingContext.add(anim);
    }
    

    /**
     * Events are handled in the order given, so a later event in a round sees the animations that
     * earlier events created.
     */
    public synchronized void processRound(RoundEvent round) {
    int roundNum = round.getRoundNum();

    Iterator iter = round.getEventsIterator();
    while(iter.hasNext()) {
      GameEvent evt = (GameEvent) iter.next();
      if (evt instanceof GameEvent.GameObjectEvent) {
                int objectID = ((GameEvent.GameObjectEvent) evt).getObjectID();
                
        if (evt instanceof GameEvent.NewGameObjectEvent) {
                    GameEvent.NewGameObjectEvent objEvt = 
                        (GameEvent.NewGameObjectEvent) evt;
                                    
                    // Reuses the existing animation for a known ID, so a second new-object event
                    // never replaces it.
                    ObjectAnimation anim = getObjectAnimation(objectID);
                    if (anim == null) {
                        anim = ObjectAnimation.forEvent(objEvt);
                    }
                    addObjectAnimation(objectID, anim, roundNum);
        }

        else if (evt instanceof GameEvent.UpdateGameObjectEvent) {
                    updateObject(objectID, evt, roundNum);
        }
        
        else if (evt instanceof GameEvent.RemoveGameObjectEvent) {
                    // Search for the animation corresponding to this event..
                    ObjectAnimation anim = getObjectAnimation(objectID);
                    
                    // And end it.
                    ObjectType type = anim.getType();
                    // A mine's removal event leaves its animation in place; mines are ended only
                    // by their "explosion" action handled below.
                    boolean ignore = false;
                    if (type==ObjectType.MINE) {
                        // Do nothing!
                        ignore = true;
                    }
                    else if (type.isRobot()) {
                        // Add an explosion at the robot.
                        FreeAnimation explode = 
                            new ObjectExplosionAnimation
                            (roundNum, anim.getLocation
                             (roundNum), type);
                        // The explosion starts at this round at the robot's location for the same
                        // round, read before the robot's animation is ended.
                        addFreeAnimation(explode, roundNum);
                    }

                    // Non-robot, non-mine objects, such as flags, are ended with no effect
                    // animation.
                    if (!ignore)
                        removeObjectAnimation(objectID, anim, roundNum);


        }
        
        else if (evt instanceof GameEvent.MoveEvent) {
                    updateObject(objectID, evt, roundNum);
        }

        else if (evt instanceof GameEvent.AttackEvent) {
                    // Order matters: the attacking attribute read below is the one the update
                    // above records for this round. The cast means only robots can send attack
                    // events.
                    // Add a little AttackingAttribute
                    updateObject(objectID, evt, roundNum);

                    // Add an AttackAnim as a FreeAnim
                    RobotAnimation anim = 
                        (RobotAnimation) getObjectAnimation(objectID);
                    // The attacking attribute that the update above recorded for this round.
                    AttackingAttribute attacking = 
                        anim.getAttacking(roundNum);

                    // The attack effect lasts as long as the attacking attribute and runs from the
                    // robot's location to the attack target.
                    addFreeAnimation
                        (new AttackAnimation
                         (roundNum, 
                          attacking.getLifeSpan().getDuration(),
                          anim.getType(), 
                          attacking.getType(), 
                          anim.getLocation(roundNum), 
                          attacking.getTarget()));
                }

        else if (evt instanceof GameEvent.GameObjectActionEvent) {
                    GameEvent.GameObjectActionEvent actionEvent = 
                        (GameEvent.GameObjectActionEvent) evt;
                    // Only "explosion" actions are handled; calling equals on the literal gives
                    // false for a null actionType.
                    if( "explosion".equals 
                        (actionEvent.actionType )) {
                        // Only mines get an explosion animation here
                        ObjectAnimation anim = getObjectAnimation(objectID);
                        if (anim.getType()==ObjectType.MINE) {
                            addFreeAnimation
                                (new MineExplosionAnimation
                                 (roundNum, anim.getLocation(roundNum)));
                            // The mine ends at its explosion round, while the explosion animation
                            // plays over the following rounds.
                            removeObjectAnimation(objectID, anim, roundNum);
                        }
                    }
                }
      }

      else if (evt instanceof GameEvent.LocationEvent) {
      }

      else if (evt instanceof GameEvent.ShrinkMapEvent ) {
        // Only the first shrink round is kept, so later shrink events change nothing.
        _shrinkManager.shrink(roundNum);
      }
    }
    
    
    // The last renderable round becomes this round number, whatever round came before it.
    _lastRoundAvailable = roundNum;
        
        
        if (_renderer != null) {
            _renderer.notifyRoundsAvailableChange();
        }
  }

  /**
   * Floors fractional rounds first, so 12.7 is available when round 12 is.
   */
  public boolean roundAvailable(float roundNum) {
        int r = roundFloor(roundNum);
    return (r >= _firstRoundAvailable) && (r <= _lastRoundAvailable);
  }

  public float minRoundAvailable() {
    return _firstRoundAvailable;
  }
  
  public float maxRoundAvailable() {
    return _lastRoundAvailable;
  }

    /**
     * The match's round limit plus 2000, e.g. 5000 for a 3000-round match.
     */
    public float maxPossibleRound() {
        return _maxMatchRounds + 2000;
    }

    /**
     * Rounds toward negative infinity: 3.9 gives 3 and -0.5 gives -1.
     */
    public static int roundFloor(float f) {
        return Math.round((float) Math.floor(f));
    }
    

    public void gameOver() {
        _isGameOver  =true;
    }
    

    public boolean isGameOver() {
        return _isGameOver;
    }
    
  public synchronized List renderRound(float roundNum, ArtLoader art) {
        // Have we changed art?
        if (!art.equals(_lastArtLoader)) {
            // On the first call _lastArtLoader is null and the check fails, so the whole active
            // set is queued; on any later art change every animation rebuilds its art-dependent
            // state.
            _animsNeedingContext.addAll(_activeAnimations);
            _activeAnimations.clear();
            _lastArtLoader = art;
        }

        if (_animsNeedingContext.size() > 0) {
            // One context is shared by every animation handled in this batch.
            AnimationContext context = 
                new AnimationContext(getGameGrid(art), art);
            Iterator iter = _animsNeedingContext.iterator();
            while (iter.hasNext()) {
                ((Animation) iter.next()).setAnimationContext(context);
            }
            _activeAnimations.addAll(_animsNeedingContext);
            _animsNeedingContext.clear();
        }
        
        
        // Contexts are set before this check, so an out-of-range request still updates them before
        // it throws.
        int intRound = roundFloor(roundNum);
    if ((intRound < _firstRoundAvailable) ||
        (intRound > _lastRoundAvailable)   ) {
      throw new RuntimeException
                ("GameModel.java: Round "+intRound +
                 " is not between " +_firstRoundAvailable +
                 " and " +_lastRoundAvailable);
    }

    // Animations are chosen by the integer round, but each one draws with the fractional round so
    // it can show in-between frames.
    SortedSet animations = _animations.getObjectsAtTime(intRound);
    ArrayList graphics = new ArrayList();
    // The list is built as terrain first, then the animations in z-index order, then the shrink
    // rectangles.
    graphics.addAll(_terrain.getGraphicsList(roundNum));

    Iterator anims = animations.iterator();
    while(anims.hasNext()) {
      Animation anim = (Animation) anims.next();
      graphics.addAll(anim.getGraphicsList(roundNum));
    }
        graphics.addAll(_shrinkManager.getGraphicsList(roundNum, art));
    return graphics;
  }
        
    /**
     * Draws four strips over the map edges that grow inward once shrinking starts, at one tile per
     * side every 100 rounds.
     */
    private static class ShrinkManager {

        int _fullWidth;
        int _fullHeight;
        /**
         * -1 means no shrink has happened yet; any round 0 or above marks the start.
         */
        float _firstShrinkRound;
        
        RectangleGraphic _rects[];
        List _graphicsList;
        
        ShrinkManager (int mapWidth, int mapHeight) {
            _fullWidth = mapWidth;
            _fullHeight = mapHeight;
            _firstShrinkRound = -1.0f;
            // The same four rectangles are reused on every call and only their bounds change.
            _rects = new RectangleGraphic[4];
            for (int i=0;i<4;i++) {
                _rects[i] = new RectangleGraphic(0,0,0,0,0,0,0);
            }
            // The list is backed by the array, so setRect changes show through the returned list.
            _graphicsList = Arrays.asList(_rects);
        }
        
        

        
        void shrink(float curRound) {
            if (!hasShrunk())
                _firstShrinkRound = curRound;
        }

        boolean hasShrunk() {
            return _firstShrinkRound >= 0;
        }

        /**
         * Progress is counted in tiles: 250 rounds after the first shrink gives 2.5; rounds before
         * it give a negative value.
         */
        float getProgress(float round) {
            if (!hasShrunk())
                return 0;
            float diff = (round - _firstShrinkRound);
            return diff/100.0f;
        }
        
        List getGraphicsList(float curRound, ArtLoader art) {
            float progress = getProgress(curRound);
            // Rounds up to and including the first shrink round, and any round before shrinking
            // starts, draw nothing.
            if (progress <= 0.0f)
                return Collections.EMPTY_LIST;
            else {
                int tileSize = art.getTileSize();
                float width = tileSize * _fullWidth;
                float height = tileSize * _fullHeight;
                
                // Example: tileSize 32 and a 20-tile width give width 640; progress 2.5 gives
                // boardWidth 640 - 160 = 480, so boardX1 is 80.
                float boardWidth = width - (2 * progress * tileSize);
                float boardHeight  = height - (2 * progress * tileSize);
                
                float boardX1 = (width - boardWidth) / 2;
                float boardY1 = (height - boardHeight) / 2;
                // The four rectangles cover the left, top, right and bottom edges, each as thick
                // as the margin on that axis.
                _rects[0].setRect(0, 0, boardX1, height);
                _rects[1].setRect(0, 0, width, boardY1);
                _rects[2].setRect(width - boardX1, 0, width, height);
                _rects[3].setRect(0, height - boardY1, width, height);
                        
                return _graphicsList;
            }
        }
    }
        
    
    
}
