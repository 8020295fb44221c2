package dalririo.gui.graphics;

/**
 * A Graphic that draws nothing but does its work (such as freeing a texture) on the GL thread when
 * it is drawn.
 */
public interface GraphicEvent extends Graphic {
}
