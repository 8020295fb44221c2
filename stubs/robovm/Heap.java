/*
 * Stand-in for the RoboVM interpreter's heap: the instances a runner's bytecode can reach, each by
 * its ref (its index here; ref 0 is null). Only what SystemClass calls.
 */
package robovm;

import robovm.classdef.ClassDefLoader;

public class Heap {
    public Instance[] heapArray = new Instance[16];
    private int size = 1;
    private ClassDefLoader loader;

    public Heap(ClassDefLoader loader) {
	this.loader = loader;
    }

    /** Puts inst on the heap and returns its ref. */
    public int addInstance(Instance inst) {
	if (size == heapArray.length) {
	    Instance[] bigger = new Instance[size * 2];
	    System.arraycopy(heapArray, 0, bigger, 0, size);
	    heapArray = bigger;
	}
	heapArray[size] = inst;
	return size++;
    }

    /** Makes a java/lang/String instance holding the chars of s and returns its ref. */
    public int getString(String s) {
	Instance inst = new Instance(loader.loadClassDef("java/lang/String"), s.length());
	for (int i = 0; i < s.length(); i++)
	    inst.instanceData[i] = s.charAt(i);
	return addInstance(inst);
    }

    public String getNativeString(Instance inst) {
	char[] chars = new char[inst.instanceData.length];
	for (int i = 0; i < chars.length; i++)
	    chars[i] = (char) inst.instanceData[i];
	return new String(chars);
    }
}
