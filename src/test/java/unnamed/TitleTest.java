/*
 * Covers the title screen seen at start: the menu states reached with LEFT, RIGHT and FIRE, the
 * music switch, the continue page on an empty slot, and pausing on hideNotify. Most menu tests
 * press back to the starting entry at the end. Two tests call code directly: GameUtil.split, and
 * drawing an element decoded from bytes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Start, the title menu and its pages, the music switch, pause and resume. */
public class TitleTest extends GameTest {

    @Test
    public void startShowsTheTitleMenu() {
        assertEquals(2, game.menuState.state);
        assertTrue(GameResources.musicEnabled);
        assertTrue(lit(0, 0, 240, 320));
        // At least 130 goods entries must be loaded at start.
        assertTrue(GameResources.goods.length >= 130);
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
        // the pages are cut at a separator; a longer one cuts the same way
        assertEquals("b", GameUtil.split("a||b", "||")[1]);
        assertEquals("ab", GameUtil.split("ab", "||")[0]);
    }

    @Test
    public void triangleOutlineIsClosed() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The element is loaded from a hand-built stream of one byte, one int and four shorts.
        out.writeByte(4);
        out.writeInt(0xffffff);
        out.writeShort(20);
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(20);
        DrawElement triangle = new DrawElement();
        triangle.load(0, new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
        Image image = Image.createImage(30, 30);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 30, 30);
        triangle.draw(g, 0, 0, (byte) 0);
        int[] edge = new int[1];
        // Pixel (0, 10) of the black 30x30 image is read after drawing, and only its RGB bits are
        // compared because getRGB also returns alpha in the top byte.
        image.getRGB(edge, 0, 1, 0, 10, 1, 1);
        assertEquals(0xffffff, edge[0] & 0xffffff);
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
        assertFalse(GameResources.musicEnabled);
        // Turning music off returns to state 5. FIRE, UP and FIRE switch it on again, and three
        // LEFTs undo the three RIGHTs.
        assertEquals(5, game.menuState.state);
        press(FIRE);
        press(UP);
        press(FIRE);
        assertTrue(GameResources.musicEnabled);
        press(LEFT);
        press(LEFT);
        press(LEFT);
    }

    @Test
    public void continueAnswersEmptySlot() {
        press(RIGHT);
        press(FIRE);
        // On an empty slot, FIRE shows a dialog instead of loading; FIRE then RSK go back to state
        // 3, and LEFT returns to the starting entry.
        assertEquals(9, game.menuState.state);
        press(FIRE);
        assertTrue(GameResources.dialogShown);
        press(FIRE);
        press(RSK);
        assertEquals(3, game.menuState.state);
        press(LEFT);
    }

    @Test
    public void interruptionPausesUntilAKey() {
        // hideNotify is called directly, and while paused the band at (60, 140), 120x30 in size,
        // must be lit and the top 100 rows must not be; any key resumes.
        canvas.hideNotify();
        assertTrue(canvas.paused);
        assertTrue(lit(60, 140, 120, 30));
        assertFalse(lit(0, 0, 240, 100));
        press(UP);
        assertFalse(canvas.paused);
    }
}
