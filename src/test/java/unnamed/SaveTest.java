/*
 * Drives the pause menu on the map. It toggles the music, tries a save against a record store that
 * reports no free space, and saves and then continues from the title to check the restored state.
 * The full-phone test swaps the emulator's record store manager and puts the original back in a
 * finally block, so the next save uses the working in-memory store again. Each test waits until
 * the map is back in state 0 before ending, except the restore test, which ends after a full
 * reload.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;

/** The pause menu saves into a slot; 继续游戏 on the title puts everything back. */
public class SaveTest extends GameTest {

    @Test
    public void pauseMenuHelpAndMusicSwitch() {
        if (game.gameState != game.mapState) {
            newGame();
        }
        pauseMenu(3);
        // DOWN and RSK step into a page and back out of it before the music switch is turned off
        // and then on again.
        press(DOWN);
        press(RSK);
        press(UP);
        press(FIRE);
        press(DOWN);
        press(FIRE);
        assertFalse(GameResources.musicEnabled);
        press(UP);
        press(FIRE);
        assertTrue(GameResources.musicEnabled);
        press(RSK);
        press(RSK);
        waitFor(new Check() {
            public boolean ok() {
                return game.mapState.state == 0;
            }
        });
    }

    @Test
    public void aSaveThatAFullPhoneRefusesLeavesTheSlotEmpty() {
        newGame();
        Common phone = (Common) MIDletBridge.getMicroEmulator();
        RecordStoreManager stores = phone.getRecordStoreManager();
        RecordStoreManager full = new MemoryRecordStoreManager() {
            // Reporting 0 bytes available for every store makes the save find no room.
            public int getSizeAvailable(RecordStoreImpl store) {
                return 0;
            }
        };
        // The replacement is tied to the emulator before it is installed.
        full.init(phone);
        phone.setRecordStoreManager(full);
        try {
            pauseMenu(1);
            press(DOWN);
            press(DOWN);
            press(FIRE);
        } finally {
            phone.setRecordStoreManager(stores);
        }
        // Two DOWNs pick slot 2, and the refused write must leave it marked unused.
        assertFalse(GameResources.slotUsed[2]);
        closeTexts();
        press(RSK);
        waitFor(new Check() {
            public boolean ok() {
                return game.mapState.state == 0;
            }
        });
    }

    @Test
    public void saveThenContinueRestoresTheGame() {
        newGame();
        placeHero(12, 11, 3);
        stats().gold = 345;
        stats().level = 3;
        // Gold, level, an item count, a claimed quest and an opened box are each changed before
        // saving, so the load has to carry every one of them back.
        GameResources.goods[121].setValue(4);
        GameLoader.findQuest("消灭史莱姆").claim();
        GameResources.boxes[0].setOpened(true);
        closeTexts();

        pauseMenu(1);
        press(DOWN);
        press(FIRE);
        assertTrue(GameResources.slotUsed[1]);
        closeTexts();
        press(RSK);
        waitFor(new Check() {
            public boolean ok() {
                return game.mapState.state == 0;
            }
        });
        // Snow and zero gold after the save are changes the load must undo; the last assertion
        // shows the weather comes back as 0.
        letItSnow();
        stats().gold = 0;
        backToTitle();

        // RIGHT is pressed until state 3, the continue entry, and DOWN then picks slot 1, the one
        // saved above.
        while (game.menuState.state != 3) {
            press(RIGHT);
        }
        press(FIRE);
        press(DOWN);
        press(FIRE);
        waitFor(new Check() {
            public boolean ok() {
                // Both the map state and loadProgress at 100 are required, so positions are read
                // only after loading has finished.
                return game.gameState == game.mapState && GameScreen.loadProgress >= 100;
            }
        });
        closeTexts();
        assertEquals("Map00.map", game.mapState.map.mapName);
        assertEquals(12, hero().x / 16);
        assertEquals(11, hero().y / 16);
        assertEquals(345, stats().gold);
        assertEquals(3, stats().level);
        assertEquals(4, GameResources.goods[121].count);
        assertEquals(1, GameLoader.findQuest("消灭史莱姆").state);
        assertTrue(GameResources.boxes[0].opened);
        assertEquals(0, game.mapState.weatherType);
    }
}
