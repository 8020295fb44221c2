/*
 * Stand-in for the RoboVM interpreter's instance: an object's class and its data as ints (array
 * elements, a string's chars; a long takes two ints, high word first).
 */
package robovm;

import robovm.classdef.ClassDef;

public class Instance {
    public ClassDef myClass;
    public int[] instanceData;

    public Instance(ClassDef myClass, int dataSize) {
	this.myClass = myClass;
	this.instanceData = new int[dataSize];
    }

    /** The identity hash of the instance at ref: the ref itself, which never changes. */
    public static int getHashCode(int ref) {
	return ref;
    }
}
