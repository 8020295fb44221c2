/*
 * Records one value over time: put stores a value from a round on, or for a number of rounds, and
 * get returns the value in force at a round.
 */
package dalririo.gui.util;

/**
 * A TimeMap of plain values: put replaces the value.
 */
public class ObjectTimeMap extends TimeMap {

    private static class PutOperation extends Operation {
	public Object apply(Object newObj, Object oldObj) {
	    return newObj;
	}
	public boolean doesChange(Object newObj, Object oldObj) {
	    // Identity, not equals: putting an equal but distinct object still stores a new state.
	    return newObj != oldObj;
	}
	public Object dupObject(Object oldObj) {
	    return oldObj;
	}
    }

    private static final Operation PUT_OPERATION = new PutOperation();

    public ObjectTimeMap() {
	super(null);
    }

    public ObjectTimeMap(Object initial) {
	super(initial);
    }

    public void put(int time, Object value) {
	put(time, -1, value);
    }

    public void put(int time, int duration, Object value) {
	apply(PUT_OPERATION, value, time, duration);
    }

    public Object get(int time) {
	return getObject(time);
    }
}
