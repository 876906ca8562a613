import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.imageio.ImageIO;

/**
 * The one store of sprites in the game. Each image is loaded once, the first time its reference is
 * asked for, and the same sprite is handed back for that reference after that.
 */
public class SpriteStore {
    /** The single instance of this class */
    private static SpriteStore single = new SpriteStore();

    /**
     * Get the single instance of this class
     * 
     * @return The single instance of this class
     */
    public static SpriteStore get() {
        return single;
    }

    /** The cached sprite map, from reference to sprite instance */
    private HashMap<String, Sprite> sprites = new HashMap<String, Sprite>();

    /**
     * Retrieve a sprite from the store
     * 
     * @param ref
     *            The path of the image to use for the sprite, relative to the working directory
     * @return A sprite instance containing an image of the reference
     */
    public Sprite getSprite(String ref) {
        // if we've already got the sprite in the cache then just return it
        if (sprites.get(ref) != null) {
            return sprites.get(ref);
        }

        BufferedImage image = null;
        try {
            image = ImageIO.read(new File(ref));
        } catch (IOException e) {
        }

        // ImageIO.read gives null for a file it cannot decode. The game cannot be drawn without
        // its art, so it ends here, naming what is missing.
        if (image == null) {
            System.err.println("Can't find ref: " + ref);
            System.exit(1);
        }

        Sprite sprite = new Sprite(image);
        sprites.put(ref, sprite);

        return sprite;
    }
}
