package dalririo.gui.util;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A value that changes over time. Each stored state holds from its time until the next stored
 * time; before the first one the initial object holds.
 */
public class TimeMap {

    /**
     * A change applied to the states of a TimeMap. apply may change oldObj in place; dupObject
     * gives a copy that can be changed without touching the original.
     */
    public static abstract class Operation {
	public abstract Object apply(Object newObj, Object oldObj);
	public abstract boolean doesChange(Object newObj, Object oldObj);
	public abstract Object dupObject(Object oldObj);
    }

    private Object _initial;
    private TreeMap _states = new TreeMap();

    public TimeMap(Object initial) {
	_initial = initial;
    }

    public Object getObject(int time) {
	Map.Entry entry = _states.floorEntry(new Integer(time));
	return entry == null ? _initial : entry.getValue();
    }

    /**
     * Applies op with value from startTime on, or for duration rounds when duration is not -1,
     * after which the earlier state returns. States already stored in that span get op too.
     */
    public void apply(Operation op, Object value, int startTime, int duration) {
	Integer start = new Integer(startTime);
	Integer end = new Integer(duration < 0 ? Integer.MAX_VALUE : startTime + duration);
	if (duration >= 0 && !_states.containsKey(end))
	    _states.put(end, op.dupObject(getObject(end.intValue())));
	if (!_states.containsKey(start) && op.doesChange(value, getObject(startTime)))
	    _states.put(start, op.dupObject(getObject(startTime)));
	Iterator iter = _states.subMap(start, end).entrySet().iterator();
	while (iter.hasNext()) {
	    Map.Entry entry = (Map.Entry) iter.next();
	    if (op.doesChange(value, entry.getValue()))
		entry.setValue(op.apply(value, entry.getValue()));
	}
    }

    public void dump() {
	System.out.println("initial: " + _initial);
	Iterator iter = _states.entrySet().iterator();
	while (iter.hasNext()) {
	    Map.Entry entry = (Map.Entry) iter.next();
	    System.out.println(entry.getKey() + ": " + entry.getValue());
	}
    }
}
