/*
 * Stand-in for the RoboVM interpreter's class definition: a plain class with a superclass, its
 * members and static fields; builtin classes extend it with native methods.
 */
package robovm.classdef;

import java.util.Vector;

import robovm.Heap;
import robovm.Instance;

public class ClassDef {
    /** Returned by a native method that threw; the thrown ref is on top of the operand stack. */
    public static final Method EXCEPTION_THROWN = new Method(null, "exception thrown", false, -1);

    public ClassDefLoader loader;
    public String qName;
    public Vector myMembers = new Vector();
    public ClassDef superClass;
    public StaticField[] staticFields;

    public ClassDef(ClassDefLoader loader) {
	this.loader = loader;
    }

    public ClassDef loadClassDef(String name) {
	return loader.loadClassDef(name);
    }

    public void load() {
	if (!qName.equals("java/lang/Object"))
	    superClass = loadClassDef("java/lang/Object");
    }

    public void resolve() {
    }

    public int getFieldNum(String descriptor) {
	for (int i = 0; i < staticFields.length; i++)
	    if (staticFields[i].descriptor.equals(descriptor))
		return i;
	return -1;
    }

    public boolean instanceIsInstanceOf(ClassDef other) {
	for (ClassDef c = this; c != null; c = c.superClass)
	    if (c == other)
		return true;
	return false;
    }

    /**
     * Puts a new instance of the exception class className on the heap and on top of the operand
     * stack, and returns EXCEPTION_THROWN.
     */
    public Method throwException(String className, Heap heap, Method[] curMethod,
				 int[] operands, byte[] operandType, int operandsBottom) {
	operands[operandsBottom] = heap.addInstance(new Instance(loadClassDef(className), 0));
	operandType[operandsBottom] = 1;
	return EXCEPTION_THROWN;
    }

    /** A plain class has no native methods. */
    public Method performNativeMethod(int methodID, Heap heap, Method[] curMethod,
				      int[] localVars, byte[] localVarType, int localVarsBottom,
				      int[] operands, byte[] operandType, int operandsBottom, boolean isExceptionCatch) {
	return null;
    }
}
