/*
 * Stand-in for the RoboVM interpreter's static field: one value per runner, valuesI[runner number].
 */
package robovm.classdef;

import robovm.BytecodeRunner;

public class StaticField {
    public String descriptor;
    public int[] valuesI = new int[BytecodeRunner.MAX_RUNNERS];

    public StaticField(ClassDef owner, String descriptor, boolean isFinal, long constantValue) {
	this.descriptor = descriptor;
    }
}
