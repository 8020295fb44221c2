package dalririo.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The kind of a game object. A class rather than an enum, so that RobotType can extend it; each
 * constant resolves to itself after deserialization, so types compare with ==.
 */
public class ObjectType implements Serializable
{
    private static final Map types = new HashMap();

    public static final ObjectType FLAG = new ObjectType("FLAG");
    public static final ObjectType MINE = new ObjectType("MINE");

    private final String name;

    protected ObjectType(String name)
    {
        this.name = name;
        types.put(name, this);
    }

    public boolean isRobot()
    {
        return this instanceof RobotType;
    }

    protected Object readResolve()
    {
        return types.get(name);
    }

    public String toString()
    {
        return name;
    }
}
