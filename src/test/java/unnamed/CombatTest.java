package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** On the forest map the hero fights slimes: hits, kills with rewards, and dies into the game-over screen. */
public class CombatTest extends GameTest {

    static void toForest() {
        newGame();
        placeHero(10, 2, 1);
        canvas.keyPressed(UP);
        waitFor(new Check() {
            public boolean ok() {
                return game.mapState.map.mapName.equals("Map01.map") && GameScreen.loadProgress >= 100;
            }
        });
        canvas.keyReleased(UP);
        closeTexts();
    }

    static Monster slime() {
        for (Ghost g = game.mapState.map.actors.head; g != null; g = g.next) {
            if (g instanceof Monster && g.visible && ((Monster) g).variant == 0) {
                return (Monster) g;
            }
        }
        return null;
    }

    /** Stands right of the monster, facing it, and presses 5. */
    static void attack(Monster m) {
        placeHero(m.x / 16 + 1, m.y / 16, 2);
        press(FIRE);
        sleep(400);
    }

    @Test
    public void attacksHurtAndKillASlimeForExpAndGold() {
        toForest();
        stats().hp = 9999;
        Monster m = slime();
        int hp = m.spawnVariant;
        for (int i = 0; i < 20 && m.spawnVariant == hp; i++) {
            attack(m);
        }
        assertTrue(m.spawnVariant < hp);
        for (int i = 0; i < 40 && m.visible; i++) {
            attack(m);
        }
        assertFalse(m.visible);
        assertEquals(10, stats().exp);
        assertTrue(stats().gold >= 5 && stats().gold <= 15);
        // the dropped potion flies to the hero; the first pickup also starts the menu demo
        waitFor(new Check() {
            public boolean ok() {
                return GameResources.animations[120].count > 0;
            }
        });
        closeTexts();
    }

    @Test
    public void heroAtNoHealthEndsTheGameAndOkGoesToTheTitle() {
        toForest();
        final Monster m = slime();
        stats().hp = 1;
        waitFor(new Check() {
            public boolean ok() {
                placeHero(m.x / 16 + 1, m.y / 16, 2);
                return game.mapState.state == 1;
            }
        });
        assertTrue(stats().hp <= 0);
        press(FIRE);
        toTitle();
    }
}
