package refplayer;

import java.util.Random;

import dalririo.common.Direction;
import dalririo.common.GameActionException;
import dalririo.common.MapLocation;
import dalririo.common.Team;
import dalririo.player.AbstractRobotPlayer;
import dalririo.player.Robot;

/**
 * Example player: goes for the enemy flag, brings it home, attacks what it meets.
 */
public class RobotPlayer extends AbstractRobotPlayer {

    private Random rand = new Random();

    public void run() {
	while (true) {
	    try {
		if (!isActive() && !attack())
		    goForFlag();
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

    void goForFlag() throws GameActionException {
	MapLocation here = getLocation();
	if (getFlagTeam() == Team.NEUTRAL) {
	    MapLocation flag = senseEnemyFlag();
	    if (here.distanceSquaredTo(flag) > 2) {
		step(flag);
		return;
	    }
	    setDirection(here.directionTo(flag));
	    pickupFlag();
	    return;
	}
	MapLocation home = senseTeamFlag();
	for (int i = 0; i < 8; i++) {
	    Direction d = Direction.values()[i];
	    if (here.add(d).distanceSquaredTo(home) <= 2) {
		setDirection(d);
		try {
		    depositFlag();
		    return;
		} catch (GameActionException e) {
		    // that square is taken: try the next
		}
	    }
	}
	step(home);
    }

    /** One move towards target, around what is in the way. */
    void step(MapLocation target) throws GameActionException {
	Direction d = getLocation().directionTo(target);
	Direction[] tries = { d, d.rotateLeft(), d.rotateRight(), d.rotateLeft().rotateLeft(),
			      d.rotateRight().rotateRight(), Direction.values()[rand.nextInt(8)] };
	for (int i = 0; i < tries.length; i++)
	    if (tries[i] != Direction.OMNI && canMove(tries[i])) {
		setDirection(tries[i]);
		moveForward();
		return;
	    }
    }
}
