/*
 * Checks time maps that hold a value or a collection for each time, including changes limited to a
 * span and changes made at times earlier than states already stored.
 */
package dalririo.gui.util;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

public class TimeMapTest {

    @Test
    public void spanEndsAndRestoresEarlierState() {
	ObjectTimeMap map = new ObjectTimeMap("initial");
	map.put(2, "a");
	// "b" holds for 3 time units from 5, that is at 5, 6 and 7, and the earlier "a" returns at 8.
	map.put(5, 3, "b");
	assertEquals("initial", map.get(1));
	assertEquals("a", map.get(4));
	assertEquals("b", map.get(5));
	assertEquals("b", map.get(7));
	assertEquals("a", map.get(8));
	assertEquals("a", map.get(100));
    }

    @Test
    public void operationAppliedBeforeStoredStatesReachesThemToo() {
	SortedSetTimeMap map = new SortedSetTimeMap(new TreeSet());
	map.add("c", 3);
	map.add("b", 5, 2);
	// "a" is added at time 1 after the states at 3 and 5 already exist, yet it still appears in
	// each of them; "b" covers only 5 and 6.
	map.add("a", 1);
	assertEquals(Arrays.asList(new Object[] { "a" }), Arrays.asList(map.getObjectsAtTime(2).toArray()));
	assertEquals(Arrays.asList(new Object[] { "a", "b", "c" }), Arrays.asList(map.getObjectsAtTime(6).toArray()));
	assertEquals(Arrays.asList(new Object[] { "a", "c" }), Arrays.asList(map.getObjectsAtTime(7).toArray()));
	map.remove("c", 4);
	assertEquals(Arrays.asList(new Object[] { "a", "c" }), Arrays.asList(map.getObjectsAtTime(3).toArray()));
	assertEquals(Arrays.asList(new Object[] { "a" }), Arrays.asList(map.getObjectsAtTime(9).toArray()));
    }

    @Test
    public void doesChangeSkipsANoOp() {
	ListTimeMap map = new ListTimeMap();
	map.add("x", 0);
	Object before = map.getObject(0);
	// Adding an element already present stores no new state, so the same object comes back;
	// removing the absent "y" at 4 does the same.
	map.add("x", 3);
	assertSame(before, map.getObject(3));
	map.remove("y", 4);
	assertSame(before, map.getObject(4));
	map.remove("x", 5);
	assertEquals(0, map.getObjectsAtTime(5).size());
	assertEquals(1, map.getObjectsAtTime(4).size());
    }
}
