package dalririo.gui.model;

/**
 * What an animation needs to draw itself: the grid that places tiles and the art.
 */
public class AnimationContext {
    private GameGrid _grid;
    private ArtLoader _art;

    public AnimationContext(GameGrid grid, ArtLoader art) {
        _grid = grid;
        _art = art;
    }

    public GameGrid getGrid() { return _grid; }
    public ArtLoader getArtLoader() { return _art; }
}
