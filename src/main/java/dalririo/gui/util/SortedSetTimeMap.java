/*
 * Tracks set membership over time: add and remove put an object in or out of the sets from a round
 * on. Each stored state is its own TreeSet, so changing one round leaves the others alone.
 * getObjectsAtTime hands back a read-only view.
 */
package dalririo.gui.util;

import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A TimeMap of sorted sets, each state a copy that keeps the initial set's ordering.
 */
public class SortedSetTimeMap extends TimeMap {

    private static class AddOperation extends Operation {
	public Object apply(Object newObj, Object oldObj) {
	    ((SortedSet)oldObj).add(newObj);
	    return oldObj;
	}
	public boolean doesChange(Object newObj, Object oldObj) {
	    return !((SortedSet)oldObj).contains(newObj);
	}
	public Object dupObject(Object oldObj) {
	    // TreeSet's SortedSet constructor keeps the source's comparator, so each new state orders
	    // like the initial set.
	    return new TreeSet((SortedSet)oldObj);
	}
    }

    private static class RemoveOperation extends Operation {
	public Object apply(Object newObj, Object oldObj) {
	    ((SortedSet)oldObj).remove(newObj);
	    return oldObj;
	}
	public boolean doesChange(Object newObj, Object oldObj) {
	    return ((SortedSet)oldObj).contains(newObj);
	}
	public Object dupObject(Object oldObj) {
	    return new TreeSet((SortedSet)oldObj);
	}
    }

    private static final Operation ADD_OPERATION = new AddOperation();
    private static final Operation REMOVE_OPERATION = new RemoveOperation();

    public SortedSetTimeMap(SortedSet initial) {
	super(initial);
    }

    public void add(Object obj, int time) {
	add(obj, time, -1);
    }

    public void add(Object obj, int time, int duration) {
	apply(ADD_OPERATION, obj, time, duration);
    }

    public void remove(Object obj, int time) {
	// Removal has no duration: it lasts from time to the end.
	apply(REMOVE_OPERATION, obj, time, -1);
    }

    public SortedSet getObjectsAtTime(int time) {
	return Collections.unmodifiableSortedSet((SortedSet) getObject(time));
    }
}
