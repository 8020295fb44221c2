/*
 * Stand-in for the RoboVM interpreter's method: a class member named by its descriptor (signature
 * then name); a native one is run by its class's performNativeMethod with methodID.
 */
package robovm.classdef;

public class Method {
    public ClassDef owner;
    public String descriptor;
    public boolean isNative;
    public int methodID;

    public Method(ClassDef owner, String descriptor, boolean isNative, int methodID) {
	this.owner = owner;
	this.descriptor = descriptor;
	this.isNative = isNative;
	this.methodID = methodID;
    }
}
