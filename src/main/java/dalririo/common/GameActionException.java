package dalririo.common;

/**
 * Thrown by the player API when an action's conditions are not met.
 */
public class GameActionException extends Exception
{
    public GameActionException(String message)
    {
        super(message);
    }
}
