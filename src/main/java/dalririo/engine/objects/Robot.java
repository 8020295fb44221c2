package dalririo.engine.objects;

import java.util.LinkedList;

import dalririo.common.ActionType;
import dalririo.common.Direction;
import dalririo.common.MapLocation;
import dalririo.common.ObjectType;
import dalririo.common.RobotType;
import dalririo.common.Team;
import dalririo.engine.GameWorld;

public class Robot extends GameObject
{
    private RobotType type;
    private double energonLevel;
    private Direction heading;
    private ActionType currentAction;
    private int delayRounds;
    private LinkedList messageQueue;
    private int broadcastDistSquared;
    private Flag flag;

    public Robot(RobotType t, MapLocation initLoc, Team team)
    {
        super(initLoc, team);

        this.type = t;
        this.setEnergonLevel(type.startEnergon());
        this.delayRounds = 0;
        this.heading = Direction.NORTH;
        this.currentAction = ActionType.IDLE;
        this.messageQueue = new LinkedList();
        this.flag = null;
        // The radius is squared once, so inBroadcastRange can compare squared distances; for
        // example, a radius of 4 is stored as 16.
        this.broadcastDistSquared = type.broadcastRadius() * type.broadcastRadius();
    }

    public void process()
    {
        super.process();

        // The delay counts down once per call, and the robot goes idle on the call after it
        // reaches zero. For example, a delay of 2 keeps the robot active through two calls, and it
        // goes idle on the third.
        if (delayRounds > 0)
            delayRounds--;
        else
            currentAction = ActionType.IDLE;
    }

    public void engageAction(ActionType action)
    {
        this.currentAction = action;
        // For moves the delay depends on the current heading, so the direction must be set before
        // moveTo.
        this.delayRounds = getDelayRounds(action);
    }

    public void queueMessage(Object msg)
    {
        messageQueue.add(msg);
    }

    public Object getNextMessage()
    {
        // Messages come out first in, first out, with null when none are waiting.
        return messageQueue.size() == 0? null: messageQueue.remove(0);
    }

    public void moveTo(MapLocation dstLoc)
    {
        this.setLocation(dstLoc);
        engageAction(ActionType.MOVING);
    }

    public void pickupFlag(Flag newFlag)
    {
        flag = newFlag;
        flag.setCarrier(this);
    }
    
    public Flag depositFlag()
    {
        // The flag is placed on the square in front of the robot. flag must be non-null here.
        flag.drop(this.getLocation().add(this.getDirection()));
        Flag tmp = flag;
        flag = null;
        return tmp;
    }

    //return own type
    public ObjectType getType()
    {
        return type;
    }

    /*Like normal getType, but this one returns
      a more specific type*/
    public RobotType getRType()
    {
        return type;
    }

    public boolean isAirborne()
    {
        return type.isAirborne();
    }

    /*
     * Prereq: the robot is idle we want to know the delay
     * for the action
     */
    public int getDelayRounds(ActionType action)
    {
        // Any other action, IDLE included, throws.
        if (action == ActionType.MOVING)
        {
            if (this.getDirection().isDiagonal())
                return type.moveDelayDiagonal();
            else
                return type.moveDelayOrthogonal();
        }
        else if (action == ActionType.ATTACKING)
        {
            return type.attackDelay();
        }
        else if (action == ActionType.SPAWNING)
        {
            return type.spawnDelay();
        }
        else if (action == ActionType.WAKING)
        {
            return type.wakeDelay();
        }
        else if (action == ActionType.MINE_LAYING)
        {
            return type.mineDelay();
        }
        else
        {
            throw new RuntimeException("Game Engine Error: dont know about this action type: " + action.toString());
        }

    }

    public boolean canLayMine()
    {
        return type.canLayMine();
    }

    public boolean canSenseMine()
    {
        return hasFlag();
    }

    /*
      Its good for external entities to be able to
      query the energon level
    */
    public double getEnergonLevel()
    {
        return this.energonLevel;
    }

    public void setEnergonLevel(double amount)
    {
        // Values above maxEnergon are capped; there is no lower bound.
        if (amount > getRType().maxEnergon())
            this.energonLevel = getRType().maxEnergon();
        else
            this.energonLevel = amount;
    }
    
    /*
     * increases energon level by given amount;
     * without canExceedFull it stops at the full level
     */
    public void increaseEnergonLevel(double amount, boolean canExceedFull)
    {
        if (canExceedFull)
        {
            setEnergonLevel(energonLevel + amount);
        }
        else
        {
            // Here the level stops at fullEnergon, and a level already above it is left as it is.
            // With canExceedFull the cap is maxEnergon instead.
            double full = getRType().fullEnergon();
            if (energonLevel < full)
                energonLevel = Math.min(energonLevel + amount, full);
        }
    }

    public void decreaseEnergonLevel(double amount)
    {
        // There is no floor, so the level can go negative.
        this.energonLevel -= amount;
    }

    public boolean isActive()
    {
        return currentAction != ActionType.IDLE;
    }

    public boolean isIdle()
    {
        return !isActive();
    }

    public ActionType getCurrentAction()
    {
        return currentAction;
    }

    /*
     The direction that the robot is facing.
    */
    public Direction getDirection()
    {
        return this.heading;
    }

    public void setDirection(Direction dir)
    {
        heading = dir;
    }

    public int getRoundsUntilIdle()
    {
        return this.delayRounds;
    }

    public boolean hasFlag()
    {
        return flag != null;
    }
    
    public Flag getFlag()
    {
        return flag;
    }
    /*
    this isn't an exact check.  It checks whether the object is
    within the area specified by the broadcast_distance_squared measure
    */
    public boolean inBroadcastRange(GameObject obj)
    {
        // The boundary is inclusive.
        return this.getLocation().distanceSquaredTo(obj.getLocation()) <= broadcastDistSquared;
    }

    public boolean inSensoryRange(MapLocation loc)
    {
        // The robot's own square always counts, before the radius and angle checks.
        if (this.getLocation().equals(loc))
            return true;
        //first quick compare
        if (!simpleRangeRadius(type.sensorRadius(), this.getLocation(), loc))
        {
            return false;
        }
        //now angle out of 360 degree frame
        if (type.sensorAngle() < 359.0 && !inAngleRange(loc, type.sensorCosHalfTheta()))
        {
            // A sensor angle of 359 or more counts as all-round and skips the cone test.
            return false;
        }
        
        return true;
    }

    /*
     * Checks whether the MapLocation is in attack range.
     * No need to check that it contains an enemy:
     * the caller can check this.
     */
    public boolean inAttackRange(MapLocation loc)
    {
        if (this.getLocation().equals(loc))
            return true;
        
        //first check if not too close:
        if(type.attackRadiusMin() > 0 && simpleRangeRadius(type.attackRadiusMin(), this.getLocation(), loc))
        {
            // With a positive minimum radius, squares within it are too close. The robot's own
            // square is exempt, because it already returned true above.
            return false;
        }
        
        //then check not too far
        if (!simpleRangeRadius(type.attackRadiusMax(), this.getLocation(), loc))
        {
            return false;
        }
        //now angle out of 360 degree frame
        if (type.attackAngle() < 359.0 && !inAngleRange(loc, type.attackCosHalfTheta()))
        {
            return false;
        }

        return true;
    }

    /*
    Name is self explanatory.  This is an approximate check.
    It checks whether the squared distance between the two
    locations is at most r squared
    */
    public static boolean simpleRangeRadius(int r, MapLocation loc1, MapLocation loc2)
    {
        // Inclusive: with r=3, a squared distance of 9 is in range, while a squared distance of
        // 13, e.g. offset (2,3), is out.
        return loc1.distanceSquaredTo(loc2) <= r*r;
    }

    /**
     * Adding the heading to (0,0) gives its step vector (a,b).
     */
    private MapLocation origin = new MapLocation(0,0);
    public boolean inAngleRange(MapLocation target, double cosHalfTheta)
    {
        //a*a + b*b = (direction == orthogonal?1:2)
        int a = origin.add(getDirection()).x();
        int b = origin.add(getDirection()).y();
        //coordinates relative to robot
        int dx = target.x() - this.getLocation().x();
        int dy = target.y() - this.getLocation().y();
        //dot product
        int dot = a*dx + b*dy;
        if(dot < 0) return false; //cos < 0 --> theta > 90
        // The product of the two squared lengths. For example, with heading (1,0) and target
        // offset (2,1): dot=2, factor=5, so with cosHalfTheta 0.7, rhs=2.45 and dot*dot=4 passes.
        int factor = (a*a + b*b)*(dx*dx + dy*dy);
        //we want: cosHalfTheta <= dot/sqrt(factor) (the cosine)
        //since dot >= 0, we compare squares: cosHalfTheta^2 * factor <= dot^2
        double rhs = cosHalfTheta*cosHalfTheta*factor;
        // The small tolerance lets a target exactly on the cone edge count as inside despite
        // rounding.
        return (dot * dot >= rhs - 0.00001);
    }
    
    
    /*
    canMove() - Returns whether there is anything in the
    way in the given direction
     */
    public boolean canMove(Direction dir, GameWorld world)
    {
        // Only the adjacent square in dir is checked.
        return world.isFreeLocation(getLocation().add(dir), isAirborne());
    }

    public String toString()
    {
        if(this.getTeam() == Team.A)
            return getType().toString() + "_A" + this.getID();
        else return getType().toString() + "_B" + this.getID();
    }
}
