/*
 * Runs one match on its own thread and feeds the window the rounds to draw. run builds a Match,
 * loads art, wraps the game model in a RoundRenderer, installs a ConstantRoundModel at round 0,
 * sets up the canvas and game panel through DalririoWindow, then calls match.run on this thread.
 * Each nested RoundModel is a GraphicsSource: when the canvas asks for graphics, nextRoundToDraw
 * picks a float round number and the shared RoundRenderer renders it. The models differ only in
 * how that round moves between calls.
 */
package dalririo.gui;

import java.util.List;

import dalririo.gui.graphics.GraphicsSource;
import dalririo.gui.model.ArtLoader;
import dalririo.gui.model.GameModel;
import dalririo.gui.model.Match;
import dalririo.gui.panes.ConnectionPane;

public class MatchRunner implements Runnable {
    private String _hostname;
    private int _port;
    private String _mapname;
    private String _teamAClass;
    private String _teamBClass;
    private Thread _t;
    
    public MatchRunner(String hostname, int port, String mapname, String teamAClass, 
                       String teamBClass) {        
        _hostname = hostname;
        _port = port;
        _mapname = mapname;
        _teamAClass = teamAClass;
        _teamBClass = teamBClass;
        _t = new Thread(this, "Dalririo MatchRunner");
    }
    
    public void start() {
        _t.start();
    }
    
    public void stop() {
    }
            
    public void run() {
        Match match = null;
        try {
            match = new Match(_hostname, _port, _mapname, _teamAClass, _teamBClass);
            ConnectionPane.progress("match created successfully!");
        } catch (Exception e) {
            System.out.println("connection failed...");
            e.printStackTrace();
            DalririoWindow.getInstance().gameError("Connection Failed");
            return;
        }
        
        ConnectionPane.progress("Loading Art...");
        ArtLoader art = new ArtLoader().load();
        
        RoundRenderer renderer = new RoundRenderer(match.getGameModel(), art); 
        
        // Fixed at round 0, so the display stays on one frame until another model is passed to
        // DalririoWindow.setRoundModel.
        RoundModel roundModel = new ConstantRoundModel(renderer,0);
        
        ConnectionPane.progress("Creating OpenGL Graphics...");
        // Must come before setRoundModel, which calls into the canvas this creates.
        DalririoWindow.getInstance().createSpriteCanvas(match, art);
        DalririoWindow.getInstance().setRoundModel(roundModel);
        
        renderer.renderRound(0);
        
        ConnectionPane.progress("Activating Game Display...");
        DalririoWindow.getInstance().activateGamePanel(renderer);
        
        match.run();
    }
    
    
    public static class RoundRenderer {
        private GameModel _model;
        private ArtLoader _art;
        
        public RoundRenderer(GameModel model, ArtLoader art) {
            _model = model;
            _art = art;
            // Registers itself with the model, so the model holds whichever renderer was built for
            // it last; the copy constructor registers its copy the same way.
            model.setRenderer(this);
        }
        
        public RoundRenderer(RoundRenderer r) {
            this(r._model, r._art);
        }
        
        /**
         * The list returned is what SpriteCanvas draws, in list order.
         */
        public List renderRound(float roundNum) {
            return _model.renderRound(roundNum, _art);
        }
        
        public boolean roundAvailable(float roundNum) {
            return _model.roundAvailable(roundNum);
        }
        
        public float minRoundAvailable() {
            return _model.minRoundAvailable();
        }
        
        public float maxRoundAvailable() {
            return _model.maxRoundAvailable();
        }

        public boolean isLastRoundAvailable() {
            return _model.isGameOver();
        }
        
        public float maxPossibleRound() {
            return _model.maxPossibleRound();
        }
        
        public void notifyRoundsAvailableChange() {
            // Nothing to do: the round models ask the renderer for the available rounds each frame.
        }
    }
    
    public static abstract class RoundModel implements GraphicsSource {
        protected RoundRenderer _renderer;
        
        public RoundModel(RoundRenderer renderer) {
            _renderer = renderer;
        }
        
        public RoundRenderer getRenderer() {
            return _renderer;
        }
        
        public abstract float nextRoundToDraw();
        
        /**
         * SpriteCanvas.display calls this once per frame, so each nextRoundToDraw call counts as
         * one frame.
         */
        public List getGraphicsList() {
            return _renderer.renderRound(nextRoundToDraw());
        }
    }
    
    public static class ConstantRoundModel extends RoundModel {
        private float _round;
        
        public ConstantRoundModel(RoundRenderer renderer, float round) {
            super(renderer);
            _round = round;
        }
        
        public float nextRoundToDraw() {
            return _round;
        }
    }
    
    /**
     * Advances a fixed rate per call regardless of wall time: rate 0.5 from 0 asks for 0, 0.5, 1.0
     * and so on. An unavailable round is replaced by the latest available one while the counter
     * keeps advancing.
     */
    public static class CallLinearRoundModel extends RoundModel {
        private float _rate;
        private float _round;
        
        public CallLinearRoundModel(RoundRenderer renderer, float rate, float start) {
            super(renderer);
            _rate = rate;
            _round = start;
        }
        
        public float nextRoundToDraw() {
            float r = _round;
            _round += _rate;
            if (!_renderer.roundAvailable(r)) {
                r = _renderer.maxRoundAvailable();
            }
            return r;
        }
    }
    
    /**
     * Starts at round 500 and reverses the rate when the counter reaches 700 or drops below 500.
     * With rate 50 it returns 500, 550 … 700, 650 … 500, 450, 500 and repeats, so drawn rounds
     * swing between 450 and 700.
     */
    public static class FunkyRoundModel extends RoundModel {
        private float _rate;
        private float _round;
        
        public FunkyRoundModel(RoundRenderer renderer, float rate, float start) {
            super(renderer);
            _rate = rate;
            _round = 500;
        }
        
        public float nextRoundToDraw() {
            float r = _round;
            _round += _rate;
            if (_round >= 700) {
            	_rate = -_rate;
            }
            if (_round < 500) {
            	_rate = -_rate;
            }
            	
            
            if (!_renderer.roundAvailable(r)) {
                r = _renderer.maxRoundAvailable();
            }
            return r;
        }
    }
    
    /* SmoothRoundModel: advances the displayed round at a steady rate while staying
     * behind the latest round received from the server.  The rate is capped using a
     * short history of server progress, and drawing pauses (buffers) when the
     * displayed round gets too close to the latest available one.
     */

    public static class SmoothRoundModel extends RoundModel {
        /**
         * Ring buffer of at most 10 samples of the latest available round, taken at least 100 ms
         * apart.
         */
        private static final int HISTORY_SIZE = 10;
        private static final int HISTORY_MILLIS_BETWEEN = 100;
        /**
         * Hysteresis: drawing pauses when the lead over the latest round drops below 20 and
         * resumes only once it reaches 150, so buffering does not flicker around one threshold.
         */
        private static final int START_BUFFERING = 20;
        private static final int STOP_BUFFERING = 150;
        /**
         * The rate cap aims to close the gap to 100 rounds behind the latest over about 1000
         * calls, on top of the server's own rounds per call.
         */
        private static final int TARGET_LAG = 100;
        private static final int CALL_THINK_AHEAD = 1000;
        private static final int RECALC_MILLIS_BETWEEN = 100;
        private int [] _historyTimes = new int[HISTORY_SIZE];
        private float [] _historyRounds = new float[HISTORY_SIZE];
        /**
         * Calls made while each sample was the newest; getServerRoundsPerCall divides round
         * progress by these.
         */
        private int [] _historyCounts = new int[HISTORY_SIZE];
        private int _historyLength = 0;
        private int _historyLastIndex = 0;
        /**
         * Time of the first sample; stored times are int millis since this.
         */
        private long _timeBase;
        private boolean _buffering = false;
    
        private float _currentRound;
        private long _nextRecalcAfter = 0;
        private float _desiredRate;
        private float _currentRate;

        public SmoothRoundModel(RoundRenderer r, float startRound, float desiredRate) {
            super(r);
            _currentRound = startRound;
            _desiredRate = desiredRate;
        }

        private void bufferingDecide(float diff) {
            if (_buffering) {
                _buffering = diff < STOP_BUFFERING;
            } else {
                _buffering = diff < START_BUFFERING;
            }
        }

        public float nextRoundToDraw() {
            float maxRound = _renderer.maxRoundAvailable();
            float diff = maxRound - _currentRound;
            long curTime = System.currentTimeMillis();

            addToHistory(curTime, maxRound);
            
            // Also recalculates early when the next step would reach the latest round, so the rate
            // is cut before the display catches up.
            if (curTime > _nextRecalcAfter || _currentRound + _currentRate >= maxRound) {
                // Recalculate current rate & buffering
                if (_renderer.isLastRoundAvailable()) {
                    // After game over there is nothing to wait for, so play at the desired rate
                    // without buffering.
                    _currentRate = _desiredRate;
                    _buffering = false;
                } else {
                    bufferingDecide(diff);
                    float serverRate = getServerRoundsPerCall();
                    // Example: latest 500, current 300, server 0.2 per call gives
                    // (500-100-300)/1000+0.2 = 0.3, capping a desired 0.5; at current 450 it is
                    // 0.15. A negative cap starts buffering and keeps the old rate.
                    float maxRate = (maxRound - TARGET_LAG - _currentRound) / 
                        CALL_THINK_AHEAD + serverRate;
                    if (maxRate < 0) {
                        _buffering = true;
                    } else if (_desiredRate > maxRate) {
                        _currentRate = maxRate;
                    } else {
                        _currentRate = _desiredRate;
                    }
                }
                _nextRecalcAfter = curTime + RECALC_MILLIS_BETWEEN;
            }
            
            if (!_buffering) {
                _currentRound += _currentRate;
                // Never draws past the latest round; reaching it before game over forces buffering
                // until the lead grows again.
                if (_currentRound >= maxRound) {
                    _currentRound = maxRound;
                    if (!_renderer.isLastRoundAvailable()) {
                        _buffering = true;
                    }
                }
            }
            return _currentRound;
        }
        
        /**
         * Average rounds gained per call from the oldest kept sample to the newest. Example:
         * samples at rounds 10 and 16 with 30 calls recorded after the first give 0.2. Returns 0
         * until two samples exist.
         */
        private float getServerRoundsPerCall() {
            if (_historyLength < 2) {
                return 0.0f;
            }
            float lastRound = _historyRounds[_historyLastIndex];
            int counts = 0;
            int index = _historyLastIndex;
            for (int i = 1; i < _historyLength; i++) {
                if (--index < 0) index += HISTORY_SIZE;
                counts += _historyCounts[index];
            }
            float firstRound = _historyRounds[index];
            return (lastRound - firstRound) / counts;
        }
        
        private void addToHistory(long time, float round) {
            int intTime;
            boolean doAdd;
            if (_historyLength < 1) {
                // First time around
                _timeBase = time;
                intTime = 0;
                doAdd = true;
            } else {
                intTime = (int)(time - _timeBase);
                int lastTime = _historyTimes[_historyLastIndex];
                // A new sample is taken only if at least 100 ms passed since the newest one.
                doAdd = (intTime - lastTime >= HISTORY_MILLIS_BETWEEN);
                // Every call after the first bumps the newest sample's call count, whether or not
                // a new sample follows.
                _historyCounts[_historyLastIndex]++;
            }
            
            if (!doAdd) return;
            
            int index = _historyLastIndex + 1;
            // Once the ring is full each new sample overwrites the oldest and the length stays at
            // 10.
            if (index == HISTORY_SIZE) {
                index = 0;
            }
            _historyTimes[index] = intTime;
            _historyRounds[index] = round;
            _historyCounts[index] = 0;
            
            _historyLastIndex = index;
            if (_historyLength < HISTORY_SIZE) {
                _historyLength++;
            }
        }
    }
    
}
