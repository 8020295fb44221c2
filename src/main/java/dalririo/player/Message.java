package dalririo.player;

import dalririo.common.MapLocation;

/**
 * What robots broadcast: players fill any of the arrays. Broadcasting costs energon per byte:
 * 4 for each int, 1 for each character of a string, 8 for each location.
 */
public class Message {

    public int[] ints;
    public String[] strings;
    public MapLocation[] locations;

    public int getNumBytes() {
	int n = 0;
	if (ints != null)
	    n += 4 * ints.length;
	if (strings != null)
	    for (int i = 0; i < strings.length; i++)
		n += (strings[i] == null) ? 0 : strings[i].length();
	if (locations != null)
	    n += 8 * locations.length;
	return n;
    }
}
