/**
 * An entity representing a wall on the map.
 */
public class WallEntity extends Entity {
    /** The game in which the wall exists */
    private Game game;

    /**
     * Create a new entity to represent a wall
     * 
     * @param game
     *            The game in which the wall is being created
     * @param ref
     *            The reference to the sprite to show for the wall
     * @param x
     *            The initial x location of the wall
     * @param y
     *            The initial y location of the wall
     */
    public WallEntity(Game game, String ref, int x, int y) {
        super(ref, x, y);

        this.game = game;
    }

    @Override
    public void collidedWith(Entity other) {
        // shots are stopped by the wall
        if (other instanceof ShotEntity) {
            // Shots from either side stop here.
            game.removeEntity(other);
            
        }

        // the AI is pushed back and turned
        if (other instanceof AIEntity) {
            // An AI moving vertically is shifted 5 px back out of the wall and set moving
            // horizontally at 300, a value findAiDirection compares against.
            if (other.getVerticalMovement() < 0) {
                other.setY(other.getY() + 5);
                other.setHorizontalMovement(300);
                other.setVerticalMovement(0);

            } else if (other.getVerticalMovement() > 0) {
                other.setY(other.getY() - 5);
                other.setHorizontalMovement(-300);
                other.setVerticalMovement(0);

            } else if (other.getHorizontalMovement() < 0) {
                other.setX(other.getX() + 5);
                other.setHorizontalMovement(0);
                other.setVerticalMovement(-300);

            } else if (other.getHorizontalMovement() > 0) {
                other.setX(other.getX() - 5);
                other.setHorizontalMovement(0);
                other.setVerticalMovement(300);
            }
        }

        // the tank is stopped and pushed back out of the wall
        if (other instanceof TankEntity) {

            // stop() releases the held key so the tank stays put. The speed read below is the one
            // the tank just moved with, since gameLoop sets tank speed only after collisions. The
            // 5 px shift reverses that move.
            game.stop();

            if (other.getVerticalMovement() < 0) {
                other.setY(other.getY() + 5);

            } else if (other.getVerticalMovement() > 0) {
                other.setY(other.getY() - 5);
            } else if (other.getHorizontalMovement() < 0) {
                other.setX(other.getX() + 5);

            } else if (other.getHorizontalMovement() > 0) {
                other.setX(other.getX() - 5);
            }
        }


    }
}
