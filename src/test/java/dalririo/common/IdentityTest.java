/*
 * Checks that constants of several common types come back as the very same instances after a round
 * trip through Java object serialization, so comparing deserialized values with == keeps working.
 */
package dalririo.common;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class IdentityTest {

    @Test
    public void constantsKeepIdentityThroughAnObjectStream() throws Exception {
	Object[] sent = { Team.A, Team.NEUTRAL, Direction.SOUTH_WEST, Direction.OMNI, TerrainType.WATER,
			  ObjectType.FLAG, ObjectType.MINE, RobotType.SENTRY, RobotType.BOMBER };
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	ObjectOutputStream out = new ObjectOutputStream(bytes);
	out.writeObject(sent);
	out.close();
	Object[] got = (Object[]) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	for (int i = 0; i < sent.length; i++)
	    assertSame(sent[i], got[i]);
	// got[7] is RobotType.SENTRY, which the cast shows is also an ObjectType, and it reports
	// itself as a robot while the flag type does not.
	assertTrue(((ObjectType) got[7]).isRobot());
	assertFalse(((ObjectType) got[5]).isRobot());
    }
}
