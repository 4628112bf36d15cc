package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Start, the title menu and its pages, the music switch, pause and resume. */
public class TitleTest extends GameTest {

    @Test
    public void startShowsTheTitleMenu() {
        assertEquals(2, game.menuState.state);
        assertTrue(GameResources.recordsReady);
        assertTrue(lit(0, 0, 240, 320));
        assertTrue(GameResources.animations.length >= 130);
    }

    @Test
    public void helpPagesTurnAndGoBack() {
        press(RIGHT);
        press(RIGHT);
        press(RIGHT);
        press(RIGHT);
        assertEquals(6, game.menuState.state);
        press(FIRE);
        assertEquals(11, game.menuState.state);
        press(DOWN);
        press(RSK);
        assertEquals(6, game.menuState.state);
        press(LEFT);
        press(LEFT);
        press(LEFT);
        press(LEFT);
    }

    @Test
    public void musicSwitchesOffAndOn() {
        press(RIGHT);
        press(RIGHT);
        press(RIGHT);
        press(FIRE);
        assertEquals(10, game.menuState.state);
        press(DOWN);
        press(FIRE);
        assertFalse(GameResources.recordsReady);
        assertEquals(5, game.menuState.state);
        press(FIRE);
        press(UP);
        press(FIRE);
        assertTrue(GameResources.recordsReady);
        press(LEFT);
        press(LEFT);
        press(LEFT);
    }

    @Test
    public void continueAnswersEmptySlot() {
        press(RIGHT);
        press(FIRE);
        assertEquals(9, game.menuState.state);
        press(FIRE);
        assertTrue(GameResources.debugMode);
        press(FIRE);
        press(RSK);
        assertEquals(3, game.menuState.state);
        press(LEFT);
    }

    @Test
    public void interruptionPausesUntilAKey() {
        canvas.hideNotify();
        assertTrue(canvas.paused);
        assertTrue(lit(60, 140, 120, 30));
        assertFalse(lit(0, 0, 240, 100));
        press(UP);
        assertFalse(canvas.paused);
    }
}
