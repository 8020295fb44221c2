package testplayers.defense;

import java.util.Random;

import dalririo.common.Direction;
import dalririo.common.GameActionException;
import dalririo.common.MapLocation;
import dalririo.player.AbstractRobotPlayer;
import dalririo.player.Robot;

/**
 * Example player: keeps near its own flag (following it if it is carried off), attacks what
 * comes in range, and now and then lays a mine around it.
 */
public class RobotPlayer extends AbstractRobotPlayer {

    private Random rand = new Random();

    public void run() {
	while (true) {
	    try {
		if (!isActive() && !attack())
		    guard();
	    } catch (GameActionException e) {
		// refused: try again next round
	    }
	    this.yield(); // Java 17 needs the receiver on yield()
	}
    }

    /** Faces and attacks the first enemy in range; true if it did. */
    boolean attack() throws GameActionException {
	Robot[][] layers = { senseNearbyGroundRobots(), senseNearbyAirRobots() };
	for (int l = 0; l < 2; l++) {
	    if (l == 0 ? !canAttackGround() : !canAttackAir())
		continue;
	    for (int i = 0; i < layers[l].length; i++) {
		if (layers[l][i].getTeam() == getTeam())
		    continue;
		MapLocation loc = layers[l][i].getLocation();
		if (!loc.equals(getLocation()))
		    setDirection(getLocation().directionTo(loc));
		if (canAttackSquare(loc)) {
		    if (l == 0)
			attackGround(loc);
		    else
			attackAir(loc);
		    return true;
		}
	    }
	}
	return false;
    }

    void guard() throws GameActionException {
	MapLocation flag = senseTeamFlag();
	MapLocation here = getLocation();
	if (here.distanceSquaredTo(flag) > 8) {
	    Direction d = here.directionTo(flag);
	    Direction[] tries = { d, d.rotateLeft(), d.rotateRight(), Direction.values()[rand.nextInt(8)] };
	    for (int i = 0; i < tries.length; i++)
		if (canMove(tries[i])) {
		    setDirection(tries[i]);
		    moveForward();
		    return;
		}
	} else if (getType().canLayMine() && getEnergonLevel() > 40 && rand.nextInt(30) == 0) {
	    setDirection(Direction.values()[rand.nextInt(8)]);
	    layMine(10);
	}
    }
}
