package dalririo.gui.model;

/**
 * An animation tied to no game object, such as an attack or an explosion; it usually lasts its
 * LifeSpan.
 */
public abstract class FreeAnimation extends Animation {
}
