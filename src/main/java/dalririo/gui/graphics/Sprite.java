package dalririo.gui.graphics;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLDrawable;

/**
 * A face drawn as a textured quad centred on (x, y), its size times the scale, its alpha times
 * the opacity. A sprite with no face draws nothing.
 */
public class Sprite implements Graphic {
    private SpriteFace _face;
    private float _x;
    private float _y;
    private float _scale = 1f;
    private float _opacity = 1f;
    
    public Sprite() {
    }
    
    public Sprite(SpriteFace face, float x, float y) {
        _face = face;
        _x = x;
        _y = y;
    }
    
    public void setX(float x) { _x = x; }
    public void setY(float y) { _y = y; }
    public void setFace(SpriteFace face) { _face = face; }
    public void setOpacity(float opacity) { _opacity = opacity; }
    public void setScale(float scale) { _scale = scale; }
    
    public void drawGL(GLDrawable drawable) {
        if (_face == null) return;
        GL gl = drawable.getGL();
        ByteImage image = _face._image;
        _face._manager.bindTexture(gl, image);
        
        float halfWidth = _face._width * _scale / 2f;
        float halfHeight = _face._height * _scale / 2f;
        // Texture row 0 is the image's top row, drawn at the smaller y (y grows downward).
        float left = (float)_face._leftPixel / image._width;
        float right = (float)(_face._leftPixel + _face._width) / image._width;
        float top = (float)_face._topPixel / image._height;
        float bottom = (float)(_face._topPixel + _face._height) / image._height;
        
        gl.glColor4f(1f, 1f, 1f, _opacity);
        gl.glBegin(GL.GL_QUADS);
        gl.glTexCoord2f(left, top);
        gl.glVertex2f(_x - halfWidth, _y - halfHeight);
        gl.glTexCoord2f(right, top);
        gl.glVertex2f(_x + halfWidth, _y - halfHeight);
        gl.glTexCoord2f(right, bottom);
        gl.glVertex2f(_x + halfWidth, _y + halfHeight);
        gl.glTexCoord2f(left, bottom);
        gl.glVertex2f(_x - halfWidth, _y + halfHeight);
        gl.glEnd();
    }
}
