/*
 * Serves one match over a pair of object streams. It waits for a MatchRequest, builds the game
 * from it, sends the match data and the initial round, then runs one round per loop pass and sends
 * each resulting round. A second thread, started only after the request has been read, reads
 * String signals from the same input stream into a synchronized queue. The match loop takes at
 * most one message from that queue per pass, so abort, pause and resume take effect between
 * rounds.
 */
package dalririo.engine.comm;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;

import dalririo.engine.GameFactory;
import dalririo.engine.GameWorld;

public class MatchServer
{
    private MessageQueue msgQueue;

    private ObjectOutputStream out;
    private ObjectInputStream in;

    public MatchServer(ObjectInputStream i, ObjectOutputStream o)
    {
        out = o;
        in = i;
        // The filter is installed before any read, so both the request loop and the reader thread
        // read through it.
        in.setObjectInputFilter(MatchServer::checkIncomingClass);
        msgQueue = new MessageQueue(in);
    }

    //Only match requests and string signals are expected from the client
    private static ObjectInputFilter.Status checkIncomingClass(ObjectInputFilter.FilterInfo info)
    {
        Class c = info.serialClass();
        // Checks that are not about a class, such as depth or size, arrive with a null class and
        // are left undecided.
        if (c == null)
            return ObjectInputFilter.Status.UNDECIDED;
        if (c == MatchRequest.class || c == String.class || c == byte[].class)
            return ObjectInputFilter.Status.ALLOWED;
        return ObjectInputFilter.Status.REJECTED;
    }

    //Sends a RoundEvent across the wire
    private boolean sendRound(RoundEvent event)
    {
        try
        {
            out.writeObject(event);
            // reset clears the stream's record of objects already written, so the next round's
            // objects are written again with their current state instead of as back-references to
            // earlier copies.
            out.reset();
        }
        catch (IOException ioe)
        {
            System.err.println(ioe + " at round " + event.getRoundNum());
            // Only an exception whose message is exactly "Broken pipe" stops the match; any other
            // write failure is logged and the round counts as sent.
            if ("Broken pipe".equals(ioe.getMessage()))
            {
                return false;
            }
        }
        return true;
    }
    
    //Sends the MatchData event
    private boolean sendMatchData(GameWorld gw)
    {
        GameEvent.MatchDataEvent md = gw.getMatchDataEvent();
        try
        {
            out.writeObject(md);
        }
        catch(IOException ioe)
        {
            System.err.println(ioe + " sending match data");
            if ("Broken pipe".equals(ioe.getMessage()))
            {
                return false;
            }
        } 
        
        return true;
    } 
    /*
     * Waits for a MatchRequest, then runs the match until it is over,
     * aborted, or the connection breaks
     */
    public void run()
    {
        Object obj = null;

        // Any other object read first, such as a String signal, is discarded; a read failure ends
        // run before a game is built.
        while(!(obj instanceof MatchRequest))
        {
            try
            {
                obj = in.readObject();
            }
            catch(Exception e)
            {
                System.err.println("GameServer FATAL: Failed to get message: " + e);
                return;
            }
        }

        MatchRequest mr = (MatchRequest) obj;

        System.out.println("\nGameServer: Got match request:" +
                           "\n\tmapName=" + mr.mapName +
                           "\n\tteamA=" + mr.teamA_class +
                           "\n\tteamB=" + mr.teamB_class + "\n");

        GameWorld gw = new GameFactory().createGame(mr.mapName, mr.teamA_class, mr.teamB_class);

        sendMatchData(gw);

        sendRound(gw.getRoundEvent());

        // The reader thread starts only now, so it never reads from the stream at the same time as
        // the request loop above.
        msgQueue.start();

        boolean gameOver = false;
        boolean paused = false;
        while (!gameOver)
        {
             //get message and handle appropriately
            String msg = msgQueue.getMessage();
            if (msg != null)
            {
                if (msg.equals("abort"))
                {
                    System.out.println("GameServer: aborting match");
                    break;
                }
                else if(msg.equals("pause"))
                {
                    paused = true;
                }
                else if(msg.equals("resume"))
                {
                    paused = false;
                }
                else
                {
                    System.err.println("GameServer: unrecognized signal: " + msg);
                }
            }

            //Run a round if not paused:
            if(!paused)
            {
                // stop is called before the last round is sent, so a read failure that comes after
                // it ends the reader quietly instead of queuing an abort.
                gameOver = !gw.oneRound(); 
                if(gameOver)
                    msgQueue.stop();
                // A broken pipe leaves the loop, since no client is left to receive rounds.
                if(!sendRound(gw.getRoundEvent()))
                {
                    break;
                }
            }
            else
            {
                //Rest here while paused:
                try
                {
                    // While paused no round runs, and signals are polled every half second.
                    Thread.sleep(500);
                }
                catch (InterruptedException ie)
                {
                    ie.printStackTrace();
                }
            }
        }
        // Over, aborted or cut off: no player thread is left waiting.
        gw.endRunners();
    }

    class MessageQueue implements Runnable
    {
        /**
         * Volatile because stop() writes it from the match thread while run() reads it on the
         * reader thread.
         */
        private volatile boolean gameOver = false;
        private LinkedList queue;
        private ObjectInputStream in;
        private Thread t;

        public MessageQueue(ObjectInputStream i)
        {
            queue = new LinkedList();
            in = i;
            t = new Thread(this, "Dalririo MessageQueue");
        }

        public String getMessage()
        {
            // The queue is guarded by its own lock because the match thread removes entries while
            // the reader thread appends them.
            synchronized (queue)
            {
                if (queue.size() > 0)
                    return (String)queue.removeFirst();
                else
                    return null;
            }
        }

        public void start()
        {
            t.start();
        }

        public void run()
        {
            while (!gameOver)
            {
                Object obj;
                try
                {
                    obj = in.readObject();
                }
                catch (Exception e)
                {
                    // After stop() or a received abort, a read failure is the expected end, and
                    // the thread returns quietly.
                    if (gameOver)
                        return;
        
                    e.printStackTrace();
                    // A read failure before stop() or an abort means the client is gone: an abort
                    // is queued, so the match loop ends even while paused, and the reader thread
                    // ends with an exception.
                    synchronized (queue)
                    {
                        queue.addLast("abort");
                    }
                    throw new RuntimeException("connection dropped");
                }
                
                if (obj instanceof String)
                {
                    synchronized (queue)
                    {
                        queue.addLast(obj);
                        // After an abort is queued, the reader stops reading further objects.
                        if ( ((String)obj).equals("abort") )
                            gameOver = true;
                    }
                }
                else
                {
                    // Non-String objects that the filter allows, such as byte arrays or a later
                    // MatchRequest, are logged and dropped.
                    System.out.println("MessageQueue: received instance of unrecognized class " + obj.getClass().getName());
                }
            }
        }

        public void stop()
        {
            // Only sets the flag: a reader blocked in readObject keeps waiting until the next
            // object arrives or the read fails.
            gameOver = true;
        }
    }
}
