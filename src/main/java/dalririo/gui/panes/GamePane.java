package dalririo.gui.panes;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import dalririo.gui.MatchRunner;
import dalririo.gui.graphics.SpriteCanvas;

/**
 * Holds the match display; the canvas plays the rounds as they arrive.
 */
public class GamePane extends JPanel {
    /** Rounds advanced per frame once enough rounds have arrived. */
    private static final float ROUNDS_PER_FRAME = 0.5f;

    private SpriteCanvas _spriteCanvas;

    public GamePane(SpriteCanvas canvas, MatchRunner.RoundRenderer renderer) {
        super(new BorderLayout());
        _spriteCanvas = canvas;
        _spriteCanvas.setGraphicsSource(new MatchRunner.SmoothRoundModel(renderer, 0, ROUNDS_PER_FRAME));
    }

    public void addCanvas() {
        add(_spriteCanvas.getCanvas(), BorderLayout.CENTER);
    }

    /**
     * Lets the canvas start animating once it has a size.
     */
    public void doLayout() {
        super.doLayout();
        _spriteCanvas.layoutNotify();
    }
}
