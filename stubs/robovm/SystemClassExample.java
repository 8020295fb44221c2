/*
 * Example for the RoboVM stand-in: plays the interpreter's part for java.lang.System, calling
 * SystemClass's native methods as bytecode would and printing each result.
 */
package robovm;

import java.util.Arrays;

import robovm.builtin.SystemClass;
import robovm.classdef.ClassDefLoader;
import robovm.classdef.Method;

public class SystemClassExample {
    static ClassDefLoader loader = new ClassDefLoader();
    static Heap heap = new Heap(loader);
    static SystemClass sys = (SystemClass) loader.loadClassDef("java/lang/System");
    static int[] ops = new int[2];
    static byte[] opTypes = new byte[2];

    /** Runs a native method of System with args as its locals; says what it threw, if anything. */
    static String call(int methodID, int... args) {
	Method m = sys.performNativeMethod(methodID, heap, new Method[1], args, new byte[args.length], 0,
					  ops, opTypes, 0, false);
	return m == null ? "" : " -> threw " + heap.heapArray[ops[0]].myClass.qName;
    }

    static int array(String name, int... data) {
	Instance inst = new Instance(loader.loadClassDef(name), data.length);
	inst.instanceData = data;
	return heap.addInstance(inst);
    }

    static String show(int ref) {
	int[] data = heap.heapArray[ref].instanceData;
	String name = heap.heapArray[ref].myClass.qName;
	if (name.equals("[J")) {
	    long[] l = new long[data.length / 2];
	    for (int i = 0; i < l.length; i++)
		l[i] = ((long) data[2*i] << 32) | (data[2*i + 1] & 0xffffffffL);
	    return Arrays.toString(l);
	}
	if (!name.startsWith("[L"))
	    return Arrays.toString(data);
	String[] s = new String[data.length];
	for (int i = 0; i < data.length; i++)
	    s[i] = data[i] == 0 ? "null" : heap.getNativeString(heap.heapArray[data[i]]);
	return Arrays.toString(s);
    }

    public static void main(String[] args) {
	int out = sys.getFieldNum("Ljava/io/PrintStream;out");
	for (int r = 0; r < 2; r++) {
	    BytecodeRunner.curRunnerNum = r;
	    call(SystemClass.CLINIT);
	    System.out.println("runner " + r + ": <clinit> set System.out to heap ref " + sys.staticFields[out].valuesI[r]);
	}
	int src = array("[I", 1, 2, 3, 4, 5), dst = array("[I", 0, 0, 0, 0, 0);
	String t = call(SystemClass.ARRAYCOPY, src, 1, dst, 0, 3);
	System.out.println("int[] copy of 3 from 1 to 0: " + show(dst) + t);
	int lsrc = array("[J", 0, 10, 0, 20, 0, 30), ldst = array("[J", 0, 0, 0, 0, 0, 0);
	t = call(SystemClass.ARRAYCOPY, lsrc, 1, ldst, 0, 2);
	System.out.println("long[] {10,20,30} copy of 2 from 1 to 0: " + show(ldst) + t);
	System.out.println("int[] copy of 5 from 3:" + call(SystemClass.ARRAYCOPY, src, 3, dst, 0, 5));
	int objs = array("[Ljava/lang/Object;", heap.getString("a"), heap.getString("b"),
			 array("[I"), heap.getString("d"));
	int strs = array("[Ljava/lang/String;", 0, 0, 0, 0);
	t = call(SystemClass.ARRAYCOPY, objs, 0, strs, 0, 4);
	System.out.println("Object[] {\"a\",\"b\",int[],\"d\"} into String[]: " + show(strs) + t);
	t = call(SystemClass.GETPROPERTY, heap.getString("java.class.path"));
	System.out.println("getProperty(\"java.class.path\") = " + heap.getNativeString(heap.heapArray[ops[0]]) + t);
	System.out.println("getProperty(\"user.home\")" + call(SystemClass.GETPROPERTY, heap.getString("user.home")));
	call(SystemClass.CURRENTTIME);
	System.out.println("currentTimeMillis = " + (((long) ops[0] << 32) | (ops[1] & 0xffffffffL)) + " (the runner number)");
	call(SystemClass.IDENTITY_HASHCODE, strs);
	System.out.println("identityHashCode of heap ref " + strs + " = " + ops[0]);
	System.out.println("exit(0) returned (no player runner running to end)" + call(SystemClass.EXIT, 0));
    }
}
