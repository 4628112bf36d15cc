/*
 * From the title, two RIGHTs and FIRE reach menu state 21. LSK then ends the MIDlet, which the
 * test waits for until MainLet.instance is null. Last, it checks that the newest platform request
 * recorded by MidletRunner contains the site's host after at least one leading character.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cat.platform.j2me.MainLet;

import org.junit.Test;

/** 更多游戏 opens the game channel through the phone, then quits. */
public class MoreGamesTest extends GameTest {

    @Test
    public void moreGamesOpensTheSiteAndQuits() {
        press(RIGHT);
        press(RIGHT);
        press(FIRE);
        assertEquals(21, game.menuState.state);
        press(LSK);
        waitFor(new Check() {
            public boolean ok() {
                return MainLet.instance == null;
            }
        });
        assertTrue(MidletRunner.requests.lastElement().toString().indexOf("wap.games.example") > 0);
    }
}
