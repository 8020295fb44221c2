/*
 * Defines the serializable event objects the engine sends to describe a match: one-time match
 * data, object creation, update and removal, movement, turning, attacks, actions, flag pickup and
 * drop, map shrink and the game result. Each event about a game object records only its integer
 * ID, taken when the event is built, so a receiver refers to objects by ID rather than by
 * reference. Creation and update events also copy the object's current state into a property map
 * in their constructor, so each value is read once, at the moment the event is made.
 */
package dalririo.engine.comm;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

import dalririo.common.Direction;
import dalririo.common.MapLocation;
import dalririo.common.Team;
import dalririo.common.TerrainType;
import dalririo.engine.objects.Flag;
import dalririo.engine.objects.GameObject;
import dalririo.engine.objects.Robot;

public class GameEvent implements Serializable
{
    public static class MatchDataEvent extends GameEvent
    {
        /**
         * The terrain grid is stored as passed in, not copied; width and height are kept
         * separately and are what toString prints.
         */
        public TerrainType[][] terrain;
        public int width, height, maxRounds;

        public MatchDataEvent(TerrainType[][] data, int w, int h, int maxR)
        {
            this.terrain = data;
            this.width = w;
            this.height = h;
            this.maxRounds = maxR;
        }

        public String toString()
        {
            return "Terrain matrix event (dimensions = " + width + "x" + height +
                   ")";
        }
    }

    public static class LocationEvent extends GameEvent
    {
        public MapLocation location;
        /**
         * Free-form label that toString puts before the location.
         */
        public String eventType;

        public LocationEvent(MapLocation loc, String type)
        {
            this.location = loc;
            this.eventType = type;
        }

        public String toString()
        {
            return eventType + " event at " + location;
        }
    }

    public static class ShrinkMapEvent extends GameEvent
    {
        public ShrinkMapEvent() {}

        public String toString()
        {
            return "Sudden death: map shrink event";
        }
    }

    public static class GameOverEvent extends GameEvent
    {
        /**
         * A null winner means a tie, as toString shows.
         */
        public Team winner;

        public GameOverEvent(Team winningTeam)
        {
            this.winner = winningTeam;
        }
        
        public String toString()
        {
            return "game over: " + ((winner == null)? "tie": (winner.toString() + " wins"));
        }
    }

    public abstract static class GameObjectEvent extends GameEvent
    {
        /**
         * Only the ID is kept; both constructors set it and nothing changes it afterwards.
         */
        private int objID;

        public int getObjectID()
        {
            return objID;
        }

        public GameObjectEvent(GameObject obj)
        {
            this.objID = obj.getID();
        }

        public GameObjectEvent(int id)
        {
            this.objID = id;
        }
    }

    public abstract static class PropertiesEvent extends GameObjectEvent
    {
        /**
         * Keys are the strings "location", "type" and "team", and for robots also "direction",
         * "energon" and "flag"; getProperty returns null for any other key.
         */
        private HashMap properties;

        public PropertiesEvent(GameObject obj)
        {
            super(obj);

            properties = new HashMap();
            properties.put("location", obj.getLocation());
            properties.put("type", obj.getType());
            properties.put("team", obj.getTeam());
            
            //Robot-specific settings:
            if (obj.getType().isRobot())
            {
                // Robot-only values are read only when the type reports a robot, and the casts
                // here assume such an object is a Robot.
                properties.put("direction", ((Robot)obj).getDirection());
                // The energon level is boxed as a Double holding its value at construction time.
                properties.put("energon", new Double(((Robot)obj).getEnergonLevel()));
                // A robot without a flag gets Team.NEUTRAL, so robots always have a "flag" entry;
                // otherwise it holds the team of the carried flag.
                if (((Robot)obj).getFlag() == null)
                   properties.put("flag", Team.NEUTRAL);
                else
                   properties.put("flag", ((Robot)obj).getFlag().getTeam());
            }
        }

        public Object getProperty(String property)
        {
            return properties.get(property);
        }

        /*
         *  returns a set of Strings representing the names of all properties
         *  associated with this GameObject
         */
        public Set getPropertyKeys()
        {
            // This is the HashMap's key set view, not a copy.
            return properties.keySet();
        }
    }

    public static class NewGameObjectEvent extends PropertiesEvent
    {
        public NewGameObjectEvent(GameObject obj)
        {
            super(obj);
        }
        
        public String toString()
        {
            return "new game object " + getObjectID();
        }
    }

    public static class UpdateGameObjectEvent extends PropertiesEvent
    {
        public UpdateGameObjectEvent(GameObject obj)
        {
            super(obj);
        }

        public String toString()
        {
            return "update game object " + getObjectID();
        }
    }

    public static class RemoveGameObjectEvent extends GameObjectEvent
    {
        public RemoveGameObjectEvent(int id)
        {
            super(id);
        }

        public String toString()
        {
            return "remove game object " + getObjectID();
        }
    }

    public static class MoveEvent extends GameObjectEvent
    {
        /**
         * toString prints both endpoints, so both must be set when it is called.
         */
        public MapLocation oldLoc, newLoc;
        public int delayRounds;

        public MoveEvent(int id, MapLocation ol, MapLocation nl, int dr)
        {
            super(id);
            this.oldLoc = ol;
            this.newLoc = nl;
            this.delayRounds = dr;
        }

        public String toString()
        {
            return "object[" + getObjectID() + "] moved " + oldLoc.toString() +
                                                   " --> " + newLoc.toString();
        }
    }

    public static class ChangeDirectionEvent extends GameObjectEvent
    {
        public Direction oldDir, newDir;

        public ChangeDirectionEvent(int id, Direction od, Direction nd)
        {
            super(id);
            this.oldDir = od;
            this.newDir = nd;
        }

        public String toString()
        {
            return "object[" + getObjectID() + "] new direction is: " + newDir;
        }
    }

    //Attack types: air, ground
    public static abstract class AttackEvent extends GameObjectEvent
    {
        /**
         * These fields are private with getters; the two subclasses add no state and differ only
         * in their class, which is what tells a ground attack from an air attack.
         */
        private MapLocation targetLocation;
        private int delayRounds;

        public AttackEvent(int srcID, MapLocation target, int delay)
        {
            super(srcID);
            this.targetLocation = target;
            this.delayRounds = delay;
        }

        public MapLocation getTargetLoc()
        {
            return targetLocation;
        }

        public int getDelayRounds()
        {
            return delayRounds;
        }

        public String toString()
        {
            return "attack by game object " + getObjectID();
        }
    }

    public static class GroundAttackEvent extends AttackEvent
    {
        public GroundAttackEvent(int attackerID, MapLocation target, int delayRounds)
        {
            super(attackerID, target, delayRounds);
        }
    }

    public static class AirAttackEvent extends AttackEvent
    {
        public AirAttackEvent(int attackerID, MapLocation target, int delayRounds)
        {
            super(attackerID, target, delayRounds);
        }
    }

    public static class GameObjectActionEvent extends GameObjectEvent
    {
        public String actionType;

        public GameObjectActionEvent(GameObject obj, String action)
        {
            super(obj);
            this.actionType = action;
        }

        public String toString()
        {
            return actionType + " event: game object " + getObjectID();
        }
    }

    public static class PickupFlagEvent extends GameObjectEvent
    {
        /**
         * Holds the flag's ID, while the inherited object ID is the robot's; it is package-private
         * and has no getter.
         */
        int flagID;
        public PickupFlagEvent(Robot r, Flag f)
        {
            super(r);
            flagID = f.getID();
        }
        public String toString()
        {
            return ""+flagID+" flag picked up by robot " + getObjectID();
        }
    }
    
    public static class DropFlagEvent extends GameObjectEvent
    {
        int flagID;
        public DropFlagEvent(Robot r, Flag f)
        {
            super(r);
            flagID = f.getID();
        }
        public String toString()
        {
            return ""+flagID+" flag dropped by robot " + getObjectID();
        }
    }
}
