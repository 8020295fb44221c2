package dalririo.common;

/**
 * The eight compass directions and OMNI. y grows downward, so NORTH is (0,-1).
 */
public enum Direction
{
    NORTH(0, -1), NORTH_EAST(1, -1), EAST(1, 0), SOUTH_EAST(1, 1),
    SOUTH(0, 1), SOUTH_WEST(-1, 1), WEST(-1, 0), NORTH_WEST(-1, -1),
    OMNI(0, 0);

    public final int dx, dy;

    Direction(int dx, int dy)
    {
        this.dx = dx;
        this.dy = dy;
    }

    public boolean isDiagonal()
    {
        return dx != 0 && dy != 0;
    }

    /**
     * The next direction clockwise; OMNI stays OMNI.
     */
    public Direction rotateRight()
    {
        if (this == OMNI)
            return OMNI;
        return values()[(ordinal() + 1) % 8];
    }

    public Direction rotateLeft()
    {
        if (this == OMNI)
            return OMNI;
        return values()[(ordinal() + 7) % 8];
    }

    public Direction opposite()
    {
        if (this == OMNI)
            return OMNI;
        return values()[(ordinal() + 4) % 8];
    }
}
