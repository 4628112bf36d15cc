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
        assertEquals(10, hero().x / 16);
        assertEquals(10, hero().y / 16);
        int y = hero().y;
        hold(UP, 400);
        assertTrue(hero().y < y);
        canvas.keyPressed(UP);
        waitFor(new Check() {
            public boolean ok() {
                return game.mapState.map.mapName.equals("Map01.map") && GameScreen.loadProgress >= 100;
            }
        });
        canvas.keyReleased(UP);
        assertEquals(21, hero().y / 16);
        assertTrue(game.mapState.map.cameraY > 0);
    }
}
