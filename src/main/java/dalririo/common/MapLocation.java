package dalririo.common;

import java.io.Serializable;

/**
 * An immutable square of the map; x from the left, y from the top.
 */
public class MapLocation implements Serializable
{
    private final int x, y;

    public MapLocation(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public int x()
    {
        return x;
    }

    public int y()
    {
        return y;
    }

    public MapLocation add(Direction dir)
    {
        return new MapLocation(x + dir.dx, y + dir.dy);
    }

    public int distanceSquaredTo(MapLocation loc)
    {
        int dx = loc.x - x;
        int dy = loc.y - y;
        return dx*dx + dy*dy;
    }

    /**
     * The direction whose step leads closest towards loc; OMNI for this square.
     */
    public Direction directionTo(MapLocation loc)
    {
        int dx = Integer.signum(loc.x - x);
        int dy = Integer.signum(loc.y - y);
        Direction[] dirs = Direction.values();
        for (int i = 0; i < dirs.length; i++)
            if (dirs[i].dx == dx && dirs[i].dy == dy)
                return dirs[i];
        return Direction.OMNI;
    }

    public boolean equals(Object obj)
    {
        return obj instanceof MapLocation && ((MapLocation)obj).x == x && ((MapLocation)obj).y == y;
    }

    public int hashCode()
    {
        return x * 31 + y;
    }

    public String toString()
    {
        return "(" + x + ", " + y + ")";
    }
}
