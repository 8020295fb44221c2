/*
 * Stand-in for the RoboVM interpreter's builtin array classes ("[I", "[J", "[Ljava/lang/String;"
 * ...): an array's elements are its instance data, a long or double taking two ints.
 */
package robovm.builtin;

import robovm.Instance;
import robovm.classdef.ClassDef;
import robovm.classdef.ClassDefLoader;

public class ArrayClass extends ClassDef {
    public boolean isReferenceType;
    public boolean isLongType;
    /** The class of a reference array's elements; null for a primitive array. */
    public ClassDef componentClass;

    public ArrayClass(ClassDefLoader loader, String name) {
	super(loader);
	qName = name;
	char c = name.charAt(1);
	isReferenceType = c == 'L' || c == '[';
	isLongType = c == 'J' || c == 'D';
    }

    public void load() {
	super.load();
	if (qName.charAt(1) == 'L')
	    componentClass = loadClassDef(qName.substring(2, qName.length() - 1));
	else if (isReferenceType)
	    componentClass = loadClassDef(qName.substring(1));
    }

    public int getLength(Instance inst) {
	return isLongType ? inst.instanceData.length / 2 : inst.instanceData.length;
    }

    /** A reference array is an instance of another when its component class is. */
    public boolean instanceIsInstanceOf(ClassDef other) {
	if (isReferenceType && other instanceof ArrayClass && ((ArrayClass) other).isReferenceType)
	    return componentClass.instanceIsInstanceOf(((ArrayClass) other).componentClass);
	return super.instanceIsInstanceOf(other);
    }
}
