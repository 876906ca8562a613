/**
 * An entity representing the background map of a level.
 */
public class MapEntity extends Entity {
    /** The game in which the map exists */
    private Game game;

    /**
     * Create a new entity to represent the background map
     * 
     * @param game
     *            The game in which the map is being created
     * @param ref
     *            The reference to the sprite to show for the map
     * @param x
     *            The initial x location of the map
     * @param y
     *            The initial y location of the map
     */
    public MapEntity(Game game, String ref, int x, int y) {
        super(ref, x, y);

        this.game = game;
    }

    /**
     * The background overlaps other entities all the time. This empty handler, and the other
     * entities testing only for their own target types, make those contacts do nothing.
     */
    @Override
    public void collidedWith(Entity other) {
    }
}
