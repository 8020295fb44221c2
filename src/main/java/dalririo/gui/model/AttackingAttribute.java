package dalririo.gui.model;

import dalririo.common.MapLocation;

/**
 * A robot's attack on a square, over the attack's delay rounds. Type: 1 ground, 2 air, 0 other.
 */
public class AttackingAttribute {
    private MapLocation _target;
    private int _type;
    private LifeSpan _lifeSpan;

    public AttackingAttribute(MapLocation target, int type, int startRound, int duration) {
        _target = target;
        _type = type;
        _lifeSpan = new LifeSpan(startRound, duration);
    }

    public LifeSpan getLifeSpan() { return _lifeSpan; }
    public int getType() { return _type; }
    public MapLocation getTarget() { return _target; }

    public float getProgress(float round) {
        return LifeSpan.getProgress(_lifeSpan, round);
    }
}
