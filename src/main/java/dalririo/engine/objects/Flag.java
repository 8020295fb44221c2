package dalririo.engine.objects;

import dalririo.common.MapLocation;
import dalririo.common.ObjectType;
import dalririo.common.Team;

/*
 * There are only two Flags in a match: one for each team
 * Naturally, there shall only be one instance of Flag
 * created for each team.
 * The static Flag.A and Flag.B represent the only ones,
 * and game worlds must all refer to the same.
 */
public class Flag extends GameObject
{
    private Robot carrier;
    private boolean goneForever = false;

    /**
     * These two instances are shared statically, so every game world sees the same flags and their
     * carrier and location state.
     */
    public static Flag A = new Flag(Team.A);
    public static Flag B = new Flag(Team.B);

    /*
     * Creates a new Flag for this team
     * should only be called internally
     * by the static flags A and B
     */
    public Flag(Team t)
    {
        // A flag starts with no location of its own.
        super(null, t);
        this.goneForever = false;
    }

    public static final Flag getTeamFlag(Team team)
    {
        // Any other team, NEUTRAL included, yields null.
        if (team == Team.A)
            return A;
        else if (team == Team.B)
            return B;

        return null;
    }

    public static final Flag getFlagAtLocation(MapLocation loc) {
        if ( A.getLocation().equals(loc) )
            return A;
        else if ( B.getLocation().equals(loc) )
            return B;

        return null;
    }

    /*
     * To abstract carrier/normal realization
     * we can use this method for both cases
     */
    public MapLocation getLocation()
    {
        // While carried, the flag follows its carrier; the stored location is used only when no
        // carrier is set.
        if (carrier == null) {
            return super.getLocation();
        } else {
            return carrier.getLocation(); //carriers do not control flags directly
        }
    }

    public boolean isAirborne()
    {
        return false;
    }

    public ObjectType getType()
    {
        return ObjectType.FLAG;
    }

    public void setCarrier(Robot c)
    {
        this.carrier = c;
    }

    /*Marks this flag as removed from the game for good*/
    public void removeForever()
    {
        goneForever = true;
    }

    public boolean isGoneForever()
    {
        return goneForever;
    }

    /**
     * Clearing the carrier makes getLocation return the stored location again.
     */
    public void drop(MapLocation loc) {
        setLocation(loc);
        carrier = null;
    }

    public String toString()
    {
        return "[Flag" + this.getID() + " " +  this.getTeam() + " location:" + this.getLocation() + "]";
    }
}
