/*
 * Base class for robot player code, where each subclass supplies run and the other methods forward
 * to one GameActionController obtained when the class is initialised. The instance methods cover
 * sensing, messaging, turning, moving, attacking, flag handling and spawning, and pass the
 * controller's checked GameActionException on to the caller. The static convenience methods
 * instead read the Robot stored by setSelf, so setSelf must be called before them; they turn a
 * GameActionException into an unchecked RuntimeException through reallybad. Both the controller
 * and the Robot are static, so every instance shares them.
 */
package dalririo.player;

import dalririo.common.ActionType;
import dalririo.common.Direction;
import dalririo.common.GameActionException;
import dalririo.common.GameConstants;
import dalririo.common.MapLocation;
import dalririo.common.RobotType;
import dalririo.common.Team;
import dalririo.common.TerrainType;
import dalririo.engine.GameActionController;

public abstract class AbstractRobotPlayer implements GameConstants {

    // use this singleton reference for all API calls
    private static Robot               self;
    /**
     * Set once in the static initializer and never reassigned here, so every call goes to the same
     * controller instance.
     */
    private static GameActionController control;

    static {
	control = GameActionController.getInstance();
    }

    /**
     * Package-private, so only code in dalririo.player can choose which robot the static getters
     * describe; each call replaces the previous Robot.
     */
    static void setSelf(int id) {
	try {
	    self = new Robot(id);
	} catch (GameActionException gae) {
	    // If the Robot cannot be built the reference is cleared, and any static getter that
	    // dereferences getRobot() then fails with a NullPointerException.
	    self = null;
	}
    }

    public static Robot getRobot() {
	return self;
    }

    public abstract void run();

    // Map inquiry methods

    public boolean isMapShrinking() {
	return control.isMapShrinking();
    }

    public TerrainType getTerrainType(MapLocation loc)
	throws GameActionException {
	
	return control.getTerrainType(loc);
    }

    // Robot inquiry methods
    
    public Robot[] senseNearbyGroundRobots(){
	return control.senseNearbyGroundRobots();
    }

    public Robot[] senseNearbyAirRobots(){
	return control.senseNearbyAirRobots();
    }

    public Mine senseMineAhead()
	throws GameActionException {
	
	return control.senseMineAhead();
    }

    public Robot getGroundRobotAtLocation(MapLocation loc) {
	return control.getGroundRobotAtLocation(loc);
    }

    public Robot getAirRobotAtLocation(MapLocation loc) {
	return control.getAirRobotAtLocation(loc);
    }

    public static Team getFlagTeam() {
	return control.getFlagTeam();
    }

    public MapLocation senseTeamFlag() {
	return control.senseTeamFlag();
    }

    public MapLocation senseEnemyFlag() {
	return control.senseEnemyFlag();
    }

    public Message getNextMessage() {
	// The controller's result is cast to Message, so any other object it returns fails here with a
	// ClassCastException.
	return (Message) control.getNextMessage();
    }

    public int getUnitCount(RobotType type) {
	return control.getUnitCount(type);
    }
    

    // Yielding methods

    public void yield() {
        control.yield();
    }

    // Turning methods 

    public void setDirection(Direction newDirection)
	throws GameActionException {
	
	control.setDirection(newDirection);
    }

    // Special methods

    public void pickupFlag()
	throws GameActionException {
	
	control.pickupFlag();
    }
    
    public void depositFlag()
	throws GameActionException {

	control.depositFlag();
    }

    public void transferEnergon(double amount)
	throws GameActionException {
	
	control.transferEnergon(amount);
    }

    // Comm methods

    public void broadcastMessage(Message msg) {
	// The size handed to the controller comes from the message itself, not from the caller.
	control.broadcastMessage(msg, msg.getNumBytes());
    }

    // Movement methods

    public void moveForward()
	throws GameActionException {
	
	control.moveForward();
    }

    public void moveBackward() 
	throws GameActionException {
	
	control.moveBackward();
    }

    public void attackGround(MapLocation targetLoc)
	throws GameActionException {
	
	control.attackGround(targetLoc);
    }

    public void attackAir(MapLocation targetLoc)
	throws GameActionException {
	
	control.attackAir(targetLoc);
    }

    public void layMine(double amount)
	throws GameActionException {
	
	control.layMine(amount);
    }

    public void spawn(RobotType type)
	throws GameActionException {
	
	control.spawn(type);
    }

    // convenience methods

    public static Team getTeam() {
	return getRobot().getTeam();
    }

    public static RobotType getType() {
	return getRobot().getRType();
    }

    /**
     * Each one-line getter like this asks the current Robot and, on a GameActionException, calls
     * reallybad, which always throws; the value after it, such as null, -1 or false, is never
     * returned and only satisfies the compiler.
     */
    public static MapLocation getLocation()
	{ try { return getRobot().getLocation(); } catch (GameActionException e) { reallybad(); return null; } }

    public static double getEnergonLevel()
	{ try { return getRobot().getEnergonLevel(); } catch (GameActionException e) { reallybad(); return -1; } }

    public static boolean isActive()
	{ try { return getRobot().isActive(); } catch (GameActionException e) { reallybad(); return false; } }

    public static ActionType getCurrentAction()
	{ try { return getRobot().getCurrentAction(); } catch (GameActionException e) { reallybad(); return null; } }

    public static Direction getDirection()
	{ try { return getRobot().getDirection(); } catch (GameActionException e) { reallybad(); return null; } }

    public static int getRoundsUntilIdle()
	{ try { return getRobot().getRoundsUntilIdle(); } catch (GameActionException e) { reallybad(); return -1; } }

    /**
     * This getter and the other RobotType-based getters need no try block, because getRType and
     * these RobotType calls declare no checked exception.
     */
    public static double getAttackPower()
	{ return getRobot().getRType().attackPower(); }

    public static int getBytecodesPerRound()
	{ return getRobot().getRType().bytecodesPerRound(); }

    public static boolean canMove(Direction dir)
	{ try { return getRobot().canMove(dir); } catch (GameActionException e) { reallybad(); return false; } }

    public static boolean canAttackAir()
	{ return getRobot().getRType().canAttackAir(); }

    public static boolean canAttackGround()
	{ return getRobot().getRType().canAttackGround(); }

    public static boolean canSenseSquare(MapLocation loc)
	{ try { return getRobot().canSenseSquare(loc); } catch (GameActionException e) { reallybad(); return false; } }

    public static boolean canSenseObject(GameObject obj)
	{ try { return getRobot().canSenseObject(obj); } catch (GameActionException e) { reallybad(); return false; } }

    public static boolean canAttackSquare(MapLocation loc)
	{ try { return getRobot().canAttackSquare(loc); } catch (GameActionException e) { reallybad(); return false; } }

    private static void reallybad() {
	throw new RuntimeException("REALLY BAD EXCEPTION: please report this to the 6.370 devs.");
    }

}
