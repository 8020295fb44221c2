/*
 * Runs a MatchServer on its own thread against a test client linked by two piped object streams
 * and checks what it sends. serve wires the pipes, starts the server and sends a MatchRequest, and
 * the first reply must then be match data. Each test then reads rounds, sends control strings such
 * as "pause", "resume" and "abort", or closes the link. Finally it expects the server thread and
 * every robot runner thread to have ended.
 */
package dalririo.engine.comm;

import static org.junit.Assert.*;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import dalririo.common.ObjectType;
import dalririo.engine.RulesTest;

public class MatchServerTest
{
    private ObjectOutputStream toServer;
    private ObjectInputStream fromServer;
    private Thread server;

    /** A MatchServer on its own thread over piped object streams, sent a request. */
    private void serve(String map, String teamA, String teamB) throws Exception
    {
        // Each direction gets its own 64 KiB pipe: serverIn carries requests and controls to the
        // server, and clientIn carries its replies.
        PipedInputStream serverIn = new PipedInputStream(1 << 16), clientIn = new PipedInputStream(1 << 16);
        toServer = new ObjectOutputStream(new PipedOutputStream(serverIn));
        // An ObjectInputStream constructor blocks until it reads the stream header, so each header
        // is flushed before the matching input stream is built.
        toServer.flush();
        // Flushed on every write, else the piped reader sees the bytes only at its next 1 s poll.
        ObjectOutputStream out = new ObjectOutputStream(new PipedOutputStream(clientIn) {
            public void write(byte[] b, int off, int len) throws java.io.IOException
            {
                super.write(b, off, len);
                flush();
            }
        });
        out.flush();
        ObjectInputStream in = new ObjectInputStream(serverIn);
        // The server writes through out, the stream that flushes on every write.
        server = new Thread(() -> new MatchServer(in, out).run());
        server.start();
        MatchRequest mr = new MatchRequest();
        mr.mapName = map;
        mr.teamA_class = teamA;
        mr.teamB_class = teamB;
        toServer.writeObject(mr);
        toServer.flush();
        // Built after the request is sent; the header from the flush on out is already in
        // clientIn, so this does not block.
        fromServer = new ObjectInputStream(clientIn);
        assertTrue(fromServer.readObject() instanceof GameEvent.MatchDataEvent);
    }

    private static boolean runnersAlive() throws InterruptedException
    {
        // Polls for about one second, with 50 checks 20 ms apart, and returns false as soon as no
        // thread whose name starts with "RoboVM runner" remains.
        for (int i = 0; i < 50; i++, Thread.sleep(20))
        {
            boolean alive = false;
            for (Iterator it = Thread.getAllStackTraces().keySet().iterator(); it.hasNext(); )
                alive |= ((Thread)it.next()).getName().startsWith("RoboVM runner");
            if (!alive)
                return false;
        }
        return true;
    }

    @Test
    public void aWholeMatchOfTheExamplePlayers() throws Exception
    {
        serve("example1.map", "refplayer.RobotPlayer", "testplayers.defense.RobotPlayer");
        Set live = new HashSet();
        // Every event in round 0 is cast to NewGameObjectEvent, so the round may hold nothing
        // else; it must create two flags and ten robots.
        RoundEvent round = (RoundEvent)fromServer.readObject();
        assertEquals(0, round.getRoundNum());
        RulesTest.check(live, round);
        int flags = 0, robots = 0;
        for (Iterator it = round.getEventsIterator(); it.hasNext(); )
        {
            ObjectType type = (ObjectType)((GameEvent.NewGameObjectEvent)it.next()).getProperty("type");
            flags += type == ObjectType.FLAG ? 1 : 0;
            robots += type.isRobot() ? 1 : 0;
        }
        assertEquals(2, flags);
        assertEquals(10, robots);
        GameEvent last = null;
        // Reads rounds until the last event of the latest non-empty round is a GameOverEvent; each
        // round must be numbered one more than the one before and pass check against the live ids.
        while (!(last instanceof GameEvent.GameOverEvent))
        {
            RoundEvent next = (RoundEvent)fromServer.readObject();
            assertEquals(round.getRoundNum() + 1, next.getRoundNum());
            RulesTest.check(live, next);
            for (Iterator it = next.getEventsIterator(); it.hasNext(); )
                last = (GameEvent)it.next();
            round = next;
        }
        // After game over the server thread must exit within 5 seconds and leave no runner
        // threads.
        server.join(5000);
        assertFalse(server.isAlive());
        assertFalse(runnersAlive());
    }

    @Test
    public void pauseResumeAndAbort() throws Exception
    {
        serve("rules.map", "testbots.RobotPlayer", "testbots.RobotPlayer");
        List rounds = new ArrayList();
        // Drains everything the server sends into rounds until a read fails, which happens once
        // the server is gone.
        Thread reader = new Thread(() -> {
            try
            {
                while (true)
                {
                    Object o = fromServer.readObject();
                    synchronized (rounds) { rounds.add(o); }
                }
            }
            catch (Exception e)
            {
                // the server is gone
            }
        });
        reader.start();
        toServer.writeObject("pause");
        toServer.flush();
        // One second lets any round already in flight arrive; no more may arrive in the next 700
        // ms while paused.
        Thread.sleep(1000);
        int paused = rounds.size();
        Thread.sleep(700);
        assertEquals(paused, rounds.size());
        toServer.writeObject("resume");
        toServer.flush();
        // Waits up to 2 seconds for a new round after resuming.
        for (int i = 0; i < 100 && rounds.size() == paused; i++)
            Thread.sleep(20);
        assertTrue(rounds.size() > paused);
        toServer.writeObject("abort");
        toServer.flush();
        server.join(3000);
        assertFalse(server.isAlive());
        assertFalse(runnersAlive());
        reader.join(3000);
        // The last round received before the abort must hold no GameOverEvent, since the match was
        // stopped rather than played out.
        Iterator it = ((RoundEvent)rounds.get(rounds.size() - 1)).getEventsIterator();
        while (it.hasNext())
            assertFalse(it.next() instanceof GameEvent.GameOverEvent);
    }

    @Test
    public void aClientGoneWhilePausedEndsTheMatch() throws Exception
    {
        serve("rules.map", "testbots.RobotPlayer", "testbots.RobotPlayer");
        toServer.writeObject("pause");
        toServer.flush();
        Thread.sleep(500);
        // Closing the client's output while paused must still end the server within 3 seconds.
        toServer.close();
        server.join(3000);
        assertFalse(server.isAlive());
        assertFalse(runnersAlive());
    }
}
