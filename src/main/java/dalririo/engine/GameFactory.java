/*
 * Builds a GameWorld from a text map found on the class path plus the two teams' class names.
 * Lines starting with # and blank lines are dropped. The first remaining line gives width, height
 * and round limit, the next height lines give the terrain rows and flag squares, and each later
 * line places a robot as team, type, x and y. Both flags are replaced and placed before the
 * GameWorld is built, because its constructor announces them.
 */
package dalririo.engine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import dalririo.common.MapLocation;
import dalririo.common.RobotType;
import dalririo.common.Team;
import dalririo.common.TerrainType;
import dalririo.engine.objects.Flag;

/**
 * Makes a match from a map file on the class path (maps/NAME) and the two teams' player classes.
 */
public class GameFactory
{
    public GameWorld createGame(String mapName, String teamAClass, String teamBClass)
    {
        // Both class names are checked before the map is read, so a missing team class fails
        // before any parsing.
        checkClass(teamAClass);
        checkClass(teamBClass);
        InputStream in = GameFactory.class.getResourceAsStream("/maps/" + mapName);
        if (in == null)
            throw new RuntimeException("Unknown map: no maps/" + mapName + " on the class path");
        ArrayList lines = new ArrayList();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in)))
        {
            for (String line = r.readLine(); line != null; line = r.readLine())
                if (!line.startsWith("#") && line.trim().length() > 0)
                    lines.add(line);
        }
        catch (IOException e)
        {
            throw new RuntimeException("Can't read map " + mapName + ": " + e);
        }
        // Indexes below count only the kept lines, so comment lines may sit anywhere in the file.
        StringTokenizer t = new StringTokenizer((String)lines.get(0));
        int width = Integer.parseInt(t.nextToken());
        int height = Integer.parseInt(t.nextToken());
        int maxRounds = Integer.parseInt(t.nextToken());
        TerrainType[][] terrain = new TerrainType[width][height];
        // Fresh flags for each game, so one removed forever in an earlier match is back.
        Flag.A = new Flag(Team.A);
        Flag.B = new Flag(Team.B);
        for (int y = 0; y < height; y++)
        {
            String row = (String)lines.get(1 + y);
            for (int x = 0; x < width; x++)
            {
                char c = row.charAt(x);
                // Anything but '~' is land, so the flag letters A and B also mark land squares.
                terrain[x][y] = (c == '~')? TerrainType.WATER: TerrainType.LAND;
                if (c == 'A' || c == 'B')
                    Flag.getTeamFlag(Team.valueOf("" + c)).setLocation(new MapLocation(x, y));
            }
        }
        // Built only after both flags are placed, since the constructor adds their New events to
        // round 0.
        GameWorld world = new GameWorld(terrain, width, height, maxRounds, teamAClass, teamBClass);
        for (int i = 1 + height; i < lines.size(); i++)
        {
            t = new StringTokenizer((String)lines.get(i));
            Team team = Team.valueOf(t.nextToken());
            RobotType type;
            try
            {
                // The token names a public static field: "TANK" gives RobotType.TANK, while "FLAG"
                // finds the inherited ObjectType.FLAG, fails the cast and is reported as a bad
                // robot type.
                type = (RobotType)RobotType.class.getField(t.nextToken()).get(null);
            }
            catch (Exception e)
            {
                throw new RuntimeException("Bad robot type in map " + mapName + ": " + e);
            }
            // Coordinates come as x then y, and addRobot places the robot without any terrain or
            // occupancy check.
            world.addRobot(type, new MapLocation(Integer.parseInt(t.nextToken()), Integer.parseInt(t.nextToken())), team);
        }
        return world;
    }

    private static void checkClass(String name)
    {
        // Only the resource's presence is checked, with dots turned into slashes, so "foo.Bar"
        // looks for foo/Bar.class; the class is not loaded here.
        if (name == null || GameFactory.class.getClassLoader().getResource(name.replace('.', '/') + ".class") == null)
            throw new RuntimeException("Team class not found on the class path: " + name);
    }
}
