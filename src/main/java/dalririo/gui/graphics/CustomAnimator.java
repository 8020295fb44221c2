package dalririo.gui.graphics;

/**
 * Draws the canvas frame after frame on a thread of its own; SpriteCanvas.display paces the
 * frames.
 */
public class CustomAnimator implements Runnable {
    private SpriteCanvas _canvas;
    /** The drawing thread; a thread that is no longer this one stops. */
    private volatile Thread _thread;
    
    public CustomAnimator(SpriteCanvas canvas) {
        _canvas = canvas;
    }
    
    public void start() {
        _thread = new Thread(this, "CustomAnimator");
        _thread.start();
    }
    
    /**
     * Returns at once; the thread ends after the frame it is drawing.
     */
    public void stop() {
        _thread = null;
    }
    
    public void run() {
        while (_thread == Thread.currentThread()) {
            _canvas.display();
        }
    }
}
