/*
 * Stand-in for the RoboVM interpreter's runner. The interpreter that ran robot players' bytecode
 * is not among the project's files; this runner plays each robot's player as plain Java instead,
 * on a thread of its own, in a class loader of its own, taking turns with the other runners.
 */
package robovm;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BytecodeRunner implements Runnable {
    /** Static fields hold one value per runner number, up to this many. */
    public static final int MAX_RUNNERS = 4096;

    /** The number of the runner whose turn it is. */
    public static int curRunnerNum = 0;
    private static BytecodeRunner current;

    private int myNum;
    private String className;
    private int robotID;
    private Thread thread;
    private boolean started = false;
    private boolean myTurn = false;
    private boolean ended = false;

    /**
     * A runner numbered runnerNum that plays className for the robot robotID; nothing runs before
     * its first turn.
     */
    public BytecodeRunner(int runnerNum, String className, int robotID) {
	this.myNum = runnerNum;
	this.className = className;
	this.robotID = robotID;
	thread = new Thread(this, "RoboVM runner " + runnerNum);
	thread.setDaemon(true);
    }

    /**
     * Runs the player until it yields or ends; does nothing once the runner has ended.
     */
    public synchronized void runTurn() {
	if (ended)
	    return;
	curRunnerNum = myNum;
	current = this;
	myTurn = true;
	if (!started) {
	    started = true;
	    thread.start();
	} else {
	    notifyAll();
	}
	while (myTurn && !ended) {
	    try {
		wait();
	    } catch (InterruptedException e) {
		end();
	    }
	}
	current = null;
    }

    /** Ends this runner for good; its player thread unwinds at its next yield. */
    public synchronized void end() {
	ended = true;
	notifyAll();
    }

    /**
     * Called on a player's thread: ends its turn and returns when its next turn begins.
     */
    public static void yieldTurn() {
	BytecodeRunner r = current;
	if (r == null || Thread.currentThread() != r.thread)
	    return;
	synchronized (r) {
	    r.myTurn = false;
	    r.notifyAll();
	    while (!r.myTurn && !r.ended) {
		try {
		    r.wait();
		} catch (InterruptedException e) {
		    r.ended = true;
		}
	    }
	}
	if (r.ended)
	    throw new RunnerEnded();
    }

    /**
     * Ends the current runner for good, as System.exit does in a player.
     */
    public static void endRunner() {
	BytecodeRunner r = current;
	if (r == null)
	    return;
	r.end();
	if (Thread.currentThread() == r.thread)
	    throw new RunnerEnded();
    }

    public void run() {
	try {
	    ClassLoader loader = new RunnerLoader(className, getClass().getClassLoader());
	    Class playerBase = loader.loadClass("dalririo.player.AbstractRobotPlayer");
	    Method setSelf = playerBase.getDeclaredMethod("setSelf", new Class[] { int.class });
	    setSelf.setAccessible(true);
	    setSelf.invoke(null, new Object[] { new Integer(robotID) });
	    Object player = loader.loadClass(className).getConstructor().newInstance();
	    playerBase.getMethod("run").invoke(player);
	} catch (Throwable t) {
	    if (t instanceof InvocationTargetException)
		t = t.getCause();
	    if (!(t instanceof RunnerEnded)) {
		System.err.println("RoboVM: runner " + myNum + " (" + className + ") ended by " + t);
	    }
	} finally {
	    end();
	}
    }

    /** Unwinds a player's thread once its runner has ended. */
    private static class RunnerEnded extends Error {
    }

    /**
     * Defines the player's own classes (its class's package) and AbstractRobotPlayer afresh, so
     * their statics belong to this runner; every other class is shared.
     */
    private static class RunnerLoader extends ClassLoader {
	private String prefix;

	RunnerLoader(String className, ClassLoader parent) {
	    super(parent);
	    int dot = className.lastIndexOf('.');
	    prefix = (dot < 0) ? className : className.substring(0, dot + 1);
	}

	protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
	    if (!name.startsWith(prefix) && !name.equals("dalririo.player.AbstractRobotPlayer"))
		return super.loadClass(name, resolve);
	    Class c = findLoadedClass(name);
	    if (c == null) {
		try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
		    if (in == null)
			throw new ClassNotFoundException(name);
		    byte[] bytes = in.readAllBytes();
		    c = defineClass(name, bytes, 0, bytes.length);
		} catch (java.io.IOException e) {
		    throw new ClassNotFoundException(name, e);
		}
	    }
	    if (resolve)
		resolveClass(c);
	    return c;
	}
    }
}
