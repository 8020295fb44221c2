package testbots;

import dalririo.engine.RulesTest;
import dalririo.player.AbstractRobotPlayer;

/** Test player: each turn plays what the running test scripts for this robot. */
public class RobotPlayer extends AbstractRobotPlayer {
    public void run() {
	while (true) {
	    RulesTest.turn(getRobot());
	    this.yield();
	}
    }
}
