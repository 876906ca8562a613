/**
 * An entity representing an explosion.
 */
public class ExplosionEntity extends Entity {
    /** The game in which the explosion exists */
    private Game game;

    /** The sprites which make up the explosion */
    private Sprite[] explosion = new Sprite[3];

    /**
     * Milliseconds gathered since the last frame change.
     */
    private long lastExplosion = 0;

    private int explodingInterval = 200;

    private int frameNumber = 0;

    /**
     * Create a new entity to represent an explosion
     * 
     * @param game
     *            The game in which the explosion is being created
     * @param x
     *            The initial x location of the explosion
     * @param y
     *            The initial y location of the explosion
     */
    public ExplosionEntity(Game game, int x, int y) {
        super("sprites/explosion1.gif", x, y);

        // Frame 0 reuses the sprite loaded by the superclass constructor.
        explosion[0] = sprite;
        explosion[1] = SpriteStore.get().getSprite("sprites/explosion2.gif");
        explosion[2] = SpriteStore.get().getSprite("sprites/explosion3.gif");
        this.game = game;
    }

    public int getFrameNumber() {
        return frameNumber;
    }

    /**
     * Advances one frame once more than 200 ms has gathered, dropping the excess; frames cycle 0,
     * 1, 2, 0. Game rebuilds the level when it sees frame 2.
     */
    public void explode(long elapsed) {
        lastExplosion = lastExplosion + elapsed;
        if (lastExplosion > explodingInterval) {
            lastExplosion = 0;
            frameNumber++;
            if (frameNumber >= explosion.length) {
                frameNumber = 0;
            }

            sprite = explosion[frameNumber];
        }

    }

    @Override
    public void collidedWith(Entity other) {
    }
}
