/*
 * Holds the state shared by engine objects: an integer ID, a location and a team, while subclasses
 * supply the type and whether the object is airborne.
 */
package dalririo.engine.objects;

import dalririo.common.MapLocation;
import dalririo.common.ObjectType;
import dalririo.common.Team;

/*
* GameObjects chiefly serve as internal data structures for the
* GameWorld.
*
*/
public abstract class GameObject
{
    private static int nextID = 1;
    private int id;
    private MapLocation loc;
    private Team team;

    public GameObject(MapLocation l, Team t)
    {
        // IDs come from a counter shared by all objects that starts at 1, so the first object
        // built gets 1 and the next gets 2; equals and hashCode use only this ID.
        this.id = nextID++;
        this.loc = l;
        this.team = t;
    }

    public final void setLocation(MapLocation newLoc)
    {
        loc = newLoc;
    }

    public Team getTeam()
    {
        return this.team;
    }

    public MapLocation getLocation()
    {
        return this.loc;
    }

    public int getID()
    {
        return this.id;
    }

    public void process(){}
    
    public abstract boolean isAirborne();
    
    public boolean equals(Object obj)
    { 
        return obj instanceof GameObject && ((GameObject)obj).id == id;
    }
    
    public int hashCode()
    {
        return id;
    }

    public abstract ObjectType getType();
}
