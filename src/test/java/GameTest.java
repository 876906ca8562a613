/*
 * Plays the game end to end from a test thread. Each test starts the game on a daemon thread,
 * which then runs the game loop, and finds its canvas in the window. Key events are sent to the
 * canvas on the AWT event thread. Private fields of the game and its entities are read and
 * overwritten by reflection. The helpers build on one another: open and attach find the canvas,
 * play types the starting keys and holds the AI still, and fire, shootAi and ram stage hits. Every
 * wait polls through waitFor, and close uses the loop and game fields that each test leaves
 * behind.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Plays the real game in its own window as a player does: key events go to its canvas, and its
 * state is read back by reflection. Each test opens a new game and closes it afterwards.
 */
class GameTest {
    /**
     * The thread that runs main or the constructor and afterwards keeps running the game loop, so
     * close joins it.
     */
    private Thread loop;
    /**
     * Null until attach finds the canvas, so close does nothing for a test that failed before the
     * window showed.
     */
    private Game game;

    /**
     * Clearing gameRunning lets the loop thread leave its loop. The join waits at most 2 s, and
     * the window is disposed afterwards, so the next test's gameWindow search cannot find this
     * one.
     */
    @AfterEach
    void close() throws Exception {
        if (game != null) {
            set(game, "gameRunning", false);
            loop.join(2000);
            SwingUtilities.getWindowAncestor(game).dispose();
        }
    }

    @Test
    void launchShowsTheSplashThenLevelOne() throws Exception {
        // main runs on the loop thread and blocks in the modal splash, so this test must close the
        // splash from outside.
        run(() -> Game.main(new String[0]));
        // OK is pressed once main waits in the splash's modal loop: pressed sooner, AWT can miss it
        waitFor(() -> splash() != null
                && Arrays.stream(loop.getStackTrace()).anyMatch(call -> call.getClassName().equals("java.awt.WaitDispatchSupport")));
        // No game window may show while the splash is up.
        assertNull(gameWindow(), "the game window waits for the splash");
        // The option pane is the first child of the splash's content pane, and its 300 px icon is
        // the splash picture.
        JOptionPane pane = (JOptionPane) splash().getContentPane().getComponent(0);
        assertEquals(300, pane.getIcon().getIconWidth());
        // Setting the value on the event thread closes the modal dialog, which lets main go on and
        // build the game.
        EventQueue.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
        attach();

        assertEquals(700, game.getWidth());
        assertEquals(500, game.getHeight());
        // Level one holds one background, four walls, the tank and the AI.
        assertEquals(1, all(MapEntity.class).size());
        assertEquals(4, all(WallEntity.class).size());
        assertAt(tank(), 590, 225);
        assertAt(ai(), 75, 225);
        assertTrue(waiting());
        Robot robot = new Robot();
        // Polls because painting can lag behind the build. Each colour is the top-left pixel of a
        // sprite file, so a screen point inside the drawn sprite must match it. For example, the
        // tank at 590,225 is sampled 20 px in at 610,245. Each white check looks for text in one
        // area of the screen.
        waitFor(() -> {
            BufferedImage screen = robot.createScreenCapture(new Rectangle(game.getLocationOnScreen(), game.getSize()));
            return screen.getRGB(610, 245) == colour("tank_left") && screen.getRGB(95, 245) == colour("ai_right")
                    && screen.getRGB(197, 250) == colour("1wall_1") && screen.getRGB(5, 100) == colour("1main")
                    && white(screen, 300, 238, 100, 14) && white(screen, 600, 463, 50, 14)
                    && white(screen, 50, 463, 60, 14) && white(screen, 30, 18, 50, 14);
        });
    }

    @Test
    void aTypedKeyStartsPlay() throws Exception {
        // Asserts that a key typed while the loop is partway through its entity list still starts
        // the round.
        open();
        // the key comes while the loop walks its entities, at the eighth, one past the seven a
        // level builds: the AI's gun, firing while the game waits, adds it
        waitFor(() -> all(ShotEntity.class).size() > 0);
        // A copy of the entity list whose get sends the typed key the first time index 7 is read.
        // The flag is volatile so that the polling test thread sees the loop thread's write.
        var walked = new ArrayList<Object>((ArrayList<?>) get(game, "entities")) {
            volatile boolean typed;

            @Override
            public Object get(int index) {
                if (index == 7 && !typed) {
                    try {
                        key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'a');
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                    typed = true;
                }
                return super.get(index);
            }
        };
        set(game, "entities", walked);
        // startRequested going false means the loop has taken up the key's request.
        waitFor(() -> walked.typed && !(Boolean) get(game, "startRequested"));
        assertFalse(waiting());
        Entity ai = ai();
        // The AI leaving its start spot at 75,225 shows that play really began.
        waitFor(() -> ai.getX() != 75 || ai.getY() != 225);
    }

    @Test
    void arrowsDriveTheTankOneAxisAtATime() throws Exception {
        open();
        play(1);
        Entity tank = tank();
        // Holding up moves the tank about 300 px/s. For example, 90 px in 300 ms measures 300. The
        // check allows ±50, and x must stay at 590.
        press(KeyEvent.VK_UP);
        waitFor(() -> tank.getY() < 215);
        long start = System.currentTimeMillis();
        int y = tank.getY();
        Thread.sleep(300);
        double speed = (y - tank.getY()) * 1000.0 / (System.currentTimeMillis() - start);
        assertEquals(300, speed, 50);
        assertEquals(590, tank.getX());
        assertSame(sprite("tank_up"), tank.sprite);

        // With up still held, left takes over: x falls while y freezes at stoppedY, so only one
        // axis moves at a time.
        press(KeyEvent.VK_LEFT);
        waitFor(() -> tank.getX() < 580);
        int stoppedY = tank.getY();
        assertSame(sprite("tank_left"), tank.sprite);
        release(KeyEvent.VK_LEFT);
        release(KeyEvent.VK_UP);
        // The first pause lets the releases reach the loop before x is sampled twice, 100 ms
        // apart.
        Thread.sleep(100);
        int x = tank.getX();
        Thread.sleep(100);
        assertEquals(x, tank.getX());
        assertEquals(stoppedY, tank.getY());
    }

    @Test
    void spaceFiresFromTheFacingSide() throws Exception {
        open();
        play(1);
        Entity tank = tank();
        // Row 50 leaves the shot's path free of walls.
        tank.setY(50);
        Entity shot = fire(1);
        // A left-facing tank fires from 15 px below its top and at least 15 px to its left, at
        // -450 px/s.
        assertEquals(tank.getY() + 15, shot.getY());
        assertTrue(shot.getX() <= tank.getX() - 15);
        assertEquals(-450, shot.getHorizontalMovement());
        waitFor(() -> shot.getX() < 400);
    }

    @Test
    void wallsStopTheTankAndShots() throws Exception {
        open();
        play(1);
        Entity tank = tank();
        // 524 is 4 px right of the wall that ends at x 520.
        tank.setX(524);
        // slow, so that one frame's move goes less than the 5 px push into the wall at x 500..520
        set(game, "moveSpeed", 20.0);
        press(KeyEvent.VK_LEFT);
        // The wait ends once the game clears leftPressed after the tank meets the wall.
        waitFor(() -> !(Boolean) get(game, "leftPressed"));
        Thread.sleep(100);
        // The tank must end between 520 and 524, outside the wall and not pushed further.
        assertTrue(tank.getX() >= 520 && tank.getX() < 525, "pushed back to " + tank.getX());

        // A shot slowed to 50 px/s from a tank at 540. The inner assert fails at once if the shot
        // gets left of 480, so the shot must be removed at the wall.
        tank.setX(540);
        Entity shot = fire(1);
        shot.setHorizontalMovement(-50);
        waitFor(() -> {
            assertTrue(shot.getX() > 480, "the shot passed the wall");
            return all(ShotEntity.class).isEmpty();
        });
    }

    @Test
    void theAiSteersTowardsTheTankFacesItsWayAndFires() throws Exception {
        open();
        type('a');
        Entity ai = ai();
        // After 'a' the AI drives right at 300 px/s toward the tank, shows ai_right, and fires 500
        // px/s shots ahead of itself.
        waitFor(() -> ai.getHorizontalMovement() == 300);
        waitFor(() -> ai.sprite == sprite("ai_right"));
        assertTrue(ai.getX() > 75);
        waitFor(() -> {
            for (Entity shot : all(ShotEntity.class)) {
                if (shot.getHorizontalMovement() == 500 && shot.getX() > ai.getX()) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    void aShotOnTheAiCostsALifeAndRebuildsTheLevel() throws Exception {
        open();
        play(1);
        // the second shot is still in flight when the first hits
        shootAi(2);
        // The AI drops from 4 lives to 3, and the tank keeps 4.
        waitFor(() -> (Integer) get(game, "aiLives") == 3);
        assertEquals(4, get(game, "lives"));
        waitFor(() -> all(ExplosionEntity.class).size() == 1);
        // The explosion sits where the AI was hit, at 200,50.
        assertAt(all(ExplosionEntity.class).get(0), 200, 50);
        assertTrue(all(ShotEntity.class).isEmpty());
        waitFor(this::rebuilt);
        assertAt(tank(), 590, 225);
        assertAt(ai(), 75, 225);
        assertEquals(3, get(game, "aiLives"));
    }

    @Test
    void beatingTheAiOnBothLevelsReachesTheEndScreen() throws Exception {
        open();
        play(1);
        set(game, "aiLives", 1);
        shootAi(1);
        waitFor(() -> "You are now on level 2.".equals(get(game, "levelMessage")));
        assertEquals(2, get(game, "level"));
        assertEquals(4, get(game, "aiLives"));
        assertEquals(4, get(game, "lives"));
        waitFor(this::rebuilt);
        assertSame(sprite("2main"), ((Entity) get(game, "background")).sprite);
        assertEquals(4, all(WallEntity.class).size());
        assertAt(all(WallEntity.class).get(3), 430, 350);

        // After a hit, the round restarts only on the second typed key, as
        // pressesWhileWaitingAreIgnoredAndARestartTakesTwoKeys shows.
        play(2);
        set(game, "aiLives", 1);
        shootAi(1);
        waitFor(() -> (Integer) get(game, "level") == 3);
        waitFor(this::rebuilt);
        assertSame(sprite("3main"), ((Entity) get(game, "background")).sprite);
        // After level 2 is won, the level-3 screen holds only its background entity.
        assertEquals(1, all(Entity.class).size());
    }

    // ---- the rules the jobs rest on

    @Test
    void pressesWhileWaitingAreIgnoredAndARestartTakesTwoKeys() throws Exception {
        open();
        press(KeyEvent.VK_LEFT);
        press(KeyEvent.VK_SPACE);
        // Presses made while the level waits for a key set no movement or fire flags.
        assertFalse((Boolean) get(game, "leftPressed"));
        assertFalse((Boolean) get(game, "firePressed"));
        play(1);
        ram();
        waitFor(this::rebuilt);
        // After a rebuild the first typed key still leaves the game waiting, and the second starts
        // play.
        type('a');
        assertTrue(waiting());
        type('b');
        assertFalse(waiting());
    }

    @Test
    void theTankStopsAtEveryEdge() throws Exception {
        open();
        play(1);
        Entity tank = tank();
        // slow, each time 2 px from the edge
        set(game, "moveSpeed", 50.0);
        // Each row holds a key, a start x and a start y near one edge. After 300 ms of pressing,
        // the tank must stay within 10..655 by 10..450.
        int[][] edges = { { KeyEvent.VK_LEFT, 22, 50 }, { KeyEvent.VK_RIGHT, 643, 50 }, { KeyEvent.VK_UP, 590, 22 },
                { KeyEvent.VK_DOWN, 590, 438 } };
        for (int[] edge : edges) {
            tank.setX(edge[1]);
            tank.setY(edge[2]);
            press(edge[0]);
            Thread.sleep(300);
            assertTrue(tank.getX() >= 10 && tank.getX() <= 655 && tank.getY() >= 10 && tank.getY() <= 450,
                    "tank left the play area at " + tank.getX() + "," + tank.getY());
            release(edge[0]);
        }
    }

    @Test
    void shotsAreFiredAtMostEvery400MsAndLeaveAtTheEdges() throws Exception {
        open();
        play(1);
        Entity tank = tank();
        tank.setY(50);
        // Holding space until two shots are out measures the fire gap. Shots fly at 450 px/s, so
        // 200 px apart means about 444 ms, and the gap must fall in 390..650 ms.
        fire(2);
        List<Entity> shots = all(ShotEntity.class);
        double gap = (shots.get(1).getX() - shots.get(0).getX()) * 1000.0 / 450;
        assertTrue(gap >= 390 && gap < 650, "shots fired " + gap + " ms apart");

        // slowed down, each shot starts 15 px from the edge it flies to
        int[][] edges = { { KeyEvent.VK_UP, 0, 590, 50, 0, -50 }, { KeyEvent.VK_DOWN, 2, 590, 408, 0, 50 },
                { KeyEvent.VK_LEFT, 3, 50, 50, -50, 0 }, { KeyEvent.VK_RIGHT, 1, 608, 50, 50, 0 } };
        // Each row holds a key, the direction value it sets, the tank's x and y, and the shot's dx
        // and dy. The rows pair up with 0, down with 2, left with 3 and right with 1.
        for (int[] edge : edges) {
            waitFor(() -> all(ShotEntity.class).isEmpty());
            press(edge[0]);
            waitFor(() -> (Integer) get(game, "direction") == edge[1]);
            release(edge[0]);
            // Sleeping 450 ms clears the 400 ms fire gap before the next shot.
            Thread.sleep(450);
            tank.setX(edge[2]);
            tank.setY(edge[3]);
            Entity shot = fire(1);
            shot.setHorizontalMovement(edge[4]);
            shot.setVerticalMovement(edge[5]);
            // The slowed shot must be removed before it leaves 5..680 by 5..480.
            waitFor(() -> {
                assertTrue(shot.getX() > 5 && shot.getX() < 680 && shot.getY() > 5 && shot.getY() < 480,
                        "shot still in play at " + shot.getX() + "," + shot.getY());
                return all(ShotEntity.class).isEmpty();
            });
        }
    }

    @Test
    void theAiIsPushedBackAndTurnedByWallsAndTurnsAtEdges() throws Exception {
        open();
        play(1);
        Entity ai = ai();
        // slow, so that one frame's move goes less than the 5 px push; first sideways into either
        // side of the wall at x 187..207
        Entity wall = all(WallEntity.class).get(0);
        // Each row holds a start x, a dx aimed at one side of the wall, and the dy the AI must
        // turn to. Coming from the left gives 300 down, and from the right gives 300 up.
        int[][] sides = { { 146, 20, 300 }, { 208, -20, -300 } };
        for (int[] side : sides) {
            ai.setX(side[0]);
            ai.setY(200);
            ai.setVerticalMovement(0);
            ai.setHorizontalMovement(side[1]);
            // A changed dx means the wall was met. After that the AI must no longer overlap the
            // wall.
            waitFor(() -> ai.getHorizontalMovement() != side[1]);
            assertEquals(side[2], ai.getVerticalMovement());
            assertFalse(ai.collidesWith(wall), "pushed back out of the wall, not to " + ai.getX());
        }

        // then up into the underside of the wall at y 110..130
        ai.setX(300);
        ai.setY(131);
        ai.setHorizontalMovement(0);
        ai.setVerticalMovement(-20);
        waitFor(() -> ai.getVerticalMovement() != -20);
        assertEquals(300, ai.getHorizontalMovement());
        assertTrue(ai.getY() >= 130, "pushed back out of the wall, not to " + ai.getY());

        // and at the edge of the play area it turns up or down
        ai.setX(22);
        ai.setY(300);
        ai.setVerticalMovement(0);
        ai.setHorizontalMovement(-20);
        waitFor(() -> ai.getHorizontalMovement() == 0);
        assertEquals(300, Math.abs(ai.getVerticalMovement()));
        assertTrue(ai.getX() >= 15, "turned at the edge, not at " + ai.getX());
    }

    @Test
    void shotsOnTheTankAndRammingCostLives() throws Exception {
        open();
        play(1);
        Entity ai = ai();
        ai.setX(300);
        ai.setY(50);
        tank().setY(50);
        set(game, "aiDirection", 1);
        set(game, "aiLastFire", 0L);
        // A shot on the tank costs only the tank a life.
        waitFor(() -> (Integer) get(game, "lives") == 3);
        assertEquals(4, get(game, "aiLives"));
        waitFor(this::rebuilt);

        play(2);
        ram();
        // Ramming costs each side one life.
        waitFor(() -> (Integer) get(game, "lives") == 2 && (Integer) get(game, "aiLives") == 3);
    }

    @Test
    void aSecondHitIsIgnoredWhileTheAiExplodes() throws Exception {
        open();
        play(1);
        Entity ai = ai();
        shootAi(1);
        waitFor(() -> (Integer) get(game, "aiLives") == 3);
        // the AI is gone, but its gun keeps firing: aim it at the tank
        tank().setX(ai.getX() + 45);
        tank().setY(ai.getY());
        set(game, "aiDirection", 1);
        set(game, "aiLastFire", 0L);
        waitFor(() -> all(TankEntity.class).isEmpty());
        waitFor(this::rebuilt);
        // The tank is removed, yet it keeps all 4 lives, because the hit lands during the AI's
        // explosion.
        assertEquals(4, get(game, "lives"));
        assertEquals(3, get(game, "aiLives"));
    }

    @Test
    void losingOrDrawingTheLevelResetsTheLives() throws Exception {
        open();
        set(game, "level", 2);
        play(1);
        set(game, "lives", 1);
        ram();
        // The ram takes the tank's last life: the game shows the loss, moves to level 1 and resets
        // both sides to 4.
        waitFor(() -> "Try level 1 again.".equals(get(game, "levelMessage")));
        assertEquals("You lose.", get(game, "message"));
        assertEquals(1, get(game, "level"));
        assertEquals(4, get(game, "lives"));
        assertEquals(4, get(game, "aiLives"));
        waitFor(this::rebuilt);

        play(2);
        set(game, "lives", 1);
        set(game, "aiLives", 1);
        ram();
        waitFor(() -> "You are matched very evenly.  Try again.".equals(get(game, "message"))
                && (Integer) get(game, "lives") == 4 && (Integer) get(game, "aiLives") == 4);
    }

    // ---- helpers

    /** Opens a new game the way Game.main does once the splash is gone. */
    private void open() throws Exception {
        // Game::new skips main's splash, so the window shows at once.
        run(Game::new);
        attach();
    }

    /**
     * Types the keys that start a round, with the AI held still and silent, so that each test
     * stages its own hits.
     */
    private void play(int keys) throws Exception {
        set(game, "aiLastFire", Long.MAX_VALUE);
        for (int i = 0; i < keys; i++) {
            type('a');
        }
        assertFalse(waiting());
        Entity ai = ai();
        set(ai, "lastSteer", Long.MAX_VALUE);
        Thread.sleep(50);
        ai.setHorizontalMovement(0);
        ai.setVerticalMovement(0);
    }

    /** True once a hit's explosion is over and the level is rebuilt, waiting for a key. */
    private boolean rebuilt() {
        // Both hit flags must be clear as well, since during an explosion the game also waits.
        return waiting() && !(Boolean) get(game, "tankHit") && !(Boolean) get(game, "aiHit");
    }

    /** Holds space until that many of the tank's shots are in play, and gives the first. */
    private Entity fire(int shots) throws Exception {
        // Holding space fires every allowed gap until the count is reached. The first shot in list
        // order is returned.
        press(KeyEvent.VK_SPACE);
        waitFor(() -> all(ShotEntity.class).size() == shots);
        release(KeyEvent.VK_SPACE);
        return all(ShotEntity.class).get(0);
    }

    /** Puts the held AI in the clear row in front of the tank, which faces left, and fires. */
    private void shootAi(int shots) throws Exception {
        // Row 50 at x 200 is in front of the tank, which faces left from 590.
        ai().setX(200);
        ai().setY(50);
        tank().setX(590);
        tank().setY(50);
        fire(shots);
    }

    /** Drives the held AI into the tank. */
    private void ram() {
        // 20 px to the tank's right puts the AI's sprite over the tank's.
        ai().setX(tank().getX() + 20);
        ai().setY(tank().getY());
    }

    /** Types a key, and waits for the loop to start the round it may ask for. */
    private void type(char key) throws Exception {
        key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, key);
        // Only waits for startRequested to clear, so it returns whether or not the key started a
        // round.
        waitFor(() -> !(Boolean) get(game, "startRequested"));
    }

    private void press(int code) throws Exception {
        key(KeyEvent.KEY_PRESSED, code, KeyEvent.CHAR_UNDEFINED);
    }

    private void release(int code) throws Exception {
        key(KeyEvent.KEY_RELEASED, code, KeyEvent.CHAR_UNDEFINED);
    }

    private void key(int id, int code, char key) throws Exception {
        // The event's source is the canvas, and invokeAndWait makes it handled on the event thread
        // before key returns.
        KeyEvent event = new KeyEvent(game, id, System.currentTimeMillis(), 0, code, key);
        EventQueue.invokeAndWait(() -> game.dispatchEvent(event));
    }

    private static Sprite sprite(String name) {
        // SpriteStore hands back the same Sprite for the same path, so tests can compare sprites
        // with assertSame.
        return SpriteStore.get().getSprite("sprites/" + name + ".gif");
    }

    /** Starts the program on a daemon thread, which the game loop then keeps. */
    private void run(Runnable start) {
        loop = new Thread(start);
        // As a daemon, a loop that never ends cannot keep the test JVM alive.
        loop.setDaemon(true);
        loop.start();
    }

    /** Finds the canvas of the game window once it shows and has built level 1. */
    private void attach() throws Exception {
        waitFor(() -> gameWindow() != null);
        game = (Game) gameWindow().getContentPane().getComponent(0);
        // Four walls mean level 1 is built, so tests can use its entities at once.
        waitFor(() -> all(WallEntity.class).size() == 4);
    }

    private static JFrame gameWindow() {
        for (Frame frame : Frame.getFrames()) {
            // The game window is told apart from other frames by its title.
            if (frame.isShowing() && "Commodore 64 Battlefield".equals(frame.getTitle())) {
                return (JFrame) frame;
            }
        }
        return null;
    }

    private static JDialog splash() {
        for (Window window : Window.getWindows()) {
            if (window.isShowing() && window instanceof Dialog && "Battle Field".equals(((Dialog) window).getTitle())) {
                return (JDialog) window;
            }
        }
        return null;
    }

    private Entity tank() {
        return (Entity) get(game, "tank");
    }

    private Entity ai() {
        return (Entity) get(game, "ai");
    }

    private boolean waiting() {
        return (Boolean) get(game, "waitingForKeyPress");
    }

    /** The entities of one kind in play now. The loop owns the list, so this reads a copy. */
    private List<Entity> all(Class<?> kind) {
        List<Entity> found = new ArrayList<>();
        // toArray takes the list at one moment, so the result does not change as the loop adds or
        // removes entities.
        for (Object entity : ((ArrayList<?>) get(game, "entities")).toArray()) {
            if (kind.isInstance(entity)) {
                found.add((Entity) entity);
            }
        }
        return found;
    }

    private static void assertAt(Entity entity, int x, int y) {
        assertEquals(x, entity.getX());
        assertEquals(y, entity.getY());
    }

    private static int colour(String name) {
        try {
            // A sprite's top-left pixel stands for its colour in the screen checks.
            return ImageIO.read(new File("sprites/" + name + ".gif")).getRGB(0, 0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** True when some pixel of the area is white, as the game's text is. */
    private static boolean white(BufferedImage screen, int x, int y, int width, int height) {
        for (int i = x; i < x + width; i++) {
            for (int j = y; j < y + height; j++) {
                // 0xffffffff is opaque white.
                if (screen.getRGB(i, j) == 0xffffffff) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Ten seconds from now, polled every 5 ms. An assert inside done fails the test at once
        // and does not wait for the deadline.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(5);
        }
    }

    private static Object get(Object target, String name) {
        try {
            return field(target, name).get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object target, String name) throws NoSuchFieldException {
        // getDeclaredField looks only at the object's own class, so each named field must be
        // declared there. That is why lastSteer is read on the AI entity itself.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
