/*
 * Holds one round's number and event list; Match reads one per round, hands it to the model, then
 * scans its iterator for a game-over event.
 */
package dalririo.engine.comm;

import java.util.Iterator;
import java.util.List;

/**
 * One round's events, in the order they happened.
 */
public class RoundEvent extends GameEvent
{
    private int roundNum;
    private List events;

    public RoundEvent(int round, List roundEvents)
    {
        this.roundNum = round;
        // The list is stored as passed, so later edits by the caller show in the iterator and in
        // toString's count.
        this.events = roundEvents;
    }

    public int getRoundNum()
    {
        return roundNum;
    }

    public Iterator getEventsIterator()
    {
        return events.iterator();
    }

    public String toString()
    {
        return "round " + roundNum + ": " + events.size() + " events";
    }
}
