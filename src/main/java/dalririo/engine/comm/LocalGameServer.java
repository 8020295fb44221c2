package dalririo.engine.comm;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Serves matches on port 6370, one connection after another, each a MatchServer.
 */
public class LocalGameServer implements Runnable
{
    public static final int PORT = 6370;

    // Read by another thread (ConnectionPane waits for "Listening on port").
    private volatile String status = "Not started";

    public void start()
    {
        new Thread(this, "Dalririo LocalGameServer").start();
    }

    public String getStatus()
    {
        return status;
    }

    public void run()
    {
        try (ServerSocket server = new ServerSocket(PORT))
        {
            status = "Listening on port";
            while (true)
            {
                try (Socket s = server.accept())
                {
                    // The output stream first, flushed, so the client's ObjectInputStream can start.
                    ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
                    out.flush();
                    new MatchServer(new ObjectInputStream(s.getInputStream()), out).run();
                }
                catch (Exception e)
                {
                    System.err.println("LocalGameServer: match not played: " + e);
                }
            }
        }
        catch (IOException ioe)
        {
            status = "Failed: " + ioe;
            System.err.println("LocalGameServer: " + status);
        }
    }

    /** The match server's start: serves until the process is stopped. */
    public static void main(String[] args)
    {
        new LocalGameServer().start();
    }
}
