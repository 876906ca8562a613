/**
 * An entity representing the player's tank.
 */
public class TankEntity extends Entity {
    /** The game in which the tank exists */
    private Game game;

    /**
     * Create a new entity to represent the player's tank
     * 
     * @param game
     *            The game in which the tank is being created
     * @param ref
     *            The reference to the sprite to show for the tank
     * @param x
     *            The initial x location of the player's tank
     * @param y
     *            The initial y location of the player's tank
     */
    public TankEntity(Game game, String ref, int x, int y) {
        super(ref, x, y);

        this.game = game;
    }

    /**
     * Request that the player's tank moved based on elapsed time
     * 
     * @param delta
     *            The time that has elapsed since last move
     */
    @Override
    public void move(long delta) {
        // if we're moving left and have reached the left hand side
        // of the screen, don't move unless we're changing direction
        if ((dx < 0) && (x < 20)) {
            return;
        }

        // if we're moving right and have reached the right hand side
        // of the screen, don't move unless we're changing direction
        if ((dx > 0) && (x > 645)) {
            return;
        }

        if ((dy < 0) && (y < 20)) {
            return;
        }

        if ((dy > 0) && (y > 440)) {
            return;
        }

        super.move(delta);
    }

    @Override
    public void collidedWith(Entity other) {
        // if the tank runs into the AI, both are hit
        if (other instanceof AIEntity) {
            // remove the affected entities
            game.removeEntity(this);
            game.removeEntity(other);

            // Only the tank reacts to this contact, since AIEntity ignores collisions, so the pair
            // counts once. notifyBothKilled has no aiHit guard.
            game.notifyBothKilled();
        }

    }
}
