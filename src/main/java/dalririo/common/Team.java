package dalririo.common;

public enum Team
{
    A, B, NEUTRAL;

    /**
     * The other playing team; NEUTRAL stays NEUTRAL.
     */
    public Team opponent()
    {
        if (this == A)
            return B;
        if (this == B)
            return A;
        return NEUTRAL;
    }
}
