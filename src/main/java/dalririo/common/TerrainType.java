package dalririo.common;

/**
 * LAND is open to every robot; WATER only to air robots.
 */
public enum TerrainType
{
    LAND, WATER
}
