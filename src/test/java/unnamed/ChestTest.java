/*
 * Opens the start map's first chest by facing it from tile (13, 5). The first open must pay 50 to
 * 100 gold and 1 or 2 of goods 120. A second press must show only a MessageBox and leave gold,
 * potions and the hero's action state unchanged. A new game must reset the chest to closed and
 * still draw it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The chest on the start map opens with 5, pays once, and stays drawable after a new game. */
public class ChestTest extends GameTest {

    @Test
    public void chestPaysOnceThenSaysItIsOpen() {
        newGame();
        placeHero(13, 5, 3);
        press(FIRE);
        assertTrue(GameResources.boxes[0].opened);
        int gold = stats().gold;
        int potions = GameResources.goods[120].count;
        assertTrue(gold >= 50 && gold <= 100);
        assertTrue(potions >= 1 && potions <= 2);
        assertTrue(GameResources.dialogShown);
        closeTexts();

        press(FIRE);
        // The opened chest answers with a plain message box instead of paying again.
        assertTrue(GameResources.currentDialog instanceof MessageBox);
        closeTexts();
        assertEquals(gold, stats().gold);
        assertEquals(potions, GameResources.goods[120].count);
        assertEquals(0, ((Walker) hero()).actionState);
    }

    @Test
    public void chestIsClosedAndDrawnAgainInANewGame() {
        newGame();
        GameResources.boxes[0].setOpened(true);
        newGame();
        assertFalse(GameResources.boxes[0].opened);
        placeHero(13, 5, 3);
        // The screen must not be all black, and the chest sprite must be reloaded after the reset.
        assertTrue(lit(0, 0, 240, 320));
        assertTrue(GameResources.boxes[0].sprite != null);
    }
}
