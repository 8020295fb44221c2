package dalririo.gui.graphics;

import java.util.List;

/**
 * Hands SpriteCanvas the list of Graphics to draw, in drawing order, once per frame.
 */
public interface GraphicsSource {
    public List getGraphicsList();
}
