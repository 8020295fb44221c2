/*
 * Supplies a built-in java/lang/System for the robovm interpreter, answering its native methods in
 * host Java. The constructor registers six methods, the static initializer among them, each tagged
 * with one of the integer IDs, plus the out and err fields. load pulls in the superclass and the
 * classes used here. resolve caches the two field slots, so it must run before the initializer is
 * performed. performNativeMethod reads arguments from localVars starting at localVarsBottom and
 * writes any result at operandsBottom with a type tag. It returns null on success, or the result
 * of throwException when it raises a guest exception.
 */
package robovm.builtin;

import robovm.BytecodeRunner;
import robovm.Heap;
import robovm.Instance;
import robovm.classdef.ClassDef;
import robovm.classdef.ClassDefLoader;
import robovm.classdef.Method;
import robovm.classdef.StaticField;

public class SystemClass extends ClassDef {
    public static final int CLINIT = 0;
    public static final int ARRAYCOPY = 1;
    public static final int GETPROPERTY = 2;
    public static final int CURRENTTIME = 3;
    public static final int IDENTITY_HASHCODE = 4;
    public static final int EXIT = 5;

    private PrintStreamClass printStreamClass;
    private StaticField outField, errField;

    public SystemClass(ClassDefLoader loader) {
	super(loader);

	qName = "java/lang/System";

	myMembers.add(new Method(this, "()V<clinit>", true, CLINIT));
	myMembers.add(new StaticField(this, "Ljava/io/PrintStream;out", false, -1L));
	myMembers.add(new StaticField(this, "Ljava/io/PrintStream;err", false, -1L));
	myMembers.add(new Method(this, "(Ljava/lang/Object;ILjava/lang/Object;II)Varraycopy", true, ARRAYCOPY));
	myMembers.add(new Method(this, "(Ljava/lang/String;)Ljava/lang/String;getProperty", true, GETPROPERTY));
	myMembers.add(new Method(this, "()JcurrentTimeMillis", true, CURRENTTIME));
	myMembers.add(new Method(this, "(Ljava/lang/Object;)IidentityHashCode", true, IDENTITY_HASHCODE));
	myMembers.add(new Method(this, "(I)Vexit", true, EXIT));
    }

    public void load() {
	superClass = loadClassDef("java/lang/Object");
	printStreamClass = (PrintStreamClass) loadClassDef("java/io/PrintStream");
	loadClassDef("java/lang/ArrayStoreException");
	loadClassDef("java/lang/IndexOutOfBoundsException");
    }

    public void resolve() {
	outField = staticFields[getFieldNum("Ljava/io/PrintStream;out")];
	errField = staticFields[getFieldNum("Ljava/io/PrintStream;err")];
    }

    public Method performNativeMethod(int methodID, Heap heap, Method[] curMethod,
				      int[] localVars, byte[] localVarType, int localVarsBottom,
				      int[] operands, byte[] operandType, int operandsBottom, boolean isExceptionCatch) {
	switch (methodID) {
	case CLINIT:
	    // Static field values are kept per runner, so each runner's out and err wrap the host's
	    // System.out and System.err as separate heap instances.
	    outField.valuesI[BytecodeRunner.curRunnerNum] = heap.addInstance(printStreamClass.createInstance(System.out));
	    errField.valuesI[BytecodeRunner.curRunnerNum] = heap.addInstance(printStreamClass.createInstance(System.err));
	    break;
	case ARRAYCOPY:
	    // Arguments arrive as src, srcPos, dest, destPos and length; a heap index of 0 or below
	    // stands for null and raises NullPointerException.
	    int idx1 = localVars[localVarsBottom];
	    int fromLoc = localVars[localVarsBottom + 1];
	    int idx2 = localVars[localVarsBottom + 2];
	    int toLoc = localVars[localVarsBottom + 3];
	    int len = localVars[localVarsBottom + 4];
	    if (idx1 > 0 && idx2 > 0) {
		Instance inst1 = heap.heapArray[idx1];
		Instance inst2 = heap.heapArray[idx2];
		if (inst1.myClass instanceof ArrayClass && inst2.myClass instanceof ArrayClass) {
		    ArrayClass class1 = (ArrayClass) inst1.myClass;
		    ArrayClass class2 = (ArrayClass) inst2.myClass;
		    int length1 = class1.getLength(inst1);
		    int length2 = class2.getLength(inst2);
		    // Bounds are checked in elements before any copying, so a failure leaves the
		    // destination untouched: fromLoc 3 with len 5 on a 7-element source gives 8 > 7 and
		    // throws IndexOutOfBoundsException.
		    if (fromLoc < 0 || fromLoc + len > length1 ||
			toLoc < 0 || toLoc + len > length2 || len < 0) {
			return throwException("java/lang/IndexOutOfBoundsException", heap, curMethod, operands, operandType, operandsBottom);
		    } else if ((class1.isReferenceType && !class2.isReferenceType) ||
			       (class2.isReferenceType && !class1.isReferenceType) ||
			       (!class1.isReferenceType && class1 != class2)) {
			// Reference and primitive arrays never mix, and two primitive arrays must have the
			// same array class.
			return throwException("java/lang/ArrayStoreException", heap, curMethod, operands, operandType, operandsBottom);
		    } else {
			if (class1.isReferenceType) {
			    int numToCopy = len;
			    // Null elements always pass the per-element check: with len 4 and the element at i
			    // = 2 not fitting, numToCopy becomes 2, two elements are copied and then
			    // ArrayStoreException is raised.
			    if (!class1.instanceIsInstanceOf(class2)) {
				// copy only up to the first element that does not fit the target component type
				for (int i = 0; i < len; i++) {
				    int ref = inst1.instanceData[fromLoc + i];
				    if (ref > 0 && !heap.heapArray[ref].myClass.instanceIsInstanceOf(class2.componentClass)) {
					numToCopy = i;
					break;
				    }
				}
			    }
			    System.arraycopy(inst1.instanceData, fromLoc, inst2.instanceData, toLoc, numToCopy);
			    if (numToCopy < len)
				return throwException("java/lang/ArrayStoreException", heap, curMethod, operands, operandType, operandsBottom);
			} else if (class1.isLongType) {
			    // Long arrays keep each element in two ints of instanceData, so positions and
			    // length are doubled: fromLoc 3 with len 2 copies ints 6 through 9.
			    System.arraycopy(inst1.instanceData, fromLoc*2, inst2.instanceData, toLoc*2, len*2);
			} else {
			    System.arraycopy(inst1.instanceData, fromLoc, inst2.instanceData, toLoc, len);
			}
		    }
		} else {
		    // An argument that is not an array also raises ArrayStoreException.
		    return throwException("java/lang/ArrayStoreException", heap, curMethod, operands, operandType, operandsBottom);
		}
	    } else {
		return throwException("java/lang/NullPointerException", heap, curMethod, operands, operandType, operandsBottom);
	    }
	    break;
	case GETPROPERTY:
	    int ref = localVars[localVarsBottom];
	    if (ref <= 0) {
		return throwException("java/lang/NullPointerException", heap, curMethod, operands, operandType, operandsBottom);
	    } else {
		String prop = heap.getNativeString(heap.heapArray[ref]);
		// Only these property names are answered from the host; any other name raises
		// RuntimeException, and an allowed property that is unset returns 0, the null reference.
		if (prop.equals("java.class.path") || prop.startsWith("RoboVM.") ||
				prop.equals("ea") || prop.equals("enableassertions")) {
		    String val = System.getProperty(prop);
		    operands[operandsBottom] = val == null ? 0 : heap.getString(val);
		    // Tag 1 is used for this string reference, while the int results below are tagged 0.
		    operandType[operandsBottom] = 1;
		} else {
		    return throwException("java/lang/RuntimeException", heap, curMethod, operands, operandType, operandsBottom);
		}
	    }
	    break;
	case CURRENTTIME:
	    long time = BytecodeRunner.curRunnerNum;
	    // The long result fills two operand slots, high 32 bits first and then the low 32 bits.
	    operands[operandsBottom] = (int) (time >> 32);
	    operands[operandsBottom + 1] = (int) time;
	    operandType[operandsBottom] = 0;
	    operandType[operandsBottom + 1] = 0;
	    break;
 	case IDENTITY_HASHCODE:
	    operands[operandsBottom] = Instance.getHashCode(localVars[localVarsBottom]);
	    operandType[operandsBottom] = 0;
	    break;
	case EXIT:
	    // The status argument is never read; the current runner simply ends.
	    BytecodeRunner.endRunner();
	    break;
	default:
	    break;
	}
	return null;
    }
}
