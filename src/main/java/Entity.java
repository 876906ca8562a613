import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * An entity represents any element that appears in the game. It has a sprite, a position and a
 * speed, and can tell whether it overlaps another entity.
 */
public abstract class Entity {
    /** The current x location of this entity */
    protected double x;
    /** The current y location of this entity */
    protected double y;
    /** The sprite that represents this entity */
    protected Sprite sprite;
    /** The current speed of this entity horizontally (pixels/sec) */
    protected double dx;
    /** The current speed of this entity vertically (pixels/sec) */
    protected double dy;

    /**
     * Construct an entity based on a sprite image and a location.
     * 
     * @param ref
     *            The reference to the image to be displayed for this entity
     * @param x
     *            The initial x location of this entity
     * @param y
     *            The initial y location of this entity
     */
    public Entity(String ref, int x, int y) {
        this.sprite = SpriteStore.get().getSprite(ref);
        this.x = x;
        this.y = y;
    }

    /**
     * Request that this entity move itself based on a certain amount of time passing.
     * 
     * @param delta
     *            The amount of time that has passed in milliseconds
     */
    public void move(long delta) {
        x += (delta * dx) / 1000;
        y += (delta * dy) / 1000;
    }

    /**
     * Set the horizontal speed of this entity
     * 
     * @param dx
     *            The horizontal speed of this entity (pixels/sec)
     */
    public void setHorizontalMovement(double dx) {
        this.dx = dx;
    }

    /**
     * Set the vertical speed of this entity
     * 
     * @param dy
     *            The vertical speed of this entity (pixels/sec)
     */
    public void setVerticalMovement(double dy) {
        this.dy = dy;
    }

    /**
     * Get the horizontal speed of this entity
     * 
     * @return The horizontal speed of this entity (pixels/sec)
     */
    public double getHorizontalMovement() {
        return dx;
    }

    /**
     * Get the vertical speed of this entity
     * 
     * @return The vertical speed of this entity (pixels/sec)
     */
    public double getVerticalMovement() {
        return dy;
    }

    /**
     * Swap the sprite shown for this entity, e.g. to face another way.
     * 
     * @param ref
     *            The reference to the image to be displayed for this entity
     */
    public void setImage(String ref) {
        sprite = SpriteStore.get().getSprite(ref);
    }

    /**
     * Draw this entity to the graphics context provided
     * 
     * @param g
     *            The graphics context on which to draw
     */
    public void draw(Graphics g) {
        sprite.draw(g, (int) x, (int) y);
    }

    /**
     * Do the logic associated with this entity. This method will be called periodically based on
     * game events
     */
    public void doLogic() {
    }

    /**
     * Get the x location of this entity
     * 
     * @return The x location of this entity
     */
    public int getX() {
        return (int) x;
    }

    /**
     * Get the y location of this entity
     * 
     * @return The y location of this entity
     */
    public int getY() {
        return (int) y;
    }

    /**
     * Set the x location of this entity
     * 
     * @param x
     *            The new x location of this entity
     */
    public void setX(int x) {
        this.x = x;
    }

    /**
     * Set the y location of this entity
     * 
     * @param y
     *            The new y location of this entity
     */
    public void setY(int y) {
        this.y = y;
    }

    /**
     * Check whether the sprite of this entity overlaps that of another.
     * 
     * @param other
     *            The other entity to check collision against
     * @return True if the entities collide with each other
     */
    public boolean collidesWith(Entity other) {
        Rectangle me = new Rectangle(getX(), getY(), sprite.getWidth(), sprite.getHeight());
        Rectangle him = new Rectangle(other.getX(), other.getY(), other.sprite.getWidth(), other.sprite.getHeight());

        return me.intersects(him);
    }

    /**
     * Notification that this entity collided with another.
     * 
     * @param other
     *            The entity with which this entity collided.
     */
    public abstract void collidedWith(Entity other);
}
