/*
 * Drives a new game on the first map. It checks the hero's start tile, that holding UP moves him
 * upward, and that walking up reaches the second map with the camera scrolled. It also checks that
 * the forest hint mode goes from 0 to -1 and stays -1 across a round trip between the maps.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** New game: the start map, walking, the camera and an exit to the second map. */
public class MapTest extends GameTest {

    @Test
    public void newGameWalksAndLeavesByTheExit() {
        newGame();
        assertEquals("Map00.map", game.mapState.map.mapName);
        // Positions are in pixels, and dividing by 16 gives the tile, so tile 10 covers pixels 160
        // to 175.
        assertEquals(10, hero().x / 16);
        assertEquals(10, hero().y / 16);
        int y = hero().y;
        hold(UP, 400);
        assertTrue(hero().y < y);
        walkInto("Map01.map", UP);
        assertEquals(21, hero().y / 16);
        assertTrue(game.mapState.map.cameraY > 0);
    }

    @Test
    public void forestKeyHintsComeOnOnceAGameUntilTheHeroWalksIn() {
        toForest();
        assertEquals(0, game.mapState.mapMenu.hintMode);
        placeHero(10, 18, 1);
        waitFor(new Check() {
            public boolean ok() {
                return game.mapState.mapMenu.hintMode == -1;
            }
        });
        // The hero leaves the forest and comes back; the assertion below shows that re-entering
        // does not put the hint mode back to 0.
        placeHero(10, 21, 0);
        walkInto("Map00.map", DOWN);
        placeHero(10, 2, 1);
        walkInto("Map01.map", UP);
        assertEquals(-1, game.mapState.mapMenu.hintMode);
    }
}
