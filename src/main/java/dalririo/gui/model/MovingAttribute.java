package dalririo.gui.model;

import dalririo.common.MapLocation;

/**
 * A robot's move from one square to another, over the move's delay rounds.
 */
public class MovingAttribute {
    private MapLocation _from;
    private LifeSpan _lifeSpan;

    public MovingAttribute(MapLocation from, MapLocation to, int startRound, int duration) {
        _from = from;
        _lifeSpan = new LifeSpan(startRound, duration);
    }

    public MapLocation getFromSquare() { return _from; }

    public float getProgress(float round) {
        return LifeSpan.getProgress(_lifeSpan, round);
    }
}
