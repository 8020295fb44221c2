/*
 * Stand-in for the RoboVM interpreter's builtin java.io.PrintStream: an instance's data holds the
 * index of the host stream it writes to.
 */
package robovm.builtin;

import java.io.PrintStream;
import java.util.Vector;

import robovm.Instance;
import robovm.classdef.ClassDef;
import robovm.classdef.ClassDefLoader;

public class PrintStreamClass extends ClassDef {
    private Vector streams = new Vector();

    public PrintStreamClass(ClassDefLoader loader) {
	super(loader);
	qName = "java/io/PrintStream";
    }

    public Instance createInstance(PrintStream stream) {
	Instance inst = new Instance(this, 1);
	inst.instanceData[0] = streams.size();
	streams.add(stream);
	return inst;
    }
}
