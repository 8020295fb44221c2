package dalririo.gui.model;

import java.util.List;

import dalririo.common.MapLocation;
import dalririo.common.ObjectType;
import dalririo.common.Team;
import dalririo.engine.comm.GameEvent;
import dalririo.gui.util.ObjectTimeMap;

/**
 * An animation associated to a particular object on the map.
 * This is normally a robot, but may be other things.
 *
 * ObjectAnimation is an abstract class. The public method forEvent()
 * creates an ObjectAnimation of the appropriate type.
 */
public abstract class ObjectAnimation extends Animation {
  
  
  private ObjectType _type;
  private Team _team;
  private int _id;
  ObjectTimeMap _location;
  
  


    /** Return the appropriate ObjectAnimation.
     *
     */
    static public ObjectAnimation forEvent(GameEvent.NewGameObjectEvent event) {
     
        // Only robots, flags and mines are handled. Any other type throws, which aborts
        // processRound for that New event.
        ObjectType type =  (ObjectType) event.getProperty("type");

        if (type.isRobot()) {
            return new RobotAnimation(event);
        }
        else if (type == ObjectType.FLAG) {
            return new FlagAnimation(event);
        }
        else if (type==ObjectType.MINE) {
            return new MineAnimation(event);
        }
        else {
            throw new RuntimeException("No animation for event " + event);
        }
    }
    

  /**
   * The location history starts with the creation event's "location" property. Later entries come
   * only from update events.
   */
  public ObjectAnimation(GameEvent.NewGameObjectEvent event) {
    _id = event.getObjectID();

    _type = (ObjectType) event.getProperty("type");
    
    _team = (Team) event.getProperty("team");
    _location = new ObjectTimeMap
      (locationFromEvent(event));
  }

    private static MapLocation locationFromEvent(GameEvent.PropertiesEvent event) {
        return (MapLocation) event.getProperty("location");
    }

  /**
   * Event kinds other than UpdateGameObjectEvent are ignored here.
   */
  public void update(int roundNum, GameEvent event) {
    
        if (event instanceof GameEvent.UpdateGameObjectEvent) {
            GameEvent.UpdateGameObjectEvent evt = 
                (GameEvent.UpdateGameObjectEvent) event;
            // Keyed by the round in which the update arrived.
            _location.put(roundNum, locationFromEvent(evt));
        }
    }

    /**
     * Fixed draw layer read by Animation.ZINDEX_COMPARATOR, one of Animation's ZINDEX_
     * constants.
     */
    protected abstract int initZIndex();

    /**
     * This method is called when the animation gets a new context;
     * the animation makes any objects that it needs.
     *
     * The context can be used to get the sub-arts and locations
     * for grid positions.
     */
    public abstract void setAnimationContext(AnimationContext context);
    
  public abstract List getGraphicsList(float roundNum);


    public ObjectType getType() { return _type; }
    public Team getTeam() { return _team; }
    public int getID() { return _id; }
    public MapLocation getLocation(int round) {
        return (MapLocation) _location.get(round); 
    }
}
