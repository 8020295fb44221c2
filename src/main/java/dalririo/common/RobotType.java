/*
 * Defines the four robot kinds as fixed instances whose figures are filled in by a static block
 * after all four exist, with one getter per figure. Construction goes through ObjectType, which
 * records each name so a deserialized type resolves back to the same instance. The getters return
 * stored fields, except the two cone getters, which turn an angle into the cosine of its half.
 * Engine code such as GameActionController reads these figures for attack capability, spawn cost
 * and sensing.
 */
package dalririo.common;

/**
 * The four robot types and their figures. SENTRY and TANK are ground robots; FALCON and BOMBER
 * fly.
 */
public class RobotType extends ObjectType
{
    /**
     * Static initializers run in textual order, so these four objects exist before the static
     * block below assigns their figures; the superclass, and with it ObjectType's name map, is
     * initialized first.
     */
    public static final RobotType SENTRY = new RobotType("SENTRY");
    public static final RobotType TANK = new RobotType("TANK");
    public static final RobotType FALCON = new RobotType("FALCON");
    public static final RobotType BOMBER = new RobotType("BOMBER");

    /**
     * Until the static block runs, every figure holds Java's default of 0 or false.
     */
    private double startEnergon, maxEnergon, fullEnergon, attackPower;
    private int broadcastRadius, sensorRadius, attackRadiusMin, attackRadiusMax;
    private int moveDelayOrthogonal, moveDelayDiagonal, attackDelay, spawnDelay, wakeDelay, mineDelay;
    private double sensorAngle, attackAngle;
    private boolean canLayMine, isAirborne, canAttackAir, canAttackGround;
    private int bytecodesPerRound;

    static {
        // startEnergon is also the price GameActionController.spawn charges the spawner, so a
        // robot needs at least 50 energon to spawn a SENTRY.
        SENTRY.startEnergon = 50;
        SENTRY.maxEnergon = 100;
        SENTRY.fullEnergon = 75;
        SENTRY.broadcastRadius = 6;
        SENTRY.moveDelayOrthogonal = 2;
        SENTRY.moveDelayDiagonal = 3;
        SENTRY.attackDelay = 2;
        SENTRY.spawnDelay = 10;
        SENTRY.wakeDelay = 10;
        SENTRY.mineDelay = 5;
        SENTRY.canLayMine = true;
        SENTRY.isAirborne = false;
        SENTRY.sensorRadius = 5;
        SENTRY.sensorAngle = 360;
        SENTRY.attackRadiusMin = 0;
        SENTRY.attackRadiusMax = 2;
        SENTRY.attackAngle = 360;
        SENTRY.attackPower = 4;
        SENTRY.canAttackAir = true;
        SENTRY.canAttackGround = true;
        SENTRY.bytecodesPerRound = 2000;

        TANK.startEnergon = 60;
        TANK.maxEnergon = 120;
        TANK.fullEnergon = 90;
        TANK.broadcastRadius = 6;
        TANK.moveDelayOrthogonal = 4;
        TANK.moveDelayDiagonal = 6;
        TANK.attackDelay = 4;
        TANK.spawnDelay = 10;
        TANK.wakeDelay = 15;
        // With canLayMine false, this zero delay is never used by the mine-laying path.
        TANK.mineDelay = 0;
        TANK.canLayMine = false;
        TANK.isAirborne = false;
        TANK.sensorRadius = 4;
        TANK.sensorAngle = 180;
        TANK.attackRadiusMin = 2;
        TANK.attackRadiusMax = 5;
        TANK.attackAngle = 90;
        TANK.attackPower = 8;
        TANK.canAttackAir = false;
        TANK.canAttackGround = true;
        TANK.bytecodesPerRound = 2000;

        FALCON.startEnergon = 40;
        FALCON.maxEnergon = 80;
        FALCON.fullEnergon = 60;
        FALCON.broadcastRadius = 8;
        FALCON.moveDelayOrthogonal = 1;
        FALCON.moveDelayDiagonal = 2;
        FALCON.attackDelay = 2;
        FALCON.spawnDelay = 10;
        FALCON.wakeDelay = 10;
        FALCON.mineDelay = 0;
        FALCON.canLayMine = false;
        // Airborne robots are checked against the air layer in free-square and robot lookups, and
        // GameActionController.attack rejects attackGround for a FALCON before any range check
        // because canAttackGround is false.
        FALCON.isAirborne = true;
        FALCON.sensorRadius = 7;
        FALCON.sensorAngle = 360;
        FALCON.attackRadiusMin = 0;
        FALCON.attackRadiusMax = 2;
        FALCON.attackAngle = 180;
        FALCON.attackPower = 3;
        FALCON.canAttackAir = true;
        FALCON.canAttackGround = false;
        FALCON.bytecodesPerRound = 2000;

        BOMBER.startEnergon = 50;
        BOMBER.maxEnergon = 100;
        BOMBER.fullEnergon = 75;
        BOMBER.broadcastRadius = 6;
        BOMBER.moveDelayOrthogonal = 3;
        BOMBER.moveDelayDiagonal = 4;
        BOMBER.attackDelay = 5;
        BOMBER.spawnDelay = 10;
        BOMBER.wakeDelay = 15;
        BOMBER.mineDelay = 5;
        BOMBER.canLayMine = true;
        BOMBER.isAirborne = true;
        BOMBER.sensorRadius = 5;
        BOMBER.sensorAngle = 180;
        BOMBER.attackRadiusMin = 0;
        BOMBER.attackRadiusMax = 1;
        BOMBER.attackAngle = 360;
        BOMBER.attackPower = 10;
        // A BOMBER can only hit ground targets; attackAir from one fails on this flag.
        BOMBER.canAttackAir = false;
        BOMBER.canAttackGround = true;
        BOMBER.bytecodesPerRound = 2000;
    }

    /**
     * Private, so no types exist beyond the four constants.
     */
    private RobotType(String name)
    {
        super(name);
    }

    public double startEnergon() { return startEnergon; }
    public double maxEnergon() { return maxEnergon; }
    public double fullEnergon() { return fullEnergon; }
    public int broadcastRadius() { return broadcastRadius; }
    public int moveDelayOrthogonal() { return moveDelayOrthogonal; }
    public int moveDelayDiagonal() { return moveDelayDiagonal; }
    public int attackDelay() { return attackDelay; }
    public int spawnDelay() { return spawnDelay; }
    public int wakeDelay() { return wakeDelay; }
    public int mineDelay() { return mineDelay; }
    public boolean canLayMine() { return canLayMine; }
    public boolean isAirborne() { return isAirborne; }
    public int sensorRadius() { return sensorRadius; }
    public double sensorAngle() { return sensorAngle; }
    /**
     * Computed on each call from the cone angle: 360 gives cos(180°) = -1, and 180 gives cos(90°),
     * about 6e-17 rather than exactly zero.
     */
    public double sensorCosHalfTheta() { return Math.cos(Math.toRadians(sensorAngle / 2)); }
    public int attackRadiusMin() { return attackRadiusMin; }
    public int attackRadiusMax() { return attackRadiusMax; }
    public double attackAngle() { return attackAngle; }
    /**
     * TANK's 90-degree cone gives cos(45°) ≈ 0.7071; FALCON's 180 gives a value just above zero,
     * and 360 gives -1.
     */
    public double attackCosHalfTheta() { return Math.cos(Math.toRadians(attackAngle / 2)); }
    public double attackPower() { return attackPower; }
    public int bytecodesPerRound() { return bytecodesPerRound; }
    public boolean canAttackAir() { return canAttackAir; }
    public boolean canAttackGround() { return canAttackGround; }
}
