/*
 * Static drawing helpers for MIDP Graphics: speech-bubble frames tiled from one image, text with
 * outline or offset shadow copies, rounded panels, and image-region drawing that swallows
 * exceptions. Bubble placement is clamped against GameResources.screenWidth. Text colour for items
 * is picked from EquipDatabase item quality.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsHelper {

    /**
     * Tile sheet for drawBubbleFrame, loaded once in the static block together with the two border
     * images.
     */
    private static Image sayImage;

    static {
        GameUtil.loadImage("/border0.png");
        GameUtil.loadImage("/border1.png");
        sayImage = GameUtil.loadImage("/say");
    }

    /**
     * Places the box centred on x, clamped to keep 10 pixels from each screen side, and above y by
     * padTop + 20 + boxHeight. If that would start above 10, the box flips to y + 20 instead. For
     * example, y 40, padTop 10 and boxHeight 32 give -22, so the top becomes 60. The return value
     * is the inner origin, 4 pixels in from the top-left corner.
     */
    public static int[] drawBubbleFrame(Graphics g, int x, int y, int padTop, int padBottom, int boxWidth, int boxHeight, boolean outerStyle) {
        int left = x - (boxWidth >> 1);
        if (left < 10) {
            left = 10;
        }
        if (left + boxWidth > GameResources.screenWidth - 10) {
            left = GameResources.screenWidth - boxWidth - 10;
        }

        int top = (y - padTop - 5) - 15 - boxHeight;
        if (top < 10) {
            top = (y + 5) + 15;
        }

        // Drawing uses whole 8-pixel tiles, so any remainder of boxWidth or boxHeight below 8 is
        // not drawn.
        int cols = boxWidth / 8;
        int rows = boxHeight / 8;
        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < rows; row++) {
                // Corners reuse one 8x8 tile at (0,0) and edges one at (0,9), rotated with the
                // MIDP transform codes 0, 5, 3 and 6 for none, 90, 180 and 270 degrees. The
                // interior uses the tile at (9,8).
                if (col == 0 && row == 0) {
                    drawImageRegionLogged(g, sayImage, (col << 3) + left, (row << 3) + top, 0, 0, 8, 8, 0);
                } else if (col == cols - 1 && row == 0) {
                    drawImageRegionLogged(g, sayImage, (col << 3) + left, (row << 3) + top, 0, 0, 8, 8, 5);
                } else if (col == cols - 1 && row == rows - 1) {
                    drawImageRegionLogged(g, sayImage, (col << 3) + left, (row << 3) + top, 0, 0, 8, 8, 3);
                } else if (col == 0 && row == rows - 1) {
                    drawImageRegionLogged(g, sayImage, (col << 3) + left, (row << 3) + top, 0, 0, 8, 8, 6);
                } else if (col == 0) {
                    drawImageRegionLogged(g, sayImage, (col << 3) + left, (row << 3) + top, 0, 9, 8, 8, 0);
                } else if (row == 0) {
                    drawImageRegionLogged(g, sayImage, (col << 3) + left, (row << 3) + top, 0, 9, 8, 8, 5);
                } else if (col == cols - 1) {
                    drawImageRegionLogged(g, sayImage, (col << 3) + left, (row << 3) + top, 0, 9, 8, 8, 3);
                } else if (row == rows - 1) {
                    drawImageRegionLogged(g, sayImage, (col << 3) + left, (row << 3) + top, 0, 9, 8, 8, 6);
                } else {
                    drawImageRegionLogged(g, sayImage, (col << 3) + left, (row << 3) + top, 9, 8, 8, 8, 0);
                }
            }
        }
        return new int[]{left + 4, top + 4};
    }

    public static void drawText(Graphics g, String s, int x, int y, int anchor) {
        g.drawString(s, x, y, anchor);
    }

    /**
     * Chooses an outline and text colour pair by the item's quality; any quality other than 1 or 2
     * gets the same pair as 0.
     */
    public static void drawColoredText(Graphics g, String text, int x, int y, int anchor, int itemId) {
        switch (EquipDatabase.items[itemId].quality) {
            case 0:
                drawOutlinedText(g, text, x, y, anchor, 7809282, 16777215);
                break;
            case 1:
                drawOutlinedText(g, text, x, y, anchor, 1009408, 454144);
                break;
            case 2:
                drawOutlinedText(g, text, x, y, anchor, 9371789, 16711896);
                break;
            default:
                drawOutlinedText(g, text, x, y, anchor, 7809282, 16777215);
                break;
        }
    }

    /**
     * The outline is the text drawn at all eight one-pixel neighbour offsets in outlineColor, then
     * once on top in textColor.
     */
    public static void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int outlineColor, int textColor) {
        g.setColor(outlineColor);
        g.drawString(text, x - 1, y - 1, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x + 1, y - 1, anchor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x - 1, y + 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.drawString(text, x + 1, y + 1, anchor);
        g.setColor(textColor);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Draws shadow copies one pixel right and one pixel down, then the text itself in colour 0 on
     * top.
     */
    public static void drawRedOutlinedText(Graphics g, String text, int x, int y, int anchor) {
        g.setColor(16711680);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(0);
        g.drawString(text, x, y, anchor);
    }

    /**
     * The inner fill is inset by 2 pixels on each side, leaving a 2-pixel outer border.
     */
    public static void fillRoundedPanel(Graphics g, int x, int y, int w, int h, int outerColor, int innerColor) {
        g.setColor(outerColor);
        g.fillRoundRect(x, y, w, h, 5, 5);
        g.setColor(innerColor);
        g.fillRoundRect(x + 2, y + 2, w - 4, h - 4, 5, 5);
    }

    /**
     * Any exception from drawRegion is discarded, so a bad region draws nothing.
     */
    public static void drawImageRegion(Graphics g, Image img, int x, int y, int srcX, int srcY, int w, int h, int transform) {
        try {
            g.drawRegion(img, srcX, srcY, w, h, transform, x, y, Graphics.LEFT | Graphics.TOP);
        } catch (Exception e) {
        }
    }

    /**
     * Like drawImageRegion, but prints a fixed message when Debug.enabled is set.
     */
    public static void drawImageRegionLogged(Graphics g, Image img, int x, int y, int srcX, int srcY, int w, int h, int transform) {
        try {
            g.drawRegion(img, srcX, srcY, w, h, transform, x, y, Graphics.LEFT | Graphics.TOP);
        } catch (Exception e) {
            if (Debug.enabled) {
                System.out.println("模块有错误！");
            }
        }
    }
}
