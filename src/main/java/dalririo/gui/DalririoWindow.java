/*
 * Holds the client's one main window as a static singleton and swaps its contents from a
 * connection screen to the game display. init, which main calls, builds an 800x600 frame with a
 * ConnectionPane in a GridBagLayout and shows it. The game display must later be installed in this
 * order: createSpriteCanvas first, then setRoundModel, which uses that canvas, then
 * activateGamePanel, which replaces the content pane, resizes the frame and starts the canvas
 * animation.
 */
package dalririo.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import dalririo.gui.graphics.GraphicsSource;
import dalririo.gui.graphics.SpriteCanvas;
import dalririo.gui.model.ArtLoader;
import dalririo.gui.model.Match;
import dalririo.gui.panes.ConnectionPane;
import dalririo.gui.panes.GamePane;

public class DalririoWindow {
    
    /**
     * Set -Ddalririo.smallWindow=true to get the 400x300 game window instead of 1024x768.
     */
    static final boolean SMALL_WINDOW =
        Boolean.valueOf(System.getProperty("dalririo.smallWindow", "false")).booleanValue();
    /**
     * Set once by the static block from SMALL_WINDOW; activateGamePanel resizes the frame to these
     * values.
     */
    public static int GAME_INIT_WIDTH;
    public static int GAME_INIT_HEIGHT;
    public static final int INIT_WIDTH = 800;
    public static final int INIT_HEIGHT = 600;
    
    private JFrame _mainFrame = new JFrame("Dalririo Client");
    private GamePane _gamePane;
    private ConnectionPane _connPane;
    private SpriteCanvas _spriteCanvas;
    
    private Match _match;
    private ArtLoader _art;
    
    /**
     * Null until init runs, so getInstance returns null before that.
     */
    private static DalririoWindow _singleton;

    static {
        if (SMALL_WINDOW) {
            GAME_INIT_WIDTH = 400;
            GAME_INIT_HEIGHT = 300;
        } else {
            GAME_INIT_WIDTH = 1024;
            GAME_INIT_HEIGHT = 768;
        }
    }
    
    public static DalririoWindow getInstance() {
        return _singleton;
    }
    
    public static void init() {
        _singleton = new DalririoWindow();
    }
    
    private DalririoWindow() {
        // Assigned here as well as in init so getInstance already returns this window while the
        // constructor is still running.
        _singleton = this;
        _mainFrame.setSize(INIT_WIDTH,INIT_HEIGHT);

        _mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);        
        
        _connPane = new ConnectionPane();
        _connPane.init();
                        
        GridBagLayout gbl = new GridBagLayout();
        _mainFrame.getContentPane().setLayout(gbl);
        
        GridBagConstraints gbc = new GridBagConstraints();
        // With fill NONE, zero weights and one component, GridBagLayout keeps the pane at its
        // preferred size and centres it in the frame.
        gbc.fill = GridBagConstraints.NONE;
        gbl.setConstraints(_connPane, gbc);
        _mainFrame.getContentPane().add(_connPane);
        
        _mainFrame.show();

        _connPane.focusOnConnect();
    }
    
    public JFrame getFrame() {
        return _mainFrame;
    }
    
    public void createSpriteCanvas(Match match, ArtLoader art) {
        _art = art;
        _match = match;
        // The canvas is sized in world pixels from the game grid, the size SpriteCanvas.reshape
        // fits into the window.
        _spriteCanvas = new SpriteCanvas(match.getGameModel().getGameGrid(art).getPixelWidth(),
                                         match.getGameModel().getGameGrid(art).getPixelHeight());
    }
    
    public void activateGamePanel(MatchRunner.RoundRenderer renderer) {
        _gamePane = new GamePane(_spriteCanvas, renderer);
        _mainFrame.setSize(new Dimension(GAME_INIT_WIDTH, GAME_INIT_HEIGHT));
        _mainFrame.setContentPane(_gamePane);
        _gamePane.addCanvas();
        _gamePane.revalidate();
        
        // startAnimation blocks the caller until the canvas has been told it is laid out.
        if (_spriteCanvas != null) {
            _spriteCanvas.startAnimation();
        }
    }
    
    public void setRoundModel(GraphicsSource rm) {
        _spriteCanvas.setGraphicsSource(rm);
    }
    
    public void gameError(String message) {
        JOptionPane.showMessageDialog(_mainFrame, message, "Dalririo", JOptionPane.ERROR_MESSAGE);
    }
    
    public static void main(String[] args) {
        init();
    }
}
