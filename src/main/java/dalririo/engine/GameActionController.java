/*
 * Carries out player API calls for the robot whose turn GameWorld.oneRound is running, read from
 * GameWorld.running and its curRobot. Sensing methods filter the world's robot list by the
 * caller's layer and sensory range and hand back player-side Robot handles made from engine IDs.
 * Every action method first demands an idle robot, then validates, engages an action, appends
 * GameEvents to the world's event list and finally charges energon through GameWorld.damage, which
 * destroys a robot at zero or below. Because the charge comes last, an action that costs the
 * caller its life still takes full effect.
 */
package dalririo.engine;

import java.util.ArrayList;
import java.util.Iterator;

import dalririo.common.ActionType;
import dalririo.common.Direction;
import dalririo.common.GameActionException;
import dalririo.common.GameConstants;
import dalririo.common.MapLocation;
import dalririo.common.RobotType;
import dalririo.common.Team;
import dalririo.common.TerrainType;
import dalririo.engine.comm.GameEvent;
import dalririo.engine.objects.Flag;
import dalririo.engine.objects.Robot;
import dalririo.player.Message;
import dalririo.player.Mine;
import robovm.BytecodeRunner;

/**
 * The player API's engine side: every call acts for the robot whose turn it is in the running
 * world. Public throughout, since players reach it from their runners' own class loaders.
 */
public class GameActionController
{
    /**
     * Created eagerly and holding no state of its own; all state lives in the running world.
     */
    private static final GameActionController instance = new GameActionController();

    private GameActionController() {}

    public static GameActionController getInstance()
    {
        return instance;
    }

    public GameWorld getWorld()
    {
        return GameWorld.running;
    }

    private Robot me()
    {
        // oneRound sets curRobot just before a runner's turn and clears it to null afterwards, so
        // these calls only act for a robot during its own turn.
        return GameWorld.running.curRobot;
    }

    private Robot idle() throws GameActionException
    {
        // Every action calls this first, so a busy robot fails before any other check, with its
        // current action in the message.
        if (!me().isIdle())
            throw new GameActionException("robot is not idle but " + me().getCurrentAction());
        return me();
    }

    private MapLocation ahead(Robot r)
    {
        return r.getLocation().add(r.getDirection());
    }

    /** The live robot with this ID, if it is the caller's own or one the caller can sense. */
    public Robot senseRobot(int id) throws GameActionException
    {
        Robot me = me();
        // getObject also finds mines, so a mine's ID fails the instanceof check and reads as no
        // such robot; the caller itself passes without a range check.
        Object o = getWorld().getObject(id);
        if (!(o instanceof Robot))
            throw new GameActionException("no such robot: " + id);
        if (o != me && !me.inSensoryRange(((Robot)o).getLocation()))
            throw new GameActionException("robot out of sensor range: " + id);
        return (Robot)o;
    }

    private dalririo.player.Robot wrap(Robot r)
    {
        try
        {
            // When the player-side constructor throws, the handle becomes null, and senseNearby
            // then puts that null into its array.
            return r == null? null: new dalririo.player.Robot(r.getID());
        }
        catch (GameActionException e)
        {
            return null;
        }
    }

    // Sensing

    public boolean isMapShrinking()
    {
        return getWorld().isMapShrinking();
    }

    public TerrainType getTerrainType(MapLocation loc) throws GameActionException
    {
        if (loc == null || !getWorld().onMap(loc))
            throw new GameActionException("location off the map: " + loc);
        return getWorld().getTerrain(loc);
    }

    private dalririo.player.Robot[] senseNearby(boolean airborne)
    {
        ArrayList found = new ArrayList();
        for (Iterator it = getWorld().robots.iterator(); it.hasNext(); )
        {
            Robot r = (Robot)it.next();
            // Keeps robots of the requested layer within sensory range, excluding the caller;
            // order follows the world's robot list.
            if (r != me() && r.isAirborne() == airborne && me().inSensoryRange(r.getLocation()))
                found.add(wrap(r));
        }
        return (dalririo.player.Robot[])found.toArray(new dalririo.player.Robot[found.size()]);
    }

    public dalririo.player.Robot[] senseNearbyGroundRobots()
    {
        return senseNearby(false);
    }

    public dalririo.player.Robot[] senseNearbyAirRobots()
    {
        return senseNearby(true);
    }

    public Mine senseMineAhead() throws GameActionException
    {
        if (!me().canSenseMine())
            throw new GameActionException("this robot can't sense mines");
        // Only the square directly ahead is checked, and a mine of either team is reported.
        GameWorld.Mine m = getWorld().getMineAt(ahead(me()));
        return m == null? null: new Mine(m.getID());
    }

    private dalririo.player.Robot robotAt(MapLocation loc, boolean airborne)
    {
        // Returns null rather than throwing for a null or unsensed location, unlike
        // getTerrainType, which throws for a square off the map.
        if (loc == null || !me().inSensoryRange(loc))
            return null;
        return wrap(getWorld().getRobotAt(loc, airborne));
    }

    public dalririo.player.Robot getGroundRobotAtLocation(MapLocation loc)
    {
        return robotAt(loc, false);
    }

    public dalririo.player.Robot getAirRobotAtLocation(MapLocation loc)
    {
        return robotAt(loc, true);
    }

    public Team getFlagTeam()
    {
        return me().hasFlag()? me().getFlag().getTeam(): Team.NEUTRAL;
    }

    private MapLocation flagLocation(Flag f)
    {
        // A flag removed forever after a capture yields null.
        return f.isGoneForever()? null: f.getLocation();
    }

    public MapLocation senseTeamFlag()
    {
        return flagLocation(Flag.getTeamFlag(me().getTeam()));
    }

    public MapLocation senseEnemyFlag()
    {
        return flagLocation(Flag.getTeamFlag(me().getTeam().opponent()));
    }

    public int getUnitCount(RobotType type)
    {
        int n = 0;
        for (Iterator it = getWorld().robots.iterator(); it.hasNext(); )
        {
            Robot r = (Robot)it.next();
            // Only the caller's team is counted, including the caller itself.
            if (r.getTeam() == me().getTeam() && r.getRType() == type)
                n++;
        }
        return n;
    }

    // Messages

    public Object getNextMessage()
    {
        return me().getNextMessage();
    }

    /** Every other robot in broadcast range queues the message; energon is paid per byte. */
    public void broadcastMessage(Message msg, int numBytes)
    {
        // The cost comes from the caller's numBytes, not from the message: 20 bytes cost 20 × 0.01
        // = 0.2 energon.
        Robot me = me();
        for (Iterator it = getWorld().robots.iterator(); it.hasNext(); )
        {
            Robot r = (Robot)it.next();
            if (r != me && me.inBroadcastRange(r))
                r.queueMessage(msg);
        }
        // Charged after queueing, so the message still goes out if the cost destroys the sender.
        getWorld().damage(me, numBytes * GameConstants.BROADCAST_COST_PER_BYTE);
    }

    public void yield()
    {
        BytecodeRunner.yieldTurn();
    }

    // Actions: each needs the robot idle

    public void setDirection(Direction dir) throws GameActionException
    {
        Robot r = idle();
        // OMNI has no offset, so facing it would make the square ahead the robot's own.
        if (dir == null || dir == Direction.OMNI)
            throw new GameActionException("can't face " + dir);
        r.setDirection(dir);
    }

    public void moveForward() throws GameActionException
    {
        move(me().getDirection());
    }

    public void moveBackward() throws GameActionException
    {
        move(me().getDirection().opposite());
    }

    private void move(Direction dir) throws GameActionException
    {
        Robot r = idle();
        MapLocation from = r.getLocation(), to = from.add(dir);
        // isFreeLocation requires an in-play square, land for ground robots, no robot in the same
        // layer and no lying flag.
        if (!getWorld().isFreeLocation(to, r.isAirborne()))
            throw new GameActionException("can't move to " + to);
        r.moveTo(to);
        // The delay is read after moveTo, so the event records the delay as it stands after the
        // move.
        getWorld().events.add(new GameEvent.MoveEvent(r.getID(), from, to, r.getRoundsUntilIdle()));
        // Only ground robots set off mines, and the explosion's damage follows the move event.
        if (!r.isAirborne())
            getWorld().setOffMine(r);
    }

    public void attackGround(MapLocation loc) throws GameActionException
    {
        attack(loc, false);
    }

    public void attackAir(MapLocation loc) throws GameActionException
    {
        attack(loc, true);
    }

    private void attack(MapLocation loc, boolean air) throws GameActionException
    {
        Robot r = idle();
        // Capability is checked before range, so a TANK's attackAir fails here for any location.
        if (air? !r.getRType().canAttackAir(): !r.getRType().canAttackGround())
            throw new GameActionException(r.getRType() + " can't attack " + (air? "air": "ground"));
        if (loc == null || !r.inAttackRange(loc))
            throw new GameActionException("out of attack range: " + loc);
        // Engaging first lets the event carry the attack's delay; the delay and event apply even
        // when the square is empty.
        r.engageAction(ActionType.ATTACKING);
        int delay = r.getRoundsUntilIdle();
        getWorld().events.add(air? new GameEvent.AirAttackEvent(r.getID(), loc, delay):
                              new GameEvent.GroundAttackEvent(r.getID(), loc, delay));
        // No team check: a robot of the attacker's own team on loc takes the damage too.
        Robot target = getWorld().getRobotAt(loc, air);
        if (target != null)
            getWorld().damage(target, r.getRType().attackPower());
    }

    public void layMine(double amount) throws GameActionException
    {
        Robot r = idle();
        MapLocation loc = ahead(r);
        if (!r.canLayMine())
            throw new GameActionException(r.getRType() + " can't lay mines");
        // Laying all of one's energon is allowed; with 30 energon, a 30-energon mine leaves the
        // layer at 0, and damage then destroys it.
        if (amount <= 0 || amount > r.getEnergonLevel())
            throw new GameActionException("can't lay a mine of " + amount + " energon");
        if (!getWorld().inPlay(loc) || getWorld().getMineAt(loc) != null)
            throw new GameActionException("can't lay a mine at " + loc);
        r.engageAction(ActionType.MINE_LAYING);
        // Mine is an inner class of GameWorld, so it needs the world instance to be created.
        getWorld().newObject(getWorld().new Mine(loc, r.getTeam(), amount));
        getWorld().damage(r, amount);
    }

    /** The new robot wakes for its wakeDelay and runs the spawner's team class. */
    public void spawn(RobotType type) throws GameActionException
    {
        Robot r = idle();
        MapLocation loc = ahead(r);
        if (type == null || !getWorld().isFreeLocation(loc, type.isAirborne()))
            throw new GameActionException("can't spawn at " + loc);
        // An equal amount passes: a spawner with 60 energon can spawn a TANK (startEnergon 60),
        // and the charge then destroys it after the new robot exists.
        if (type.startEnergon() > r.getEnergonLevel())
            throw new GameActionException("not enough energon to spawn a " + type);
        r.engageAction(ActionType.SPAWNING);
        // The new robot joins the robot list after oneRound has taken this round's turn order, so
        // it first runs next round.
        getWorld().addRobot(type, loc, r.getTeam()).engageAction(ActionType.WAKING);
        getWorld().damage(r, type.startEnergon());
    }

    public void pickupFlag() throws GameActionException
    {
        Robot r = idle();
        // getFlagAt skips carried and captured flags; a flag of either team can be picked up.
        Flag f = getWorld().getFlagAt(ahead(r));
        if (r.hasFlag() || f == null)
            throw new GameActionException("no flag to pick up");
        r.pickupFlag(f);
        getWorld().events.add(new GameEvent.PickupFlagEvent(r, f));
        // The flag leaves the client's view while carried; depositFlag announces it again.
        getWorld().events.add(new GameEvent.RemoveGameObjectEvent(f.getID()));
    }

    /** Depositing the enemy flag next to one's own flag captures it and wins the match. */
    public void depositFlag() throws GameActionException
    {
        Robot r = idle();
        MapLocation loc = ahead(r);
        // The ground layer is checked even for an airborne carrier, so the square must be land and
        // free of ground robots and flags.
        if (!r.hasFlag() || !getWorld().isFreeLocation(loc, false))
            throw new GameActionException("can't deposit a flag at " + loc);
        Flag f = r.depositFlag();
        getWorld().events.add(new GameEvent.DropFlagEvent(r, f));
        MapLocation home = senseTeamFlag();
        // Distance squared at most 2 means one of the eight squares around the home flag, such as
        // (4,5) next to (3,4); once the home flag is gone forever, home is null and no capture is
        // possible.
        if (f.getTeam() != r.getTeam() && home != null && home.distanceSquaredTo(loc) <= 2)
        {
            f.removeForever();
            // endMatch only marks the match over; oneRound's turn loop then skips every remaining
            // turn this round and appends the GameOverEvent.
            getWorld().endMatch(r.getTeam());
        }
        else
            getWorld().events.add(new GameEvent.NewGameObjectEvent(f));
    }

    /** To the robot ahead in the same layer, which may go past full up to its maximum. */
    public void transferEnergon(double amount) throws GameActionException
    {
        Robot r = idle();
        // The receiver must be in the giver's own layer.
        Robot to = getWorld().getRobotAt(ahead(r), r.isAirborne());
        if (to == null)
            throw new GameActionException("no robot ahead to take energon");
        if (amount <= 0 || amount > r.getEnergonLevel())
            throw new GameActionException("can't transfer " + amount + " energon");
        // The receiver is credited before the giver is charged, so giving away all one's energon
        // still delivers it before the giver is destroyed.
        to.increaseEnergonLevel(amount, true);
        getWorld().damage(r, amount);
    }
}
