package dalririo.player;

/**
 * A player's handle on an object in the world (Robot, Mine), known by its ID.
 */
public abstract class GameObject {

    private int id;

    public GameObject(int id) {
	this.id = id;
    }

    public int getID() {
	return id;
    }
}
