/*
 * Stand-in for the RoboVM interpreter's class loader: gives each class definition by name, loaded
 * once; the builtin classes for System, PrintStream and arrays, a plain ClassDef otherwise.
 */
package robovm.classdef;

import java.util.Hashtable;
import java.util.Vector;

import robovm.builtin.ArrayClass;
import robovm.builtin.PrintStreamClass;
import robovm.builtin.SystemClass;

public class ClassDefLoader {
    private Hashtable classes = new Hashtable();

    public ClassDef loadClassDef(String name) {
	ClassDef c = (ClassDef) classes.get(name);
	if (c != null)
	    return c;
	if (name.equals("java/lang/System"))
	    c = new SystemClass(this);
	else if (name.equals("java/io/PrintStream"))
	    c = new PrintStreamClass(this);
	else if (name.startsWith("["))
	    c = new ArrayClass(this, name);
	else {
	    c = new ClassDef(this);
	    c.qName = name;
	}
	classes.put(name, c);
	c.load();
	Vector fields = new Vector();
	for (int i = 0; i < c.myMembers.size(); i++)
	    if (c.myMembers.get(i) instanceof StaticField)
		fields.add(c.myMembers.get(i));
	c.staticFields = (StaticField[]) fields.toArray(new StaticField[fields.size()]);
	c.resolve();
	return c;
    }
}
