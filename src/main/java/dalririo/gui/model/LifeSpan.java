package dalririo.gui.model;

/**
 * The rounds an animation or attribute lasts: from start, for duration rounds.
 */
public class LifeSpan {
    private int _start;
    private int _duration;

    public LifeSpan(int start, int duration) {
        _start = start;
        _duration = duration;
    }

    public int getStart() { return _start; }
    public int getDuration() { return _duration; }

    /**
     * How far round is through the span, from 0 (inclusive) to 1 (exclusive); 0 without a span.
     */
    public static float getProgress(LifeSpan span, float round) {
        if (span == null || span._duration <= 0)
            return 0;
        float progress = (round - span._start) / span._duration;
        if (progress < 0)
            return 0;
        return Math.min(progress, 0.9999f);
    }
}
