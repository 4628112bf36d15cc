/*
 * Draws a rounded option-button panel through GraphicsHelper.fillRoundedPanel, picking one of two
 * fixed colour pairs by whether the button is selected.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 选项按钮底板, 选中时高亮
 */
public final class ButtonPainter {

    public static void drawButton(Graphics g, int x, int y, int width, int height, boolean selected) {
        if (selected) {
            GraphicsHelper.fillRoundedPanel(g, x, y, width, height, 16768512, 12481536);
        } else {
            GraphicsHelper.fillRoundedPanel(g, x, y, width, height, 8046847, 1148086);
        }
    }
}
