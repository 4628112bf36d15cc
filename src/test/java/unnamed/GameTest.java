package unnamed;

import static org.junit.Assert.assertTrue;

import cat.platform.j2me.MainLet;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.microemu.MIDletBridge;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;

/**
 * Starts the game from MainLet, as the phone does, with its own game thread, and plays it with key presses.
 * Key codes as MicroEmulator sends them.
 */
@RunWith(MidletRunner.class)
public abstract class GameTest {
    /**
     * The negative codes are MicroEmulator's game keys; 42 and 35 are the character codes of * and
     * #.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSK = -6, RSK = -7, STAR = 42, POUND = 35;
    static MainLet midlet;
    static GameCanvas canvas;
    static GameScreen game;

    interface Check {
        boolean ok();
    }

    @BeforeClass
    public static void start() {
        midlet = new MainLet();
        MIDletBridge.setCurrentMIDlet(midlet);
        canvas = midlet.canvas;
        game = (GameScreen) midlet.engine;
        // the "play music?" question takes a key from the first frame
        for (int i = 0; i < 40 && !GameResources.musicEnabled; i++) {
            press(FIRE);
        }
        toTitle();
    }

    @AfterClass
    public static void stop() {
        // Quits only if the MIDlet is still running, so a second quit is never sent.
        if (MainLet.instance != null) {
            canvas.quit();
        }
        // the game thread ends the MIDlet; wait for it before the next class starts its own
        waitFor(new Check() {
            public boolean ok() {
                return MainLet.instance == null;
            }
        });
    }

    static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    static void waitFor(Check check) {
        // Polls every 25 ms for at most 10 seconds; the failure message records the game state of
        // the moment.
        for (int i = 0; i < 400 && !check.ok(); i++) {
            sleep(25);
        }
        assertTrue("timed out: menu state " + game.menuState.state + " key " + GameResources.currentKey + " paused " + canvas.paused + " loaded " + GameResources.speechShown + " dialog " + GameResources.dialogShown, check.ok());
    }

    /** A press long enough for the game loop to see it. */
    static void press(int key) {
        hold(key, 150);
        // The 100 ms gap after release lets the next press count as a new one.
        sleep(100);
    }

    /** Holds the key at least ms, and until the game loop has run a whole frame with it down. */
    static void hold(int key, int ms) {
        long frame = frames();
        canvas.keyPressed(key);
        sleep(ms);
        // The counter rises by 1000 per frame, so +2000 means two frames. The extra wait is at
        // most 200 × 10 ms.
        for (int i = 0; i < 200 && frames() < frame + 2000; i++) {
            sleep(10);
        }
        canvas.keyReleased(key);
    }

    /** The game loop's frame counter (GameCanvas adds 1000 at the start of every frame). */
    static long frames() {
        try {
            // Reflection, because elapsedMillis is a private static field.
            Field counter = GameCanvas.class.getDeclaredField("elapsedMillis");
            counter.setAccessible(true);
            return counter.getLong(null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void toTitle() {
        waitFor(new Check() {
            public boolean ok() {
                // Menu states 2 to 8 all count as the title screen.
                return game.gameState == game.menuState && game.menuState.state >= 2 && game.menuState.state <= 8;
            }
        });
    }

    /** Title entry 开始游戏, then wait until the start map is playable. */
    static void newGame() {
        startGame();
        closeTexts();
    }

    /** Title entry 开始游戏, then wait until the start map is loaded; its story and welcome text are still to come. */
    static void startGame() {
        if (game.gameState == game.mapState) {
            backToTitle();
        }
        // LEFT steps through the title entries until state 2, 开始游戏, is selected; this loop has no
        // limit.
        while (game.menuState.state != 2) {
            press(LEFT);
        }
        press(FIRE);
        waitFor(new Check() {
            public boolean ok() {
                // loadProgress reaches 100 only when the map has finished loading.
                return game.gameState == game.mapState && GameScreen.loadProgress >= 100;
            }
        });
    }

    /** Walks with the key held until the map is loaded and its load scripts have run. */
    static void walkInto(final String map, int key) {
        // The key stays down until the new map is loaded, so the hero keeps walking through the
        // exit.
        canvas.keyPressed(key);
        waitFor(new Check() {
            public boolean ok() {
                return game.mapState.map.mapName.equals(map) && GameScreen.loadProgress >= 100;
            }
        });
        canvas.keyReleased(key);
        closeTexts();
    }

    /** A new game, then through the village's north exit into the forest. */
    static void toForest() {
        newGame();
        // Tile 10,2 facing up is just below the north exit of the start map.
        placeHero(10, 2, 1);
        walkInto("Map01.map", UP);
    }

    /** Pause menu (right soft key): the entry at index, counted from 继续游戏. */
    static void pauseMenu(int index) {
        // a menu demo, a dialog or another screen may still hold the keys: retry until the pause menu is open
        for (int i = 0; i < 20 && game.mapState.state != 3; i++) {
            closeTexts();
            press(RSK);
            sleep(300);
        }
        // State 3 is the open pause menu.
        assertTrue(game.mapState.state == 3);
        sleep(300);
        for (int i = 0; i < index; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** Pause menu 返回主菜单, confirmed. */
    static void backToTitle() {
        // Entry 4 is 返回主菜单; DOWN then FIRE confirms it.
        pauseMenu(4);
        press(DOWN);
        press(FIRE);
        toTitle();
    }

    /** Presses 5 until no text, dialog or script holds the player. */
    static void closeTexts() {
        for (int i = 0; i < 60 && (!GameResources.scriptIdle || GameResources.speechShown || GameResources.dialogShown
                || GameResources.pendingQueue.size() > 0 || demo()); i++) {
            // Story text is advanced with the right soft key, everything else with 5.
            press(GameResources.storyShown ? RSK : FIRE);
        }
        assertTrue(GameResources.scriptIdle);
    }

    /** Presses 5 until the check holds. */
    static void fireUntil(Check check) {
        for (int i = 0; i < 80 && !check.ok(); i++) {
            press(FIRE);
        }
        assertTrue(check.ok());
    }

    /** Talks to the village traveller: his cutscene plays, then it snows on the playable map. */
    static void letItSnow() {
        // Tile 5,18 facing left puts the hero in front of the traveller.
        placeHero(5, 18, 2);
        press(FIRE);
        fireUntil(new Check() {
            public boolean ok() {
                return game.gameState == game.cutscene;
            }
        });
        fireUntil(new Check() {
            public boolean ok() {
                return game.gameState == game.mapState && game.mapState.weatherType == 2;
            }
        });
        closeTexts();
    }

    /** Puts the hero on a tile of the current map, facing 0 down, 1 up, 2 left or 3 right. */
    static void placeHero(int tileX, int tileY, int direction) {
        // Tile times 16 plus 8 is the pixel centre of the tile; the sleep lets the game loop pick
        // up the move.
        hero().setPosition(tileX * 16 + 8, tileY * 16 + 8);
        hero().forceDirection(direction);
        sleep(100);
    }

    /** The menu demo that the first picked-up drop starts: it eats keys until it ends. */
    static boolean demo() {
        GameMenu menu = game.mapState.mapMenu;
        return game.gameState == game.mapState && menu != null && menu.isAutoPlay;
    }

    static Walker hero() {
        return (Walker) game.mapState.mainHero();
    }

    static PlayerStats stats() {
        return hero().stats;
    }

    /** True if any pixel of the area of the last frame the phone showed is not black. */
    static boolean lit(int x, int y, int w, int h) {
        // Waits so that at least one frame is drawn after the last change.
        sleep(200);
        int[] rgb = new int[w * h];
        MidletRunner.screen.getDisplayImage().getRGB(rgb, 0, w, x, y, w, h);
        for (int i = 0; i < rgb.length; i++) {
            // The alpha byte is masked off, so only colour counts.
            if ((rgb[i] & 0xffffff) != 0) {
                return true;
            }
        }
        return false;
    }
}
