/*
 * Tests System's native arraycopy and getProperty by calling performNativeMethod directly, as the
 * interpreter would, over a fresh class loader and heap for each test. arr builds arrays on the
 * heap and data reads their ints back. call reports the outcome as the qualified name of the
 * thrown exception's class, or null when the method returned normally.
 */
package robovm.builtin;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import robovm.Heap;
import robovm.Instance;
import robovm.classdef.ClassDefLoader;
import robovm.classdef.Method;

public class SystemClassTest {
    ClassDefLoader loader;
    Heap heap;
    SystemClass sys;
    /**
     * The native method leaves its result, or the thrown ref, at index 0; there are two slots
     * because a long result takes two ints.
     */
    int[] ops = new int[2];
    byte[] opTypes = new byte[2];

    @Before
    public void setUp() {
	loader = new ClassDefLoader();
	heap = new Heap(loader);
	sys = (SystemClass) loader.loadClassDef("java/lang/System");
    }

    /** Runs a native method; returns the thrown exception's class name, or null. */
    String call(int id, int... args) {
	// The arguments become local variables from index 0, each typed 0 by the fresh byte array, and
	// results go to the operands from bottom 0.
	Method m = sys.performNativeMethod(id, heap, new Method[1], args, new byte[args.length], 0, ops, opTypes, 0, false);
	if (m == null)
	    return null;
	// A thrown exception is left as a reference (operand type 1) on top of the operand stack.
	assertEquals(1, opTypes[0]);
	return heap.heapArray[ops[0]].myClass.qName;
    }

    int arr(String name, int... data) {
	Instance inst = new Instance(loader.loadClassDef(name), 0);
	// The varargs array itself becomes the instance data, so its length is the array's length in
	// ints.
	inst.instanceData = data;
	return heap.addInstance(inst);
    }

    int[] data(int ref) {
	return heap.heapArray[ref].instanceData;
    }

    static final String IOOBE = "java/lang/IndexOutOfBoundsException";
    static final String ASE = "java/lang/ArrayStoreException";
    static final String NPE = "java/lang/NullPointerException";

    @Test
    public void arraycopyBounds() {
	int a = arr("[I", 1, 2, 3), b = arr("[I", 0, 0, 0);
	// Copying 2 ints from a[1] to b[1] moves 2 and 3 and leaves b[0] alone.
	assertNull(call(SystemClass.ARRAYCOPY, a, 1, b, 1, 2));
	assertArrayEquals(new int[] {0, 2, 3}, data(b));
	assertEquals(IOOBE, call(SystemClass.ARRAYCOPY, a, -1, b, 0, 1));
	assertEquals(IOOBE, call(SystemClass.ARRAYCOPY, a, 2, b, 0, 2));
	assertEquals(IOOBE, call(SystemClass.ARRAYCOPY, a, 0, b, -1, 1));
	assertEquals(IOOBE, call(SystemClass.ARRAYCOPY, a, 0, b, 2, 2));
	assertEquals(IOOBE, call(SystemClass.ARRAYCOPY, a, 0, b, 0, -1));
	// None of the failing calls wrote to b, so the bounds are checked before any element moves.
	assertArrayEquals(new int[] {0, 2, 3}, data(b));
    }

    @Test
    public void arraycopyNullAndTypeMismatch() {
	// longs holds one long, and so two ints.
	int ints = arr("[I", 1), longs = arr("[J", 0, 1), objs = arr("[Ljava/lang/Object;", 0);
	assertEquals(NPE, call(SystemClass.ARRAYCOPY, 0, 0, ints, 0, 1));
	assertEquals(NPE, call(SystemClass.ARRAYCOPY, ints, 0, 0, 0, 1));
	// Copies between a primitive and a reference array, between different primitive arrays, or
	// from a non-array (the String) all give ArrayStoreException.
	assertEquals(ASE, call(SystemClass.ARRAYCOPY, ints, 0, objs, 0, 1));
	assertEquals(ASE, call(SystemClass.ARRAYCOPY, objs, 0, ints, 0, 1));
	assertEquals(ASE, call(SystemClass.ARRAYCOPY, ints, 0, longs, 0, 1));
	assertEquals(ASE, call(SystemClass.ARRAYCOPY, heap.getString("x"), 0, ints, 0, 1));
    }

    @Test
    public void referenceCopyStopsAtFirstMisfit() {
	// o is an empty int[], an object that is not a String.
	int s1 = heap.getString("a"), s2 = heap.getString("b"), o = arr("[I");
	int strs = arr("[Ljava/lang/String;", 0, 0, 0, 0);
	// a null element fits; the int[] stops the copy, the elements before it stay copied
	assertEquals(ASE, call(SystemClass.ARRAYCOPY, arr("[Ljava/lang/Object;", s1, 0, o, s2), 0, strs, 0, 4));
	// s1 is copied and the null at index 1 leaves 0; the copy then stops at o, so s2 never
	// arrives.
	assertArrayEquals(new int[] {s1, 0, 0, 0}, data(strs));
	assertNull(call(SystemClass.ARRAYCOPY, arr("[Ljava/lang/Object;", s2, s1), 0, strs, 2, 2));
	assertArrayEquals(new int[] {s1, 0, s2, s1}, data(strs));
	int objs = arr("[Ljava/lang/Object;", o, 0, 0, 0);
	// The elements {s1, null, s2} of strs land in objs at positions 1 to 3.
	assertNull(call(SystemClass.ARRAYCOPY, strs, 0, objs, 1, 3));
	assertArrayEquals(new int[] {o, s1, 0, s2}, data(objs));
    }

    @Test
    public void longCopyPositionsCountLongs() {
	// Each long is two ints, high word first, so a holds 1, 2, 3. Copying 2 longs from position 1
	// moves ints 2 through 5 to b's ints 0 through 3.
	int a = arr("[J", 0, 1, 0, 2, 0, 3), b = arr("[J", 0, 0, 0, 0, 0, 0);
	assertNull(call(SystemClass.ARRAYCOPY, a, 1, b, 0, 2));
	assertArrayEquals(new int[] {0, 2, 0, 3, 0, 0}, data(b));
	// Destination position 2 plus length 2 is 4 longs, past b's 3, which shows that positions are
	// counted in longs.
	assertEquals(IOOBE, call(SystemClass.ARRAYCOPY, a, 0, b, 2, 2));
    }

    String property(String name) {
	String thrown = call(SystemClass.GETPROPERTY, heap.getString(name));
	if (thrown != null)
	    return thrown;
	assertEquals(1, opTypes[0]);
	// A result ref of 0 stands for a null string, meaning the property is not set.
	return ops[0] == 0 ? null : heap.getNativeString(heap.heapArray[ops[0]]);
    }

    @Test
    public void getPropertyAllowsOnlyItsNames() {
	System.setProperty("RoboVM.test", "on");
	System.clearProperty("ea");
	assertEquals(System.getProperty("java.class.path"), property("java.class.path"));
	assertEquals("on", property("RoboVM.test"));
	assertNull(property("ea"));
	// The host JVM always defines user.home, but here the call throws instead of passing the value
	// through.
	assertEquals("java/lang/RuntimeException", property("user.home"));
	assertEquals(NPE, call(SystemClass.GETPROPERTY, 0));
    }
}
