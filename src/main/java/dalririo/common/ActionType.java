package dalririo.common;

/**
 * What a robot is busy with; IDLE when it may act.
 */
public enum ActionType
{
    IDLE, MOVING, ATTACKING, SPAWNING, WAKING, MINE_LAYING
}
