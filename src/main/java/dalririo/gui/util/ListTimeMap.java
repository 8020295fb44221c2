/*
 * Keeps, for each point in time, the list of values present then, built on TimeMap with an empty
 * ArrayList as its starting value. add and remove pass the inherited apply one of two shared,
 * stateless Operation objects along with the value, start time and duration. Each operation
 * reports whether a value would change a list, copies a list, and applies the change to it.
 * getObjectsAtTime reads back the list for one time as a read-only view.
 */
package dalririo.gui.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ListTimeMap extends TimeMap {

    public ListTimeMap() {
	super (new ArrayList());
    }

    private static class AddOperation extends Operation {
	public Object apply(Object newObj, Object oldObj) {
	    ((ArrayList)oldObj).add(newObj);
	    return oldObj;
	}
	/**
	 * Reports no change for a value already in the list, so adding an existing value can be
	 * recognised as doing nothing.
	 */
	public boolean doesChange(Object newObj, Object oldObj) {
	    return !((ArrayList)oldObj).contains(newObj);
	}
	public Object dupObject(Object oldObj) {
	    // clone gives a shallow copy: a new list that holds the same element references.
	    return ((ArrayList)oldObj).clone();
	}
    }
    private static class RemoveOperation extends Operation {
	public Object apply(Object newObj, Object oldObj) {
	    ((ArrayList)oldObj).remove(newObj);
	    return oldObj;
	}
	public boolean doesChange(Object newObj, Object oldObj) {
	    return ((ArrayList)oldObj).contains(newObj);
	}
	public Object dupObject(Object oldObj) {
	    return ((ArrayList)oldObj).clone();
	}
    }

    private static final Operation ADD_OPERATION = new AddOperation();
    private static final Operation REMOVE_OPERATION = new RemoveOperation();

    public void add(Object value, int startTime, int duration) {
	apply(ADD_OPERATION, value, startTime, duration);
    }

    public void add(Object value, int startTime) {
	add(value, startTime, -1);
    }

    public void remove(Object value, int startTime, int duration) {
	apply(REMOVE_OPERATION, value, startTime, duration);
    }

    public void remove(Object value, int startTime) {
	remove(value, startTime, -1);
    }

    public List getObjectsAtTime(int time) {
	ArrayList list = (ArrayList) getObject(time);
	// A time with no stored list returns null unchanged; otherwise the caller gets a view that
	// cannot be modified.
	if (list == null)
	    return list;
	return Collections.unmodifiableList(list);
    }

    public static void main(String[] args) {
	ListTimeMap foo = new ListTimeMap();
	foo.add("FOO", 0);
	foo.add("FOO", 1);
	foo.add("AAA", 2);
	foo.add("CCC", 3);
	foo.add("BBB", 4);
	foo.add("FOO", 5);
	
	for (int i = 0; i < 5; i++) {
	    Iterator iter = foo.getObjectsAtTime(i).iterator();
	    while (iter.hasNext()) {
		System.out.print(" " + iter.next());
	    }
	    System.out.println();
	}
	foo.dump();
    }
}
