/*
 * Stand-in for the RoboVM interpreter's method: a class member named by its descriptor (signature
 * then name); a native one is run by its class's performNativeMethod with its methodID. Nothing
 * here reads a method back, so the stand-in keeps none of it.
 */
package robovm.classdef;

public class Method {
    public Method(ClassDef owner, String descriptor, boolean isNative, int methodID) {
    }
}
