package dalririo.gui.model;

import java.io.EOFException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Iterator;

import dalririo.engine.comm.GameEvent;
import dalririo.engine.comm.MatchRequest;
import dalririo.engine.comm.RoundEvent;

/**
 * One match as the client sees it: the connection to the match server and the GameModel that its
 * rounds go into.
 */
public class Match {
    private Socket _socket;
    private ObjectInputStream _in;
    private GameModel _model;

    /**
     * Connects, asks for the match and reads its match data, so the model exists before run().
     */
    public Match(String host, int port, String mapName, String teamA, String teamB) throws Exception {
        _socket = new Socket(host, port);
        ObjectOutputStream out = new ObjectOutputStream(_socket.getOutputStream());
        out.flush();
        _in = new ObjectInputStream(_socket.getInputStream());

        MatchRequest request = new MatchRequest();
        request.mapName = mapName;
        request.teamA_class = teamA;
        request.teamB_class = teamB;
        out.writeObject(request);
        out.flush();

        _model = new GameModel((GameEvent.MatchDataEvent) _in.readObject());
    }

    public GameModel getGameModel() {
        return _model;
    }

    /**
     * Hands each round to the model until the stream ends.
     */
    public void run() {
        try {
            while (true) {
                RoundEvent round = (RoundEvent) _in.readObject();
                _model.processRound(round);
                for (Iterator iter = round.getEventsIterator(); iter.hasNext(); ) {
                    Object evt = iter.next();
                    if (evt instanceof GameEvent.GameOverEvent) {
                        _model.gameOver();
                        System.out.println(evt);
                    }
                }
            }
        } catch (EOFException e) {
            // the server closed the match
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                _socket.close();
            } catch (Exception e) {}
        }
    }
}
