/**
 * An entity representing a shot fired by a tank
 */
public class ShotEntity extends Entity {
    /** True once the shot has hit something, so it only counts once */
    private boolean used = false;
    /** The game in which the shot exists */
    private Game game;

    /**
     * Create a new shot
     * 
     * @param game
     *            The game in which the shot has been created
     * @param sprite
     *            The sprite representing the shot
     * @param x
     *            The initial x location of the shot
     * @param y
     *            The initial y location of the shot
     * @param xSpeed
     *            The horizontal speed of the shot
     * @param ySpeed
     *            The vertical speed of the shot
     */
    public ShotEntity(Game game, String sprite, int x, int y, int xSpeed, int ySpeed) {
        super(sprite, x, y);

        this.game = game;
        // Speeds are set once here, so a shot never changes direction.
        dx = xSpeed;
        dy = ySpeed;
    }

    /**
     * Request that the shot move itself based on a certain ammount of elapsed
     * time.
     * 
     * @param delta
     *            The time that has elapsed since last move (ms)
     */
    @Override
    public void move(long delta) {

        // The shot moves before the bounds checks. Outside x 20..665 or y 20..465 it is queued for
        // removal, possibly by more than one check.
        super.move(delta);

        // if the shot has gone off the play area then get rid of it
        if (y < 20) {
            game.removeEntity(this);

        }

        if (y > 465) {
            game.removeEntity(this);

        }

        if (x < 20) {
            game.removeEntity(this);

        }

        if (x > 665) {
            game.removeEntity(this);

        }

    }

    /**
     * Notification that the shot has collided with something
     * 
     * @param other
     *            The other entity
     */
    @Override
    public void collidedWith(Entity other) {
        // Removal waits until the end of the frame, so without this flag a shot touching two
        // targets in one frame would score twice.
        if (used) {
            return;
        } else {

            if (other instanceof AIEntity) {
                // remove the affected entities
                game.removeEntity(this);
                // The target is removed as well; explosion() and resetLevel() then rebuild the
                // level.
                game.removeEntity(other);

                // notify the game that the AI has been hit
                game.notifyAIKilled();
                used = true;

            }

            if (other instanceof TankEntity) {
                // remove the affected entities
                game.removeEntity(this);
                game.removeEntity(other);

                // notify the game that the tank has been hit
                game.notifyTankKilled();
                used = true;

            }
        }
    }

}
