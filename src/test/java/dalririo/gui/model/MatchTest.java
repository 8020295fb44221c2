/*
 * Plays a full match between two example players through a LocalGameServer on this machine. It
 * checks that the model reaches game over with a renderable last round, and that an unknown map
 * makes the Match constructor throw.
 */
package dalririo.gui.model;

import static org.junit.Assert.*;

import org.junit.Test;

import dalririo.engine.comm.LocalGameServer;

public class MatchTest {

    @Test(timeout = 120000)
    public void matchAgainstALocalServerPlaysToGameOver() throws Exception {
        LocalGameServer server = new LocalGameServer();
        server.start();
        // Polls every 10 ms until the server reports that it is listening; the match then connects
        // to port 6370.
        while (!server.getStatus().equals("Listening on port"))
            Thread.sleep(10);

        Match match = new Match("localhost", 6370, "example1.map",
                                "refplayer.RobotPlayer", "testplayers.defense.RobotPlayer");
        GameModel model = match.getGameModel();
        assertFalse(model.isGameOver());
        match.run();
        assertTrue(model.isGameOver());
        assertTrue(model.maxRoundAvailable() > 0);
        assertNotNull(model.renderRound(model.maxRoundAvailable(), new ArtLoader().load()));

        try {
            new Match("localhost", 6370, "no-such.map", "refplayer.RobotPlayer", "refplayer.RobotPlayer");
            fail("an unknown map makes no match");
        } catch (Exception e) {
        }
    }
}
