package dalririo.common;

/**
 * The engine's named constants, readable by every player (AbstractRobotPlayer implements this).
 */
public interface GameConstants
{
    /** Energon every robot regains each round, up to its type's fullEnergon. */
    public static final double ENERGON_REGAIN_PER_ROUND = 0.5;

    /** Energon a broadcast costs for each byte of the message. */
    public static final double BROADCAST_COST_PER_BYTE = 0.01;

    /** Sudden death starts this many rounds before maxRounds. */
    public static final int SHRINK_ROUNDS_BEFORE_END = 300;

    /** After sudden death starts, one more tile per side leaves play every this many rounds. */
    public static final int SHRINK_PERIOD = 100;
}
