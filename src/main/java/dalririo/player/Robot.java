/*
 * Gives a player a handle on a robot by ID. Team and type are read once when the handle is made;
 * every other query asks GameActionController for the engine robot again on each call. So answers
 * follow the current round, and any call may throw GameActionException from senseRobot.
 */
package dalririo.player;

import dalririo.common.ActionType;
import dalririo.common.Direction;
import dalririo.common.GameActionException;
import dalririo.common.MapLocation;
import dalririo.common.RobotType;
import dalririo.common.Team;
import dalririo.engine.GameActionController;

/**
 * A player's handle on a robot: its own, or one it has sensed. Each query throws
 * GameActionException once the robot is gone or out of the calling robot's sensing.
 */
public class Robot extends GameObject {

    private Team team;
    private RobotType type;

    /**
     * Throws if the robot can't be sensed now, so a handle exists only for a robot sensed at that
     * moment; getTeam and getRType then return the cached values without checking again.
     */
    public Robot(int id) throws GameActionException {
	super(id);
	dalririo.engine.objects.Robot r = robot();
	team = r.getTeam();
	type = r.getRType();
    }

    private dalririo.engine.objects.Robot robot() throws GameActionException {
	return GameActionController.getInstance().senseRobot(getID());
    }

    public Team getTeam() {
	return team;
    }

    public RobotType getRType() {
	return type;
    }

    public MapLocation getLocation() throws GameActionException {
	return robot().getLocation();
    }

    public double getEnergonLevel() throws GameActionException {
	return robot().getEnergonLevel();
    }

    public boolean isActive() throws GameActionException {
	return robot().isActive();
    }

    public ActionType getCurrentAction() throws GameActionException {
	return robot().getCurrentAction();
    }

    public Direction getDirection() throws GameActionException {
	return robot().getDirection();
    }

    public int getRoundsUntilIdle() throws GameActionException {
	return robot().getRoundsUntilIdle();
    }

    public boolean canMove(Direction dir) throws GameActionException {
	// The move is checked against the controller's world.
	return robot().canMove(dir, GameActionController.getInstance().getWorld());
    }

    public boolean canSenseSquare(MapLocation loc) throws GameActionException {
	return robot().inSensoryRange(loc);
    }

    /** False for an object no longer in the world. */
    public boolean canSenseObject(GameObject obj) throws GameActionException {
	// The lookup is by ID in the world; a null result short-circuits, so neither its location nor
	// robot() is read.
	dalririo.engine.objects.GameObject o = GameActionController.getInstance().getWorld().getObject(obj.getID());
	return o != null && robot().inSensoryRange(o.getLocation());
    }

    public boolean canAttackSquare(MapLocation loc) throws GameActionException {
	return robot().inAttackRange(loc);
    }
}
