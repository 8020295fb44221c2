package dalririo.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import dalririo.common.GameConstants;
import dalririo.common.MapLocation;
import dalririo.common.ObjectType;
import dalririo.common.RobotType;
import dalririo.common.Team;
import dalririo.common.TerrainType;
import dalririo.engine.comm.GameEvent;
import dalririo.engine.comm.RoundEvent;
import dalririo.engine.objects.Flag;
import dalririo.engine.objects.GameObject;
import dalririo.engine.objects.Robot;
import robovm.BytecodeRunner;

/**
 * One match: the map, the robots, mines and flags, and the events of the round being played.
 */
public class GameWorld
{
    /** The world whose round is being played; the GameActionController acts in it. */
    static GameWorld running;

    /** A mine: no engine class of its own, just an object of ObjectType.MINE holding energon. */
    class Mine extends GameObject
    {
        double energon;

        Mine(MapLocation loc, Team t, double amount)
        {
            super(loc, t);
            energon = amount;
        }

        public boolean isAirborne()
        {
            return false;
        }

        public ObjectType getType()
        {
            return ObjectType.MINE;
        }
    }

    private TerrainType[][] terrain;
    private int width, height, maxRounds;
    private String[] teamClasses;
    ArrayList robots = new ArrayList();     // live robots in ID order
    private ArrayList mines = new ArrayList();
    private HashMap runners = new HashMap();  // Robot -> BytecodeRunner
    private HashMap sent = new HashMap();     // Robot -> state the client last got
    private int nextRunner = 0;
    int round = 0;
    ArrayList events = new ArrayList();
    private boolean over = false;
    private Team winner;
    private int shrinkStart, shrunk = 0;
    Robot curRobot;

    /** Flag.A and Flag.B must already lie on the map; their New events open round 0. */
    public GameWorld(TerrainType[][] terrain, int width, int height, int maxRounds, String teamA, String teamB)
    {
        this.terrain = terrain;
        this.width = width;
        this.height = height;
        this.maxRounds = maxRounds;
        this.teamClasses = new String[] { teamA, teamB };
        this.shrinkStart = Math.max(1, maxRounds - GameConstants.SHRINK_ROUNDS_BEFORE_END);
        newObject(Flag.A);
        newObject(Flag.B);
    }

    /** A robot of team A or B running its team's class, announced in the current round. */
    public Robot addRobot(RobotType type, MapLocation loc, Team team)
    {
        Robot r = new Robot(type, loc, team);
        robots.add(r);
        runners.put(r, new BytecodeRunner(nextRunner++, teamClasses[team.ordinal()], r.getID()));
        newObject(r);
        return r;
    }

    void newObject(GameObject obj)
    {
        if (obj instanceof Mine)
            mines.add(obj);
        events.add(new GameEvent.NewGameObjectEvent(obj));
        if (obj instanceof Robot)
            sent.put(obj, state((Robot)obj));
    }

    private List state(Robot r)
    {
        return Arrays.asList(new Object[] { r.getLocation(), r.getDirection(),
                new Double(r.getEnergonLevel()), r.getFlag() });
    }

    public GameEvent.MatchDataEvent getMatchDataEvent()
    {
        return new GameEvent.MatchDataEvent(terrain, width, height, maxRounds);
    }

    public RoundEvent getRoundEvent()
    {
        return new RoundEvent(round, events);
    }

    /*
     * Plays one round; false once the match is over (the round's events then end in GameOverEvent).
     */
    public boolean oneRound()
    {
        if (over)
            return false;
        running = this;
        round++;
        events = new ArrayList();
        if (round == shrinkStart)
            events.add(new GameEvent.ShrinkMapEvent());
        else if (round > shrinkStart && (round - shrinkStart) % GameConstants.SHRINK_PERIOD == 0)
        {
            shrunk++;
            Object[] all = robots.toArray();
            for (int i = 0; i < all.length; i++)
                if (!inPlay(((Robot)all[i]).getLocation()))
                    destroy((Robot)all[i]);
        }
        for (Iterator it = robots.iterator(); it.hasNext(); )
        {
            Robot r = (Robot)it.next();
            r.process();
            r.increaseEnergonLevel(GameConstants.ENERGON_REGAIN_PER_ROUND, false);
        }
        Object[] turns = robots.toArray();
        for (int i = 0; i < turns.length && !over; i++)
        {
            if (!robots.contains(turns[i]))
                continue;
            curRobot = (Robot)turns[i];
            ((BytecodeRunner)runners.get(curRobot)).runTurn();
            curRobot = null;
        }
        int[] count = new int[2];
        for (Iterator it = robots.iterator(); it.hasNext(); )
        {
            Robot r = (Robot)it.next();
            count[r.getTeam().ordinal()]++;
            List s = state(r);
            if (!s.equals(sent.get(r)))
            {
                sent.put(r, s);
                events.add(new GameEvent.UpdateGameObjectEvent(r));
            }
        }
        if (!over && (count[0] == 0 || count[1] == 0))
            endMatch(count[0] > 0 ? Team.A : count[1] > 0 ? Team.B : null);
        if (!over && round >= maxRounds)
            endMatch(null);
        if (over)
        {
            events.add(new GameEvent.GameOverEvent(winner));
            endRunners();
        }
        return !over;
    }

    void endMatch(Team winningTeam)
    {
        over = true;
        winner = winningTeam;
    }

    /** Ends every player runner, so no player thread is left waiting; also for an aborted match. */
    public void endRunners()
    {
        for (Iterator it = runners.values().iterator(); it.hasNext(); )
            ((BytecodeRunner)it.next()).end();
    }

    boolean isMapShrinking()
    {
        return round >= shrinkStart;
    }

    boolean onMap(MapLocation loc)
    {
        return loc.x() >= 0 && loc.y() >= 0 && loc.x() < width && loc.y() < height;
    }

    boolean inPlay(MapLocation loc)
    {
        return loc.x() >= shrunk && loc.y() >= shrunk && loc.x() < width - shrunk && loc.y() < height - shrunk;
    }

    TerrainType getTerrain(MapLocation loc)
    {
        return terrain[loc.x()][loc.y()];
    }

    public boolean isFreeLocation(MapLocation loc, boolean airborne)
    {
        return inPlay(loc) && (airborne || getTerrain(loc) == TerrainType.LAND)
            && getRobotAt(loc, airborne) == null && getFlagAt(loc) == null;
    }

    Robot getRobotAt(MapLocation loc, boolean airborne)
    {
        for (Iterator it = robots.iterator(); it.hasNext(); )
        {
            Robot r = (Robot)it.next();
            if (r.isAirborne() == airborne && r.getLocation().equals(loc))
                return r;
        }
        return null;
    }

    Mine getMineAt(MapLocation loc)
    {
        for (Iterator it = mines.iterator(); it.hasNext(); )
        {
            Mine m = (Mine)it.next();
            if (m.getLocation().equals(loc))
                return m;
        }
        return null;
    }

    /** The flag lying (not carried, not gone) on loc, or null. */
    Flag getFlagAt(MapLocation loc)
    {
        Flag[] flags = { Flag.A, Flag.B };
        for (int i = 0; i < 2; i++)
            if (!flags[i].isGoneForever() && flags[i].getLocation().equals(loc) && !isCarried(flags[i]))
                return flags[i];
        return null;
    }

    private boolean isCarried(Flag f)
    {
        for (Iterator it = robots.iterator(); it.hasNext(); )
            if (((Robot)it.next()).getFlag() == f)
                return true;
        return false;
    }

    /** The live robot or mine with this ID, or null. */
    public GameObject getObject(int id)
    {
        ArrayList[] lists = { robots, mines };
        for (int i = 0; i < lists.length; i++)
            for (Iterator it = lists[i].iterator(); it.hasNext(); )
            {
                GameObject o = (GameObject)it.next();
                if (o.getID() == id)
                    return o;
            }
        return null;
    }

    /** A ground robot that moved onto a mine sets it off. */
    void setOffMine(Robot r)
    {
        Mine m = getMineAt(r.getLocation());
        if (m == null)
            return;
        mines.remove(m);
        events.add(new GameEvent.GameObjectActionEvent(m, "explosion"));
        damage(r, m.energon);
    }

    void damage(Robot r, double amount)
    {
        r.decreaseEnergonLevel(amount);
        if (r.getEnergonLevel() <= 0)
            destroy(r);
    }

    /*
     * Removes the robot, dropping a carried flag on its square, and ends its player; a robot
     * destroyed in its own turn stops there.
     */
    void destroy(Robot r)
    {
        robots.remove(r);
        Flag f = r.getFlag();
        if (f != null)
        {
            f.drop(r.getLocation());
            events.add(new GameEvent.DropFlagEvent(r, f));
            events.add(new GameEvent.NewGameObjectEvent(f));
        }
        events.add(new GameEvent.RemoveGameObjectEvent(r.getID()));
        if (r == curRobot)
            BytecodeRunner.endRunner();
        else
            ((BytecodeRunner)runners.get(r)).end();
    }
}
