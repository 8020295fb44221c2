/*
 * Feeds a GameModel hand-built rounds of the events the engine sends and counts the graphics it
 * renders at whole and fractional times. Engine objects are created and changed directly, then
 * wrapped in events for each round. The counts show graphics appearing, changing and giving way
 * from round to round. Earlier rounds still render as before, and times past the last round
 * received are refused.
 */
package dalririo.gui.model;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import dalririo.common.MapLocation;
import dalririo.common.ObjectType;
import dalririo.common.RobotType;
import dalririo.common.Team;
import dalririo.common.TerrainType;
import dalririo.engine.comm.GameEvent;
import dalririo.engine.comm.RoundEvent;
import dalririo.engine.objects.Flag;
import dalririo.engine.objects.GameObject;
import dalririo.engine.objects.Robot;

public class GameModelTest {

    /**
     * Wraps the events in a mutable list under the given round number.
     */
    private static RoundEvent round(int num, GameEvent[] events) {
        return new RoundEvent(num, new ArrayList(Arrays.asList(events)));
    }

    @Test
    public void roundsAsTheEngineSendsThemRenderTheirGraphics() {
        TerrainType[][] terrain = new TerrainType[6][4];
        for (int x = 0; x < 6; x++)
            Arrays.fill(terrain[x], TerrainType.LAND);
        terrain[0][0] = TerrainType.WATER;
        // A 6x4 map, all land except a water square at (0, 0); 100 is passed as the last
        // MatchDataEvent argument.
        GameModel model = new GameModel(new GameEvent.MatchDataEvent(terrain, 6, 4, 100));
        ArtLoader art = new ArtLoader().load();

        Robot a = new Robot(RobotType.SENTRY, new MapLocation(1, 1), Team.A);
        Robot b = new Robot(RobotType.FALCON, new MapLocation(4, 2), Team.B);
        Flag flag = new Flag(Team.B);
        flag.setLocation(new MapLocation(3, 1));
        // A ground-level GameObject that reports the MINE type, used for the mine and its
        // explosion.
        GameObject mine = new GameObject(new MapLocation(5, 3), Team.A) {
            public boolean isAirborne() { return false; }
            public ObjectType getType() { return ObjectType.MINE; }
        };

        model.processRound(round(0, new GameEvent[] { new GameEvent.NewGameObjectEvent(a),
            new GameEvent.NewGameObjectEvent(b), new GameEvent.NewGameObjectEvent(flag) }));
        // terrain, two robots with their energon bar sprite and rectangle, the flag
        assertEquals(8, model.renderRound(0, art).size());

        MapLocation from = a.getLocation();
        // The robot is moved before the events are built, so UpdateGameObjectEvent carries its new
        // location.
        a.setLocation(new MapLocation(2, 1));
        model.processRound(round(1, new GameEvent[] {
            new GameEvent.MoveEvent(a.getID(), from, a.getLocation(), 2),
            new GameEvent.UpdateGameObjectEvent(a) }));
        // Halfway through round 1's move the count is still 8.
        assertEquals(8, model.renderRound(1.5f, art).size());

        model.processRound(round(2, new GameEvent[] {
            new GameEvent.AirAttackEvent(a.getID(), b.getLocation(), 1) }));
        // While the air attack on b's square is in progress, it adds one graphic.
        assertEquals(9, model.renderRound(2.5f, art).size());

        a.pickupFlag(flag);
        model.processRound(round(3, new GameEvent[] { new GameEvent.PickupFlagEvent(a, flag),
            new GameEvent.RemoveGameObjectEvent(flag.getID()), new GameEvent.UpdateGameObjectEvent(a) }));
        // the attack is over; the flag now rides on its carrier
        List graphics = model.renderRound(3, art);
        assertEquals(8, graphics.size());

        a.depositFlag();
        model.processRound(round(4, new GameEvent[] { new GameEvent.DropFlagEvent(a, flag),
            new GameEvent.NewGameObjectEvent(flag), new GameEvent.UpdateGameObjectEvent(a) }));
        assertEquals(8, model.renderRound(4, art).size());
        // a changed after round 3 was processed, yet round 3 still renders equal to the list taken
        // then, so the model keeps each round's state apart from later changes to the engine
        // objects.
        assertEquals(graphics, model.renderRound(3, art));

        model.processRound(round(5, new GameEvent[] { new GameEvent.NewGameObjectEvent(mine) }));
        assertEquals(9, model.renderRound(5, art).size());
        model.processRound(round(6, new GameEvent[] { new GameEvent.GameObjectActionEvent(mine, "explosion") }));
        // the mine gives way to its explosion
        assertEquals(9, model.renderRound(6, art).size());

        model.processRound(round(7, new GameEvent[] { new GameEvent.RemoveGameObjectEvent(b.getID()) }));
        // robot b's three graphics give way to its explosion
        assertEquals(7, model.renderRound(7, art).size());

        model.processRound(round(8, new GameEvent[] { new GameEvent.ShrinkMapEvent() }));
        assertEquals(7, model.renderRound(8, art).size());
        // At 8.5 the shrink adds four graphics that are not yet present at the start of round 8.
        assertEquals(11, model.renderRound(8.5f, art).size());

        model.processRound(round(9, new GameEvent[] { new GameEvent.GameOverEvent(Team.A) }));
        // With the GameOverEvent in round 9, times up to but not including 10 are available, and
        // rendering round 10 throws a RuntimeException.
        assertEquals(9f, model.maxRoundAvailable(), 0f);
        assertTrue(model.roundAvailable(9.5f));
        assertFalse(model.roundAvailable(10));
        try {
            model.renderRound(10, art);
            fail("round 10 has not arrived");
        } catch (RuntimeException e) {
        }
    }
}
