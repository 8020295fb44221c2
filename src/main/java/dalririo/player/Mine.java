package dalririo.player;

/**
 * A mine, as senseMineAhead reports it.
 */
public class Mine extends GameObject {

    public Mine(int id) {
	super(id);
    }
}
