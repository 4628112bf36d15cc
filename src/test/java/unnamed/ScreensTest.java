/*
 * Runs screens that scripts open from a live game: a cutscene after snow, an NPC shop, signpost
 * travel, the equipment demo after the first drop, and the ending after the boss. The fireUntil
 * and waitFor helpers take a Check that reads fields of the shared game object, such as
 * mapState.state and npcShopState.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** What scripts open: a cutscene with weather after it, the NPC shop, world-map travel and the ending. */
public class ScreensTest extends GameTest {

    @Test
    public void travellersCutscenePlaysThenItSnowsUntilANewGame() {
        newGame();
        letItSnow();
        assertTrue(lit(0, 0, 240, 320));
        // a cutscene with no actor on a layer takes none off it, though the map has none there either
        game.mapState.map.removeObjects(new Sprite[0], 2);
        // LSK is pressed up to ten times until map state 2; RSK and startGame then leave the
        // cutscene.
        for (int i = 0; i < 10 && game.mapState.state != 2; i++) {
            press(LSK);
        }
        assertEquals(2, game.mapState.state);
        press(RSK);
        startGame();
        // no snow from the story on, nor under the welcome text
        for (int i = 0; i < 10 && !GameResources.speechShown; i++) {
            assertEquals(0, game.mapState.weatherType);
            // RSK is pressed once the story has been shown and FIRE before that, for at most ten
            // rounds, and the weather must stay 0 in each round.
            press(GameResources.storyShown ? RSK : FIRE);
        }
        assertTrue(GameResources.speechShown);
        assertEquals(0, game.mapState.weatherType);
    }

    @Test
    public void merchantsShopSellsForGold() {
        newGame();
        stats().gold = 100;
        // At tile (15, 12), FIRE talks to the merchant, and his dialog is advanced until state 5
        // with npcShopState 1.
        placeHero(15, 12, 3);
        press(FIRE);
        fireUntil(new Check() {
            public boolean ok() {
                return game.mapState.state == 5 && game.mapState.mapMenu.npcShopState == 1;
            }
        });
        press(FIRE);
        press(FIRE);
        closeTexts();
        // Two FIREs buy one of good 120 at its list price.
        assertEquals(100 - EquipDatabase.items[120].price, stats().gold);
        assertEquals(1, GameResources.goods[120].count);
        press(RSK);
        sleep(300);
        assertEquals(0, game.mapState.state);
    }

    @Test
    public void signpostTravelsToOpenAreasOnly() {
        newGame();
        placeHero(15, 19, 0);
        press(FIRE);
        fireUntil(new Check() {
            public boolean ok() {
                return game.mapState.state == 4;
            }
        });
        // The entry below the top is a closed area, so FIRE there only shows a dialog and the
        // state stays 4. UP back to the top entry then travels to Map00 tile (2, 16).
        press(DOWN);
        press(FIRE);
        assertTrue(GameResources.dialogShown);
        assertEquals(4, game.mapState.state);
        closeTexts();
        press(UP);
        press(FIRE);
        waitFor(new Check() {
            public boolean ok() {
                return game.mapState.state == 0 && GameScreen.loadProgress >= 100;
            }
        });
        assertEquals("Map00.map", game.mapState.map.mapName);
        assertEquals(2, hero().x / 16);
        assertEquals(16, hero().y / 16);
    }

    @Test
    public void firstPickedUpDropStartsTheEquipDemo() {
        toForest();
        stats().hp = 9999;
        // The slime gets 1 HP and the hero a large HP pool, so a few attacks kill it; the hero is
        // then put on the slime's tile to pick up its drop.
        Monster m = CombatTest.slime();
        m.hp = 1;
        for (int i = 0; i < 20 && m.visible; i++) {
            CombatTest.attack(m);
        }
        placeHero(m.x / 16, m.y / 16, 0);
        waitFor(new Check() {
            public boolean ok() {
                return game.mapState.mapMenu.isDemoActive;
            }
        });
        // FIRE advances the demo until autoplay ends and the map is back in state 0, and the first
        // weapon ends up equipped in slot 0.
        fireUntil(new Check() {
            public boolean ok() {
                return !game.mapState.mapMenu.isAutoPlay && game.mapState.state == 0;
            }
        });
        assertEquals(0, stats().equipped[0]);
    }

    @Test
    public void beatingTheSlimeKingEndsTheGame() {
        toForest();
        stats().hp = 9999;
        Monster boss = null;
        // The last actor in the list that is a Monster with variant 1 is taken as the boss.
        for (Ghost g = game.mapState.map.actors.head; g != null; g = g.next) {
            if (g instanceof Monster && ((Monster) g).variant == 1) {
                boss = (Monster) g;
            }
        }
        boss.hp = 1;
        for (int i = 0; i < 30 && boss.visible; i++) {
            CombatTest.attack(boss);
        }
        assertFalse(boss.visible);
        fireUntil(new Check() {
            public boolean ok() {
                return game.gameState == game.menuState && game.menuState.state == 16;
            }
        });
        // After the ending screen, menu state 16, the boss quest is in state 2, and FIRE returns
        // to title state 2.
        assertEquals(2, GameLoader.findQuest("打败史莱姆王").state);
        press(FIRE);
        assertEquals(2, game.menuState.state);
    }
}
