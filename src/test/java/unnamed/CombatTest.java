package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

/** On the forest map the hero fights slimes: hits, kills with rewards, and dies into the game-over screen. */
public class CombatTest extends GameTest {

    static int homeX, homeY;

    /** A slime on the map, alone: the other monsters leave it. Its tile then is where the fight takes place. */
    static Monster slime() {
        Monster slime = null;
        for (Ghost g = game.mapState.map.actors.head; g != null; g = g.next) {
            // Keeps the first visible variant 0 monster and removes every other monster, so
            // nothing else joins the fight.
            if (g instanceof Monster && g.visible && ((Monster) g).variant == 0 && slime == null) {
                slime = (Monster) g;
                homeX = g.x / 16;
                homeY = g.y / 16;
            } else if (g instanceof Monster) {
                game.mapState.map.actors.remove(g);
            }
        }
        return slime;
    }

    /** Puts the monster back on its spawn tile, far from the exit, and the hero right of it, facing it. */
    static void meet(Monster m) {
        // Adding 8 centres the monster on its spawn tile.
        m.setPosition(homeX * 16 + 8, homeY * 16 + 8);
        // The hero stands on the tile to its right, facing 2, which is left, towards it.
        placeHero(homeX + 1, homeY, 2);
    }

    /** Meets the monster and presses 5. */
    static void attack(Monster m) {
        meet(m);
        press(FIRE);
        // Gives the attack time to play out before the next press.
        sleep(400);
    }

    /** How many of the slime's drops the hero holds. */
    static int drops() {
        return GameResources.goods[120].count + GameResources.goods[0].count;
    }

    @Test
    public void attacksHurtAndKillASlimeForExpAndGold() {
        toForest();
        stats().hp = 9999;
        final int items = drops();
        Monster m = slime();
        int hp = m.hp;
        // Up to 20 attacks, since a single press is not sure to hit.
        for (int i = 0; i < 20 && m.hp == hp; i++) {
            attack(m);
        }
        assertTrue(m.hp < hp);
        // a hit's spark plays the animation of its kind: 0-3 a hit, 4-7 a critical one
        game.mapState.addSprite(-100, -100, 5);
        PositionedSprite added = null;
        // The spark is found by its x of -100, a position no real hit uses.
        for (int i = 0; i < sparks().size(); i++) {
            if (((PositionedSprite) sparks().elementAt(i)).x == -100) {
                added = (PositionedSprite) sparks().elementAt(i);
            }
        }
        final PositionedSprite spark = added;
        // Waits until the animation has started before comparing sequences.
        waitFor(new Check() {
            public boolean ok() {
                return spark.sprite.frameTime > 0;
            }
        });
        assertSame(spark.sprite.getSequence(5), spark.sprite.getCurrentSequence());
        for (int i = 0; i < 40 && m.visible; i++) {
            attack(m);
        }
        assertFalse(m.visible);
        // A slime kill after a new game gives 10 exp and 5 to 15 gold.
        assertEquals(10, stats().exp);
        assertTrue(stats().gold >= 5 && stats().gold <= 15);
        // the drop (a potion, or sometimes item 0) flies to the hero; the first pickup also starts the menu demo
        waitFor(new Check() {
            public boolean ok() {
                return drops() > items;
            }
        });
        closeTexts();
        // the map's slimes come back to their spawn point a while after they die
        for (int i = 0; i < 1000 && !m.visible; i++) {
            sleep(25);
        }
        assertTrue(m.visible);
        // A respawned slime comes back with full hp.
        assertEquals(hp, m.hp);
    }

    /** The sparks of the hits on the map. */
    static Vector sparks() {
        try {
            // Reflection, because sprites is private in GameScreen2.
            Field sprites = GameScreen2.class.getDeclaredField("sprites");
            sprites.setAccessible(true);
            return (Vector) sprites.get(game.mapState);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void heroAtNoHealthEndsTheGameAndOkGoesToTheTitle() {
        toForest();
        final Monster m = slime();
        stats().hp = 1;
        waitFor(new Check() {
            public boolean ok() {
                // Moving the slime back next to the hero on every check keeps it attacking until
                // state 1, the game-over screen.
                meet(m);
                return game.mapState.state == 1;
            }
        });
        assertTrue(stats().hp <= 0);
        press(FIRE);
        toTitle();
    }
}
