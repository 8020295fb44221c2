/*
 * Drives whole games through the engine to check its rules, with the robots' behaviour supplied by
 * a per-test lambda held in a static field. start resets the shared state and builds a world, and
 * rounds advances it one round at a time. After each round, collect validates that round's events
 * against the set of live object ids and appends them to a running log. Turns run on the robots'
 * runner threads, so failures there are parked in a static field and rethrown on the test thread
 * by rounds, and endRunners tears the runners down after every test.
 */
package dalririo.engine;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

import dalririo.common.*;
import dalririo.engine.comm.GameEvent;
import dalririo.engine.comm.RoundEvent;
import dalririo.engine.objects.Flag;
import dalririo.player.Message;
import dalririo.player.Robot;

/**
 * The rules through GameActionController, played by testbots.RobotPlayer robots in their runners:
 * each turn runs the test's script for that robot (who = its line in the map, -1 if spawned).
 */
public class RulesTest
{
    /**
     * A robot's scripted behaviour for one turn: who is its index in ids, round the world's
     * current round.
     */
    interface Script { void act(int who, int round) throws Exception; }
    interface Call { void run() throws Exception; }

    /**
     * Volatile because the test thread writes it and each runner thread reads it in turn; null
     * makes turn do nothing.
     */
    static volatile Script script;
    static GameWorld world;
    /**
     * Engine ids of the robots present at start, in world.robots order; a robot's index here is
     * the who its script receives.
     */
    static List ids = new ArrayList();
    /**
     * First failure raised during any turn; rounds rethrows it after the round it happened in.
     */
    static Throwable failure;
    static List events = new ArrayList();
    /**
     * Ids that the event stream has created and not yet removed, as check maintains them.
     */
    static Set live = new HashSet();
    static List notes = new ArrayList();
    /**
     * One controller instance serves every script; where a script needs the acting robot's engine
     * object, it reads c.getWorld().curRobot.
     */
    static GameActionController c = GameActionController.getInstance();

    /** Called by testbots.RobotPlayer on each of its turns. */
    public static void turn(Robot me)
    {
        try
        {
            // Robots spawned during the game are not in ids, so indexOf gives them who -1.
            if (script != null)
                script.act(ids.indexOf(new Integer(me.getID())), world.round);
        }
        catch (Exception | AssertionError e)
        {
            // Only the first failure is kept, so a later error from another robot's turn cannot
            // hide the original cause; the turn itself ends quietly.
            if (failure == null)
                failure = e;
        }
    }

    /**
     * Passes only if the call throws GameActionException; any other exception propagates to the
     * caller, and a call that returns normally fails with "not refused".
     */
    static void refused(Call call) throws Exception
    {
        try
        {
            call.run();
        }
        catch (GameActionException e)
        {
            return;
        }
        fail("not refused");
    }

    /** Checks the stream as the client reads it: only live objects are updated, moved or removed. */
    public static void check(Set live, RoundEvent round)
    {
        for (Iterator it = round.getEventsIterator(); it.hasNext(); )
        {
            GameEvent e = (GameEvent)it.next();
            // Events not tied to a game object are skipped.
            if (!(e instanceof GameEvent.GameObjectEvent))
                continue;
            Integer id = new Integer(((GameEvent.GameObjectEvent)e).getObjectID());
            // A NewGameObjectEvent must introduce an id that is not already live, so a duplicate
            // creation fails; every other object event must name a live id.
            if (e instanceof GameEvent.NewGameObjectEvent)
                assertTrue("New for a live object " + id, live.add(id));
            else
                assertTrue(e + " for an object the client doesn't have", live.contains(id));
            // Both removal and an action event end the object's life for the client, so any later
            // event for that id fails the check.
            if (e instanceof GameEvent.RemoveGameObjectEvent || e instanceof GameEvent.GameObjectActionEvent)
                live.remove(id);
        }
    }

    /**
     * Resets all shared state so that results from a previous test never leak, then builds a fresh
     * world with testbots.RobotPlayer on both teams.
     */
    static void start(String map, Script s)
    {
        script = s;
        failure = null;
        events.clear();
        live.clear();
        notes.clear();
        ids.clear();
        world = new GameFactory().createGame(map, "testbots.RobotPlayer", "testbots.RobotPlayer");
        // Ids are captured before any round runs, so they cover exactly the robots the map placed.
        for (Iterator it = world.robots.iterator(); it.hasNext(); )
            ids.add(new Integer(((dalririo.engine.objects.Robot)it.next()).getID()));
        // Validates and logs the initial round event, which puts the starting objects into live.
        collect();
    }

    static void collect()
    {
        RoundEvent re = world.getRoundEvent();
        check(live, re);
        for (Iterator it = re.getEventsIterator(); it.hasNext(); )
            events.add(it.next());
    }

    /** Plays up to n rounds; false once the match is over. */
    static boolean rounds(int n) throws Throwable
    {
        for (int i = 0; i < n; i++)
        {
            // The round's events are collected before the continue flag is acted on, so the
            // game-over round is still checked and logged.
            boolean more = world.oneRound();
            collect();
            // A failure is rethrown after the round that caused it, so later rounds never run on a
            // broken state.
            if (failure != null)
                throw failure;
            if (!more)
                return false;
        }
        return true;
    }

    static dalririo.engine.objects.Robot robot(int who)
    {
        // Looks the robot up by the id recorded at start; the tests expect null here once that
        // robot has been destroyed.
        return (dalririo.engine.objects.Robot)world.getObject(((Integer)ids.get(who)).intValue());
    }

    static GameEvent last()
    {
        // The newest event in the whole log; tests read it right after a round to get that round's
        // final event, and it throws if nothing has been logged.
        return (GameEvent)events.get(events.size() - 1);
    }

    static int count(Class type)
    {
        // Counts logged events of the class, subclasses included, across every round since start.
        int n = 0;
        for (Iterator it = events.iterator(); it.hasNext(); )
            n += type.isInstance(it.next()) ? 1 : 0;
        return n;
    }

    @After
    public void endRunners()
    {
        // The script is cleared first, so any turn still running after the test does nothing
        // before the runners are ended.
        script = null;
        world.endRunners();
    }

    @Test
    public void actionsAreRefusedWhenTheirConditionsFail() throws Throwable
    {
        start("rules.map", (who, round) -> {
            // Every check happens in round 1, where each robot's script runs once during its own
            // turn.
            if (round != 1)
                return;
            if (who == 0)   // SENTRY at (1,0) facing NORTH, its flag to the WEST, water to the EAST
            {
                refused(() -> c.moveForward());
                refused(() -> c.getTerrainType(new MapLocation(-1, 0)));
                assertEquals(TerrainType.WATER, c.getTerrainType(new MapLocation(2, 0)));
                refused(() -> c.setDirection(Direction.OMNI));
                refused(() -> c.pickupFlag());
                // Turning is allowed in this turn, while each move and action checked between
                // these turns is expected to be refused.
                c.setDirection(Direction.EAST);
                refused(() -> c.moveForward());
                refused(() -> c.transferEnergon(1));
                c.setDirection(Direction.WEST);
                refused(() -> c.moveForward());
                refused(() -> c.spawn(RobotType.SENTRY));
                refused(() -> c.depositFlag());
                refused(() -> c.senseMineAhead());
                c.setDirection(Direction.SOUTH);
                refused(() -> c.moveForward());
                // An amount of 51 is refused both for transferring and for laying a mine.
                refused(() -> c.transferEnergon(51));
                refused(() -> c.layMine(51));
                refused(() -> c.attackGround(new MapLocation(6, 5)));
                // Building a player-side Robot handle for the robot at index 4 is expected to
                // throw GameActionException within this turn.
                refused(() -> new Robot(((Integer)ids.get(4)).intValue()));
                c.setDirection(Direction.WEST);
                // Facing WEST, toward its flag, the pickup now succeeds and no mine is sensed
                // ahead.
                c.pickupFlag();
                assertNull(c.senseMineAhead());
                c.setDirection(Direction.SOUTH_EAST);
                c.moveForward();    // under the FALCON: the other layer
                // After the move, further moves, turns and a flag deposit are all refused for the
                // rest of this turn.
                refused(() -> c.moveBackward());
                refused(() -> c.setDirection(Direction.NORTH));
                refused(() -> c.depositFlag());
            }
            else if (who == 1)  // SENTRY at (1,1), with less energon than a TANK takes
            {
                c.setDirection(Direction.SOUTH);
                refused(() -> c.spawn(RobotType.TANK));
            }
            else if (who == 2)  // TANK at (3,3) facing NORTH: senses a half circle
            {
                refused(() -> c.attackAir(new MapLocation(3, 2)));
                refused(() -> c.attackGround(new MapLocation(3, 2)));
                refused(() -> c.layMine(1));
                // Two ground robots are expected in its sense range, while the square (6, 5) reads
                // as empty.
                assertEquals(2, c.senseNearbyGroundRobots().length);
                assertNull(c.getGroundRobotAtLocation(new MapLocation(6, 5)));
            }
            else if (who == 3)
                refused(() -> c.attackGround(new MapLocation(2, 1)));
            // This line is reached only when every check above passed, so five notes after the
            // round mean that each of the five robots finished its script.
            notes.add(new Integer(who));
        });
        rounds(1);
        assertEquals(5, notes.size());
        // Robot 0 ends one square SOUTH_EAST of (1, 0), carrying flag A.
        assertEquals(new MapLocation(2, 1), robot(0).getLocation());
        assertSame(Flag.A, robot(0).getFlag());
    }

    @Test
    public void depositingTheEnemyFlagNextToOwnFlagWins() throws Throwable
    {
        start("capture.map", (who, round) -> {
            if (who != 0)
                return;
            c.setDirection(Direction.SOUTH);
            c.pickupFlag();
            assertEquals(Team.B, c.getFlagTeam());
            c.depositFlag();    // not next to flag A
            c.pickupFlag();
            c.setDirection(Direction.WEST);
            // Facing WEST it is beside flag A, so this deposit ends the match within round 1.
            c.depositFlag();
        });
        // rounds returns false because the match ended in its first round.
        assertFalse(rounds(1));
        assertEquals(Team.A, ((GameEvent.GameOverEvent)last()).winner);
        assertTrue(Flag.B.isGoneForever());
        // A fresh game resets Flag.B's static state, so a flag lost in one game is back in the
        // next; the null script leaves the robots idle.
        start("capture.map", null);
        assertFalse(Flag.B.isGoneForever());
    }

    @Test
    public void eliminationWinsAndTheCarriedFlagDropsWhereItsCarrierFell() throws Throwable
    {
        start("duel.map", (who, round) -> {
            // Robot 1 grabs flag A on its first turn, and robot 0 attacks square (1, 0) on each
            // turn it is not busy.
            if (who == 1 && round == 1)
            {
                c.setDirection(Direction.WEST);
                c.pickupFlag();
            }
            else if (who == 0 && !c.getWorld().curRobot.isActive())
                c.attackGround(new MapLocation(1, 0));
        });
        // Limited to 200 rounds; false means the match ended by elimination before then.
        assertFalse(rounds(200));
        assertEquals(Team.A, ((GameEvent.GameOverEvent)last()).winner);
        assertEquals(new MapLocation(1, 0), Flag.A.getLocation());
        assertEquals(1, count(GameEvent.DropFlagEvent.class));
        // The dropped flag occupies (1, 0), so isFreeLocation with true reports the square as not
        // free.
        assertFalse(world.isFreeLocation(new MapLocation(1, 0), true));
    }

    @Test
    public void suddenDeathShrinksTheMapAndDestroysRobotsOnTheEdge() throws Throwable
    {
        start("shrink.map", (who, round) -> {
            // Robot 0 records isMapShrinking in rounds 9 and 10; the final notes show false in
            // round 9 and true in round 10.
            if (who == 0 && (round == 9 || round == 10))
                notes.add(Boolean.valueOf(c.isMapShrinking()));
        });
        // After 109 rounds robot 0 still exists; one more round removes it, and that removal is
        // the last event logged.
        assertTrue(rounds(109));
        assertNotNull(robot(0));
        assertTrue(rounds(1));
        assertNull(robot(0));
        assertEquals(ids.get(0), new Integer(((GameEvent.RemoveGameObjectEvent)last()).getObjectID()));
        // After the shrink, isFreeLocation with false reports (0, 3) as not free and (1, 3) as
        // still free.
        assertFalse(world.isFreeLocation(new MapLocation(0, 3), false));
        assertTrue(world.isFreeLocation(new MapLocation(1, 3), false));
        // The match then ends within 300 more rounds, at round 310, with no winner and robot 1
        // still alive.
        assertFalse(rounds(300));
        assertEquals(310, world.round);
        assertNull(((GameEvent.GameOverEvent)last()).winner);
        assertNotNull(robot(1));
        assertEquals(List.of(Boolean.FALSE, Boolean.TRUE), notes);
        // Only one ShrinkMapEvent is sent for the whole shrink.
        assertEquals(1, count(GameEvent.ShrinkMapEvent.class));
    }

    @Test
    public void energonIsCappedPaidAndTaken() throws Throwable
    {
        Message msg = new Message();
        // A message of five ints; the notes are later expected to hold a message equal to it, read
        // by the robot in range.
        msg.ints = new int[5];
        // One action is scheduled per round: in round 61 a transfer by robot 0 and a mine by robot
        // 2, in 62 a move by robot 1, in 63 a broadcast, in 64 the reads, in 70 a spawn, in 71
        // checks on the spawned robot, and in 81 a mine that costs robot 2 all its energon.
        start("energy.map", (who, round) -> {
            if (who == 0 && round == 61)
            {
                c.setDirection(Direction.EAST);
                c.transferEnergon(40);
            }
            else if (who == 2 && round == 61)
            {
                c.setDirection(Direction.EAST);
                c.layMine(10);
            }
            else if (who == 1 && round == 62)
            {
                c.setDirection(Direction.SOUTH);
                c.moveForward();
            }
            else if (who == 0 && round == 63)
                c.broadcastMessage(msg, msg.getNumBytes());
            else if ((who == 1 || who == 3) && round == 64)
                notes.add(c.getNextMessage());
            else if (who == 2 && round == 70)
            {
                c.setDirection(Direction.WEST);
                c.spawn(RobotType.FALCON);
            }
            else if (who == -1 && round == 71)
            {
                // The new robot, who -1, is still WAKING the round after its spawn and is refused
                // a turn.
                assertEquals(ActionType.WAKING, c.getWorld().curRobot.getCurrentAction());
                refused(() -> c.setDirection(Direction.EAST));
                notes.add("spawned");
            }
            else if (who == 2 && round == 81)
            {
                // notes never receive "after destruction", so the line after this layMine is
                // expected not to run, and no failure is recorded either.
                c.layMine(c.getWorld().curRobot.getEnergonLevel());
                notes.add("after destruction");
            }
        });
        // Through round 60, robot 0 has reached 75.
        rounds(60);
        assertEquals(75, robot(0).getEnergonLevel(), 0);
        rounds(1);
        // Round 61: robot 0 is down the 40 it transferred, the recipient robot 1 reads 100, and
        // robot 2 reads 65 after paying 10 for the mine.
        assertEquals(35, robot(0).getEnergonLevel(), 0);
        assertEquals(100, robot(1).getEnergonLevel(), 0);
        assertEquals(65, robot(2).getEnergonLevel(), 0);
        rounds(1);
        // Round 62: after its move robot 1 reads 90, 10 lower, and one GameObjectActionEvent has
        // been logged so far.
        assertEquals(90, robot(1).getEnergonLevel(), 0);
        assertEquals(1, count(GameEvent.GameObjectActionEvent.class));
        rounds(2);
        // Rounds 63 and 64: robot 0 is expected 1.5 above its 35, less 20 bytes at
        // BROADCAST_COST_PER_BYTE for the broadcast.
        assertEquals(35 + 1.5 - 20 * GameConstants.BROADCAST_COST_PER_BYTE, robot(0).getEnergonLevel(), 1e-9);
        assertEquals(Arrays.asList(msg, null), notes);  // B's robot is out of broadcast range
        rounds(7);
        // Through round 71: robot 2 has regained 5 and paid 40 for the FALCON, and the spawned
        // robot brings the count to five.
        assertEquals(65 + 5 - 40, robot(2).getEnergonLevel(), 1e-9);
        assertEquals(5, world.robots.size());
        rounds(10);
        // Through round 81, robot 2 is gone after its all-energon mine, and the game still
        // continues for another round.
        assertNull(robot(2));
        assertEquals(Arrays.asList(msg, null, "spawned"), notes);
        assertTrue(rounds(1));
    }
}
