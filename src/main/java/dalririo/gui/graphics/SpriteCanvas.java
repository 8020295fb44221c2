/*
 * Draws the game world with OpenGL through a JOGL GLCanvas whose world size is fixed at
 * construction. Each frame, display waits so frames are at least 16 ms apart, pulls a fresh
 * graphics list from the current GraphicsSource into _latestGraphics, then asks the GLCanvas to
 * repaint, which calls Listener.display to clear and draw that list. Listener.reshape fits the
 * world into the window and flips the y axis so world y grows downward. startAnimation blocks
 * until layoutNotify has been called, then starts the animator.
 */
package dalririo.gui.graphics;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;
import java.util.List;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLCanvas;
import net.java.games.jogl.GLCapabilities;
import net.java.games.jogl.GLDrawable;
import net.java.games.jogl.GLDrawableFactory;
import net.java.games.jogl.GLEventListener;
import net.java.games.jogl.GLU;

public class SpriteCanvas {
    private GLCanvas _canvas;
    private GraphicsSource _graphicsSource = null;
    
    private CustomAnimator _animator;
    
    private int _worldWidth;
    private int _worldHeight;
    
    private boolean _animating = false;
    
    private Listener _listener;
    
    /**
     * Last list fetched by display; Listener.display draws this one.
     */
    private List _latestGraphics;
    /**
     * Volatile so the write in layoutNotify is seen by the polling loop in startAnimation when
     * they run on different threads.
     */
    private volatile boolean _laidOut = false;
    
    static final boolean PRINT_FPS =
        Boolean.valueOf(System.getProperty("dalririo.printFPS", "false")).booleanValue();
    
    public void layoutNotify() {
        _laidOut = true;
    }
    
    public SpriteCanvas(int width, int height) {
        _worldWidth = width;
        _worldHeight = height;
        
        GLCapabilities capab = new GLCapabilities();
        _canvas = GLDrawableFactory.getFactory().createGLCanvas(capab);
        
        _listener = new Listener();
        
        _canvas.addGLEventListener(_listener);
        _canvas.addMouseListener(_listener);
        _canvas.addMouseMotionListener(_listener);
        _animator = new CustomAnimator(this); 
    }
    
    public GLCanvas getCanvas() {
        return _canvas;
    }
    
    public void setGraphicsSource(GraphicsSource source) {
        _graphicsSource = source;
    }
    
    public void startAnimation() {
        // Polls every 100 ms; an interrupt only restarts the wait, so this returns only after
        // layoutNotify.
        while (!_laidOut) try {
            Thread.sleep(100);
        } catch (InterruptedException e) {}
        
        _animator.start();
        _animating = true;
    }
    
    public void stopAnimation() {
        _animator.stop();
        _animating = false;
    }
        
    private int _frameCount = 0;
    private long _lastTime = 0;
    
    private static final int FPS_INTERVAL = 3000;  // millis
    
    private long _lastDraw;
    /**
     * Frames are always counted, but FPS is printed only with -Ddalririo.printFPS=true. Example:
     * 180 frames in 3000 ms prints 60 FPS.
     */
    private void frameCounter() {
        _frameCount++;
        if (!PRINT_FPS) return;
        
        long newTime = System.currentTimeMillis();
        long diff = newTime - _lastTime;
        
        // The first timed call only records a start time.
        if (_lastTime == 0) {
            _lastTime = newTime;
        } else if (_lastTime > 0 && diff > FPS_INTERVAL) {
            System.out.println((_frameCount * 1000f / diff) + " FPS");
            _frameCount = 0;
            _lastTime = newTime;
        }
    }
    
    private void drawWait(int millis) {
        long curTime = System.currentTimeMillis();
        // Example with millis 16: last frame at 1000 ms, now 1005 ms, so it waits 11 ms and
        // records 1016 as the frame time; at 1020 ms it does not wait and records 1020.
        long timeToWait = _lastDraw + millis - curTime;
        _lastDraw = timeToWait > 0 ? curTime + timeToWait : curTime;
        if (timeToWait > 0) {
            try {
                Thread.sleep((int)timeToWait);
            } catch (InterruptedException e) {
            }
        }
    }

    void display() {
        drawWait(16); // about 60 frames a second
        if (_graphicsSource != null) {
            // Fetched once per frame here rather than in the GL callback, so rendering only reads
            // the stored list.
            _latestGraphics = _graphicsSource.getGraphicsList();
        }
        _canvas.display();
    }
    
    private class Listener implements GLEventListener, MouseListener, MouseMotionListener {
        
        public void init(GLDrawable drawable) {
            GL gl = drawable.getGL();
            drawable.getGLU();
            
            // Sprites are drawn in painter's order with standard alpha blending, so depth and
            // alpha tests are off; textures use nearest filtering and repeat wrapping.
            gl.glDisable(GL.GL_LIGHTING);
            gl.glEnable(GL.GL_BLEND);
            gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
            gl.glDisable(GL.GL_DEPTH_TEST);
            gl.glDisable(GL.GL_ALPHA_TEST);

            gl.glEnable(GL.GL_TEXTURE_2D);
            gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, GL.GL_NEAREST_MIPMAP_NEAREST);
            gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, GL.GL_NEAREST);
            gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_S, GL.GL_REPEAT);
            gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_T, GL.GL_REPEAT);
        }

        private boolean firstReshape = true;
        
        public void reshape(GLDrawable drawable, int x, int y, int width, int height) {
            GL gl = drawable.getGL();
            GLU glu = drawable.getGLU();

            if (firstReshape) {
                firstReshape = false;
                System.err.println("GL_VENDOR: " + gl.glGetString(GL.GL_VENDOR));
                System.err.println("GL_RENDERER: " + gl.glGetString(GL.GL_RENDERER));
                System.err.println("GL_VERSION: " + gl.glGetString(GL.GL_VERSION));
            }
            
            // The smaller scale makes the whole world fit in the window.
            float scaleFromX = (float) width / _worldWidth;
            float scaleFromY = (float) height / _worldHeight;
            float theScale = (scaleFromX<scaleFromY? scaleFromX : scaleFromY);
            
            float left, right, bottom, top;
            
            // A window larger than the world keeps scale 1 and centres the world at native size,
            // edges rounded to whole pixels. Example: world 800x600 in 1024x768 gives left -112,
            // right 912, bottom -684, top 84.
            if (theScale > 1) {
                theScale = 1;
                left = Math.round(_worldWidth/2f - width/2f);
                right = left + width;
                bottom = Math.round(-_worldHeight/2f - height/2f); // upside down
                top = bottom + height;
            } else {
                // World coordinates
                float theCenterX = _worldWidth/2f;
                float theCenterY = _worldHeight/2f;
                float halfWidth = width/theScale / 2f;
                float halfHeight = height/theScale / 2f;
                
                left = theCenterX - halfWidth;
                right = theCenterX + halfWidth;
                // Bottom and top are negated because the y flip below maps world y onto -y.
                // Example: world 800x600 in 400x300 gives scale 0.5 and left 0, right 800, bottom
                // -600, top 0.
                bottom = -theCenterY - halfHeight;
                top = -theCenterY + halfHeight;
            }
            
            gl.glMatrixMode(GL.GL_PROJECTION);
            gl.glLoadIdentity();
            glu.gluOrtho2D(left,right,bottom,top);
            // Flips y after the ortho projection so world y = 0 lands at the top of the view.
            gl.glScalef(1f, -1f, 1f);
            gl.glMatrixMode(GL.GL_MODELVIEW);
            gl.glLoadIdentity();
        }

        
        public void display(GLDrawable drawable) {
            GL gl = drawable.getGL();
            
            gl.glClear(GL.GL_COLOR_BUFFER_BIT);
            
            if (_latestGraphics != null) {
                // Copied to a local so the loop keeps one list even if display replaces the field.
                List graphicsList = _latestGraphics;
                for (Iterator graphics = graphicsList.iterator(); graphics.hasNext(); ) {
                    Object nextObject = graphics.next();
                    try {
                        // Entries are drawn in list order, so later graphics cover earlier ones.
                        Graphic g = (Graphic)nextObject;
                        g.drawGL(drawable);
                    } catch (ClassCastException e) {
                        // Bad graphic list.
                        throw new RuntimeException("Graphics list can't contain a " +
                                                   nextObject.getClass().getName());
                    }
                }
            }
            
            frameCounter();
        }
        
        public void displayChanged(GLDrawable drawable, 
                                   boolean modeChanged, 
                                   boolean deviceChanged) {}
        public void mouseExited(MouseEvent e) {}
        public void mouseEntered(MouseEvent e) {}
        public void mouseClicked(MouseEvent e) {}
        public void mouseMoved(MouseEvent e) {}
        public void mousePressed(MouseEvent e) {}
        public void mouseDragged(MouseEvent e) {}
        public void mouseReleased(MouseEvent e) {}
    }
}
