import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferStrategy;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The main hook of our game. This class with both act as a manager for the
 * display and central mediator for the game logic.
 */
public class Game extends Canvas {
    private BufferStrategy strategy; // take advantage of accelerated graphics
    private boolean waitingForKeyPress = true; // true if game held up until a
                                               // key is typed
    private volatile boolean startRequested = false; // true once a typed key asks
                                                     // the loop to start play
    private boolean leftPressed = false; // true if left arrow key currently
                                         // pressed
    private boolean rightPressed = false; // true if right arrow key currently
                                          // pressed
    private boolean upPressed = false;
    private boolean downPressed = false;
    private boolean firePressed = false; // true if fire key currently
                                         // pressed
    private boolean gameRunning = true; // true if game logic should be
                                        // running
    private Entity tank; // the tank
    private Entity ai; // the AI
    /**
     * Last shot created by either side. Each shot is also added to entities, which is what keeps
     * it in play.
     */
    private ShotEntity shot = null;
    private ExplosionEntity tankExplosion;
    private ExplosionEntity aiExplosion;
    private Entity background;
    /**
     * Removal goes through removeEntities and happens once per frame, so entities can be asked to
     * leave while the lists are being walked.
     */
    private ArrayList<Entity> entities = new ArrayList<Entity>(); // list of entities in game
    private ArrayList<Entity> removeEntities = new ArrayList<Entity>(); // list of entities to
                                                        // remove this loop
    private double moveSpeed = 300; // hor. spd. of player(pixels/sec)
    private long lastFire = 0; // time laster shot fired
    private long aiLastFire = 0;
    private long firingInterval = 400; // interval between our shots
    private String message = ""; // message shown to player
    private String levelMessage = ""; // level message
    private boolean logicRequiredThisLoop = false; // true if logic needs to be
                                                   // applied this loop;
    private int aiDirection = 1;
    /**
     * Facing codes for both tanks: 0 up, 1 right, 2 down, 3 left. They place shots and drive
     * stop().
     */
    private int direction = 3;
    /**
     * Both sides start with 4 lives; every round-ending notify method sets both back to 4.
     */
    private int lives = 4;
    private int aiLives = 4;
    /**
     * Set when a side is hit and cleared when its explosion finishes. notifyTankKilled and
     * notifyAIKilled ignore hits while aiHit is set.
     */
    private boolean tankHit = false;
    private boolean aiHit = false;
    /**
     * Recomputed every frame: true only if an ExplosionEntity was in the list at the start of the
     * frame.
     */
    private boolean explosionExists = false;
    private int level = 1;

    /**
     * Construct the game and initialize the basic game loop
     */
    public Game() {
        // create a frame to contain game
        JFrame container = new JFrame("Commodore 64 Battlefield");

        // get hold the content of the frame and set up the resolution of the
        // game
        JPanel panel = (JPanel) container.getContentPane();
        // 700 x 500 is repeated in fillRect and in the text centring in gameLoop; change them
        // together.
        panel.setPreferredSize(new Dimension(700, 500));
        // A null layout lets setBounds fix the canvas size.
        panel.setLayout(null);

        // setup our canvas size and put it into the content of the frame
        setBounds(0, 0, 700, 500);
        panel.add(this);

        // Tell AWT not to bother repainting our canvas since we're
        // going to do that our self in accelerated mode
        setIgnoreRepaint(true);

        // finally make the window visible
        container.pack();
        container.setResizable(false);
        container.setVisible(true);

        // add a listener to respond to the user closing the window.
        // If they do we'd like to exit the game
        container.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });

        // add a key input system (defined below) to our canvas
        // so we can respond to key pressed
        addKeyListener(new KeyInputHandler());

        // request the focus so key events come to us
        requestFocus();

        // create the buffering strategy which will allow AWT
        // to manage our accelerated graphics
        createBufferStrategy(2);
        // The canvas must already be displayable in the packed frame, or createBufferStrategy
        // throws IllegalStateException.
        strategy = getBufferStrategy();

        // initialize the entities in our game
        initEntities();

        // start the game
        gameLoop();

    }

    /**
     * Initialise the starting state of the entities (background, tank, AI and
     * walls). Each entity will be added to the overall list of entities in the
     * game.
     */
    private void initEntities() {
        // create the background for the current level, then the tank, the AI
        // and the walls of the level
       
        background = new MapEntity(this, ("sprites/" + level + "main.gif"), 0, 0);
        // Added first so it is drawn first and everything else appears on top.
        entities.add(background);
        
        // From level 3 on, only the background is built. tank and ai keep their earlier objects,
        // which are no longer in the list but are still read by gameLoop.
        if (level < 3) {
            tank = new TankEntity(this, "sprites/tank_left.gif", 590, 225);
            entities.add(tank);

            ai = new AIEntity(this, "sprites/ai_right.gif", 75, 225);
            entities.add(ai);

            if (level == 1) {
                Entity wall = new WallEntity(this, "sprites/1wall_1.gif", 187, 160);
                entities.add(wall);

                Entity wall2 = new WallEntity(this, "sprites/1wall_1.gif", 500, 160);
                entities.add(wall2);

                Entity wall3 = new WallEntity(this, "sprites/1wall_2.gif", 270, 110);
                entities.add(wall3);

                Entity wall4 = new WallEntity(this, "sprites/1wall_2.gif", 270, 350);
                entities.add(wall4);
            } else if (level == 2) {
                Entity wall = new WallEntity(this, "sprites/2wall_2.gif", 60, 110);
                entities.add(wall);

                Entity wall2 = new WallEntity(this, "sprites/2wall_2.gif", 60, 350);
                entities.add(wall2);

                Entity wall3 = new WallEntity(this, "sprites/2wall_2.gif", 430, 110);
                entities.add(wall3);

                Entity wall4 = new WallEntity(this, "sprites/2wall_2.gif", 430, 350);
                entities.add(wall4);
            }
        }

    }

    /**
     * Notification from a game entity that the logic of the game should be run
     * at the next opportunity (normally as a result of some game event)
     */
    public void updateLogic() {
        logicRequiredThisLoop = true;
    }

    /**
     * Remove an entity from the game. The entity removed will no longer move or
     * be drawn.
     * 
     * @param entity
     *            The entity that should be removed
     */
    public void removeEntity(Entity entity) {
        // Only queued; gameLoop removes queued entities after the collision pass. removeAll drops
        // every match, so queuing the same entity twice does no harm.
        removeEntities.add(entity);
    }

    /**
     * Notification that the player has died.
     */
    public void notifyDeath() {
        // Losing resets both lives and sends the player back to level 1.
        message = "You lose.";
        waitingForKeyPress = true;
        aiLives = 4;
        lives = 4;

        level = 1;
        levelMessage = "Try level " + level + " again.";
    }

    public void notifyWin() {
        message = "You are teh Ub3r.";
        waitingForKeyPress = true;
        aiLives = 4;
        lives = 4;
        // Level 3 is the end state: initEntities builds no tanks and gameLoop shows only the quit
        // prompt.
        level++;

        if (level == 3) {
            message = "";
            
        } else {
            levelMessage = "You are now on level " + level + ".";
            
        }

    }

    public void notifyDraw() {
        message = "You are matched very evenly.  Try again.";
        waitingForKeyPress = true;
        aiLives = 4;
        lives = 4;

    }

    public void notifyTankKilled() {
        // While aiHit is set, a hit on the tank is ignored, so a round ends on its first hit. All
        // shots in flight are queued for removal.
        if (!aiHit) {
            lives--;
            tankHit = true;

            for (int i = 0; i < entities.size(); i++) {
                if (entities.get(i) instanceof ShotEntity) {
                    removeEntity(entities.get(i));

                }
            }

            // Only a side reaching 0 ends the stage: a win if the AI is out, a loss if the player
            // is, a draw if both are.
            if (aiLives <= 0 && lives != 0) {
                notifyWin();
            } else if (aiLives != 0 && lives <= 0) {
                notifyDeath();
            } else if (aiLives <= 0 && lives <= 0) {
                notifyDraw();
            }
        }
    }

    /**
     * This has no aiHit guard. Both sides lose a life, and if both were at 1 the stage ends in a
     * draw.
     */
    public void notifyBothKilled() {
        lives--;
        aiLives--;
        tankHit = true;
        aiHit = true;

        for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i) instanceof ShotEntity) {
                removeEntity(entities.get(i));

            }
        }

        if (aiLives <= 0 && lives != 0) {
            notifyWin();
        } else if (aiLives != 0 && lives <= 0) {
            notifyDeath();
        } else if (aiLives <= 0 && lives <= 0) {
            notifyDraw();
        }

    }

    /**
     * Notification that the AI has been hit.
     */
    public void notifyAIKilled() {
        if (!aiHit) {
            aiLives--;
            aiHit = true;
            for (int i = 0; i < entities.size(); i++) {

                if (entities.get(i) instanceof ShotEntity) {
                    removeEntity(entities.get(i));

                }
            }

            if (aiLives <= 0 && lives != 0) {
                notifyWin();
            } else if (aiLives != 0 && lives <= 0) {
                notifyDeath();
            } else if (aiLives <= 0 && lives <= 0) {
                notifyDraw();
            }
        }

    }

    /**
     * Attempt to fire a shot from the player. Its called "try" since we must
     * first check every Shot has an appropriate time gap between the last one
     * fired.
     */
    public void tryToFire() {
        // check that we have waiting long enough to fire
        if (System.currentTimeMillis() - lastFire < firingInterval) {
            // At most one player shot per 400 ms. lastFire starts at 0, so the first press fires
            // at once.
            return;
        }

        // if we waited long enough, create the shot entity, and record the
        // time.
        lastFire = System.currentTimeMillis();

        // Offsets put the shot on the facing side of the tank; the shot keeps a fixed speed of 450
        // along that axis.
        switch (direction) {
        case (0):
            shot = new ShotEntity(this, "sprites/shot.gif", tank.getX() + 15, tank.getY() - 15, 0, -450);
            break;
        case (1):
            shot = new ShotEntity(this, "sprites/shot.gif", tank.getX() + 42, tank.getY() + 15, 450, 0);
            break;
        case (2):
            shot = new ShotEntity(this, "sprites/shot.gif", tank.getX() + 15, tank.getY() + 42, 0, 450);
            break;
        case (3):
            shot = new ShotEntity(this, "sprites/shot.gif", tank.getX() - 15, tank.getY() + 15, -450, 0);
            break;
        }

        entities.add(shot);
    }

    public void aiShot() {
        // check that we have waiting long enough to fire
        if (System.currentTimeMillis() - aiLastFire < firingInterval) {
            return;
        }

        // if we waited long enough, create the shot entity, and record the
        // time.
        aiLastFire = System.currentTimeMillis();

        // The AI fires on every frame the 400 ms interval allows, with faster shots (500) in the
        // aiDirection set by findAiDirection.
        switch (aiDirection) {
        case (0):
            shot = new ShotEntity(this, "sprites/shot.gif", ai.getX() + 15, ai.getY() - 18, 0, -500);
            break;
        case (1):
            shot = new ShotEntity(this, "sprites/shot.gif", ai.getX() + 45, ai.getY() + 15, 500, 0);
            break;
        case (2):
            shot = new ShotEntity(this, "sprites/shot.gif", ai.getX() + 15, ai.getY() + 45, 0, 500);
            break;
        case (3):
            shot = new ShotEntity(this, "sprites/shot.gif", ai.getX() - 12, ai.getY() + 15, -500, 0);
            break;
        }

        entities.add(shot);
    }

    /**
     * Runs every frame. The first call after a hit creates the explosion at the hit entity. Later
     * calls animate it, and frame 2 (after just over 400 ms) rebuilds the level through
     * resetLevel().
     */
    public void explosion(long elapsed) {
        if (tankHit) {
            if (explosionExists) {
                tankExplosion.explode(elapsed);
                aiHit = false;
                if (tankExplosion.getFrameNumber() == 2) {
                    resetLevel();
                    aiHit = false;
                }
            } else {
                tankExplosion = new ExplosionEntity(this, tank.getX(), tank.getY());
                entities.add(tankExplosion);
                // Clearing aiHit means only the tank's explosion plays when both sides were hit.
                aiHit = false;
            }
        }

        if (aiHit) {
            if (explosionExists) {
                aiExplosion.explode(elapsed);
                tankHit = false;

                if (aiExplosion.getFrameNumber() == 2) {
                    resetLevel();
                    tankHit = false;
                }
            } else {
                aiExplosion = new ExplosionEntity(this, ai.getX(), ai.getY());
                entities.add(aiExplosion);
                tankHit = false;
            }
        }
    }

    /**
     * Rebuilds the current level and waits for a key. lives and level keep the values the notify
     * methods left.
     */
    public void resetLevel() {
        entities.clear();
        initEntities();
        tankHit = false;
        aiHit = false;
        waitingForKeyPress = true;

    }

    /**
     * The main game loop. This loop is running during all game play as is
     * responsible for the following activities: - Working out the speed of the
     * game loop to update moves - Moving the game entities - Drawing the screen
     * contents (entities, text) - Updating game events - Checking Input
     */
    public void gameLoop() {
        long lastLoopTime = System.currentTimeMillis();

        // keep looping round til the game ends
        while (gameRunning) {
            // The key thread only asks for the start; the entities are rebuilt here, so the list
            // never changes while this loop walks it.
            if (startRequested) {
                startGame();
                startRequested = false;
            }

            // work out how long its been since the last update, this
            // will be used to calculate how far the entities should
            // move this loop
            long delta = System.currentTimeMillis() - lastLoopTime;
            // Wall-clock milliseconds since the previous frame, passed to every move and to the
            // explosion timer.
            lastLoopTime = System.currentTimeMillis();

            // Get hold of a graphics context for the accelerated
            // surface and blank it out
            Graphics2D g = (Graphics2D) strategy.getDrawGraphics();
            g.setColor(Color.black);
            g.fillRect(0, 0, 700, 500);

            // Runs before moving, so the sprite and aiDirection follow the previous frame's
            // speeds; aiShot at the end of the frame fires in that direction.
            findAiDirection();

            // Sets explosionExists for explosion() below; it is cleared again after drawing.
            for (int i = 0; i < entities.size(); i++) {
                if (entities.get(i) instanceof ExplosionEntity) {
                    explosionExists = true;
                }
            }

            // Nothing moves while waiting for a key. The AI needs the tank to steer, hence its own
            // move overload.
            if (!waitingForKeyPress) {
                for (int i = 0; i < entities.size(); i++) {
                    Entity entity = entities.get(i);
                    if (entity instanceof AIEntity) {
                        ((AIEntity) entity).move(delta, tank);
                    } else {
                        entity.move(delta);
                    }
                }
            }

            explosion(delta);

            // cycle round drawing all the entities we have in the game
            for (int i = 0; i < entities.size(); i++) {
                Entity entity = entities.get(i);
                entity.draw(g);
            }

            explosionExists = false;

            // brute force collisions, compare every entity against
            // every other entity. If any of them collide notify
            // both entities that the collision has occured
            for (int i = 0; i < entities.size(); i++) {
                // Starting j at i + 1 tests each pair once and notifies both sides. Removals are
                // only queued, so the list does not shrink during the pass.
                for (int j = i + 1; j < entities.size(); j++) {
                    Entity me = entities.get(i);
                    Entity him = entities.get(j);

                    if (me.collidesWith(him)) {
                        me.collidedWith(him);
                        him.collidedWith(me);

                    }
                }
            }

            // zero out the movement of the player
            tank.setHorizontalMovement(0);
            // Tank speed is rebuilt from the keys every frame, so the tank moves only while a key
            // is held. The first matching branch wins: horizontal over vertical, never diagonal.
            tank.setVerticalMovement(0);

            // if an arrow key is pressed, move the tank appropriately
            // and also update the direction it is pointing.
            if (leftPressed && !rightPressed) {
                tank.setImage("sprites/tank_left.gif");
                tank.setHorizontalMovement(-moveSpeed);
                direction = 3;
            } else if (rightPressed && !leftPressed) {
                tank.setImage("sprites/tank_right.gif");
                tank.setHorizontalMovement(moveSpeed);
                direction = 1;
            } else if (upPressed && !downPressed) {
                tank.setImage("sprites/tank_up.gif");
                tank.setVerticalMovement(-moveSpeed);
                direction = 0;
            } else if (downPressed && !upPressed) {
                tank.setImage("sprites/tank_down.gif");
                tank.setVerticalMovement(moveSpeed);
                direction = 2;
            }

            // remove any entities that have been marked for clear up
            entities.removeAll(removeEntities);
            removeEntities.clear();

            // run logic if required
            if (logicRequiredThisLoop) {
                for (int i = 0; i < entities.size(); i++) {
                    Entity entity = entities.get(i);
                    entity.doLogic();
                }

                logicRequiredThisLoop = false;
            }

            // if the game is waiting for a key press to start/restart
            // work out the string for the center of the screen
            // and draw it
            if (aiLives < 4 || lives < 4) {
                message = "";
                levelMessage = "";
            }

            if (waitingForKeyPress && level != 3) {
                g.setColor(Color.white);
                g.drawString(message, (700 - g.getFontMetrics().stringWidth(message)) / 2, 200);
                g.drawString("Press any key", (700 - g.getFontMetrics().stringWidth("Press any key")) / 2, 250);

                g.drawString(levelMessage, (700 - g.getFontMetrics().stringWidth(levelMessage)) / 2, 225);
            }

            // Level 3 shows a quit prompt instead of "Press any key", and the life counters below
            // are skipped.
            if (waitingForKeyPress && level == 3) {
                g.setColor(Color.white);
                g.drawString(message, (700 - g.getFontMetrics().stringWidth(message)) / 2, 200);
                g.drawString("Press escape to quit.", (700 - g.getFontMetrics().stringWidth("Press escape to quit.")) / 2, 250);
            }

            if (level < 3) {
                g.setColor(Color.white);
                g.drawString("LIFE : " + lives, 600, 475);
                g.drawString("AI LIFE : " + aiLives, 50, 475);
                g.drawString("LEVEL " + level, 30, 30);
                g.setColor(Color.black);
            }

            // finally, we've completed drawing so clear up the graphics
            // and flip the buffer over
            g.dispose();
            // All drawing must be finished before show() presents the back buffer.
            strategy.show();

            // if we're pressing fire, attempt to fire
            if (level < 3) {
                // Firing is skipped at level 3, where tank and ai are not in play.
                if (firePressed) {
                    tryToFire();
                }

                aiShot();
            }

            try {
                // The short sleep limits the frame rate; movement stays tied to delta, not to the
                // frame count.
                Thread.sleep(10);
            } catch (Exception e) {
            }

        }
    }

    public void findAiDirection() {
        // Exact comparison against ±moveSpeed. AIEntity and WallEntity set AI speeds only to 300,
        // -300 or 0; any other value leaves the sprite and aiDirection unchanged. Horizontal wins
        // if both axes move, and a stopped AI keeps its last sprite.
        if (ai.getHorizontalMovement() == -moveSpeed) {
            ai.setImage("sprites/ai_left.gif");
            aiDirection = 3;

        } else if (ai.getHorizontalMovement() == moveSpeed) {
            ai.setImage("sprites/ai_right.gif");
            aiDirection = 1;

        } else if (ai.getVerticalMovement() == -moveSpeed) {
            ai.setImage("sprites/ai_up.gif");
            aiDirection = 0;

        } else if (ai.getVerticalMovement() == moveSpeed) {
            ai.setImage("sprites/ai_down.gif");
            aiDirection = 2;

        }
    }

    /**
     * Release the arrow key matching the direction the tank is facing, so the
     * tank stops moving into a wall.
     */
    public void stop() {
        // Releases only the key for the facing direction, so the tank stays stopped until that key
        // is pressed again.
        switch (direction) {
        case (0):
            upPressed = false;
            break;
        case (1):
            rightPressed = false;
            break;
        case (2):
            downPressed = false;
            break;
        case (3):
            leftPressed = false;
            break;
        }
    }

    /**
     * A class to handle keyboard input from the user. The class handles both
     * dynamic input during game play, i.e. movement and shoot, and more
     * traditional keyboard input for things like quit.
     */
    private class KeyInputHandler extends KeyAdapter {
        /**
         * The number of key presses we've had while waiting for an "any key" to
         * game starting/ending the game. This is used to control the game
         * start/restart so that holding any key won't cause the game to restart
         * when it first starts.
         */
        private int pressCount = 1;

        /**
         * Notification from AWT that a key has been pressed. Note that a key
         * being held down in windows will cause multiple pressed events to be
         * fired.
         * 
         * @param e
         *            The details of the key that was pressed
         */
        public void keyPressed(KeyEvent e) {
            // if we're waiting for a "any key" typed then we don't
            // want to do anything with just a "press"
            if (waitingForKeyPress) {
                // Presses are ignored while waiting, so a key held over a restart does not move
                // the tank.
                return;
            }

            if (e.getKeyCode() == KeyEvent.VK_LEFT) {
                leftPressed = true;
            }

            if (e.getKeyCode() == KeyEvent.VK_UP) {
                upPressed = true;
            }

            if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                downPressed = true;
            }

            if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
                rightPressed = true;
            }

            if (e.getKeyCode() == KeyEvent.VK_SPACE) {
                firePressed = true;
            }
        }

        /**
         * Notification from AWT that a key has been released.
         * 
         * @param e
         *            The details of the key that was released
         */
        public void keyReleased(KeyEvent e) {

            if (e.getKeyCode() == KeyEvent.VK_LEFT) {
                leftPressed = false;
            }

            if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
                rightPressed = false;
            }

            if (e.getKeyCode() == KeyEvent.VK_SPACE) {
                firePressed = false;
            }

            if (e.getKeyCode() == KeyEvent.VK_UP) {
                upPressed = false;
            }

            if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                downPressed = false;
            }
        }

        /**
         * Notification from AWT that a key has been typed. Note that typing a
         * key means to both press and then release it.
         * 
         * @param e
         *            The details of the key that was typed.
         */
        public void keyTyped(KeyEvent e) {
            // if we're waiting for a key press to start/restart
            // then see how many we've had
            if (waitingForKeyPress) {
                // pressCount starts at 1, so the first typed key starts the game at once. It is
                // then reset to 0, so every later restart takes two typed keys.
                if (pressCount == 1) {
                    // a key was typed while waiting, so restart the game on the next frame
                    waitingForKeyPress = false;
                    startRequested = true;
                    pressCount = 0;
                } else {
                    pressCount++;
                }
            }

            // if we hit escape, then quit the game
            if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
                // Escape quits in any state, even while waiting.
                System.exit(0);
            }
        }
    }

    /**
     * Start a fresh game, this should clear out any old data and create a new
     * set.
     */
    private void startGame() {
        // clear out any existing entities and intialise a new set
        entities.clear();
        // Lives and level are left as the notify methods set them. The key flags are cleared so
        // keys held across the restart do not move the tank or fire.
        initEntities();

        // blank out any keyboard settings.
        leftPressed = false;
        rightPressed = false;
        firePressed = false;
        downPressed = false;
        upPressed = false;

    }

    /**
     * Main program. Put together pieces.
     */
    public static void main(String argv[]) {
        // showMessageDialog is modal, so the game window opens only after the splash is dismissed.
        JOptionPane.showMessageDialog(null, "", "Battle Field", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("sprites/splash.gif"));
        // start a new game
        new Game();
    }
}
