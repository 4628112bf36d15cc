/*
 * From the title, LEFT and FIRE reach state 13, and a second FIRE reaches the confirmation in
 * state 22. RSK then ends the MIDlet, which the test waits for by polling until MainLet.instance
 * becomes null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cat.platform.j2me.MainLet;

import org.junit.Test;

/** 退出游戏 asks first, then ends the MIDlet. */
public class QuitTest extends GameTest {

    @Test
    public void exitAsksThenQuits() {
        press(LEFT);
        press(FIRE);
        assertEquals(13, game.menuState.state);
        press(FIRE);
        assertEquals(22, game.menuState.state);
        press(RSK);
        waitFor(new Check() {
            public boolean ok() {
                return MainLet.instance == null;
            }
        });
        assertNull(MainLet.instance);
    }
}
