/**
 * An entity representing the player's AI foe. It picks a random turn when it
 * reaches the edge of the play area and otherwise steers towards the player's
 * tank at a fixed interval.
 */
public class AIEntity extends Entity {
    /** The game in which the AI exists */
    private Game game;

    /** The speed at which the enemy moves */
    private double moveSpeed = 300;

    /**
     * Holds 1 or -1 after each move call; it sets the sign of the new speed when the AI turns at
     * an edge.
     */
    private int randomDirection = 0;

    /**
     * Milliseconds between steering updates towards the tank; lastSteer records the time of the
     * last one.
     */
    private int moveInterval = 500;

    private long lastSteer = 0;

    /**
     * Create a new entity to represent the players enemy
     * 
     * @param game
     *            The game in which the enemy is being created
     * @param ref
     *            The reference to the sprite to show for the enemy
     * @param x
     *            The initial x location of the enemy
     * @param y
     *            The initial y location of the enemy
     */
    public AIEntity(Game game, String ref, int x, int y) {
        super(ref, x, y);

        this.game = game;
        dy = moveSpeed;
        dx = 0;
    }

    /**
     * Request that the enemy moved based on elapsed time
     * 
     * @param delta
     *            The time that has elapsed since last move
     * @param tank
     *            The player's tank the enemy steers towards
     */
    public void move(long delta, Entity tank) {
        // pick either 1 or -1 as the direction of the next turn
        randomDirection = (int) (Math.random() * 2);

        // Math.random() * 2 truncates to 0 or 1, which is mapped here to 1 or -1.
        if (randomDirection == 0) {
            randomDirection = 1;
        } else {
            randomDirection = -1;
        }

        // Each edge test fires only while heading towards that edge. Returning skips super.move,
        // so the AI stands still on the frame it turns.
        if ((dx < 0) && (x < 20)) {
            dx = 0;
            dy = randomDirection * moveSpeed;
            return;
        }

        if ((dx > 0) && (x > 645)) {
            dx = 0;
            dy = randomDirection * moveSpeed;
            return;
        }

        if ((dy < 0) && (y < 20)) {
            dy = 0;
            dx = randomDirection * moveSpeed;
            return;
        }

        if ((dy > 0) && (y > 440)) {
            dy = 0;
            dx = randomDirection * moveSpeed;
            return;
        }

        // At most once per 500 ms, both axes are steered towards the tank, so movement can be
        // diagonal. An equal coordinate leaves that axis unchanged.
        if (System.currentTimeMillis() - lastSteer > moveInterval) {
            if (tank.getY() - getY() < 0) {
                setVerticalMovement(-moveSpeed);

            } else if (tank.getY() - getY() > 0) {
                setVerticalMovement(moveSpeed);
            }

            if (tank.getX() - getX() < 0) {
                setHorizontalMovement(-moveSpeed);

            } else if (tank.getX() - getX() > 0) {
                setHorizontalMovement(moveSpeed);
            }

            lastSteer = System.currentTimeMillis();
        }

        super.move(delta);
    }

    @Override
    public void collidedWith(Entity other) {
    }
}
