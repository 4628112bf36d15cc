/*
 * Draws the script choice menu as a rounded panel centred on the screen, listing
 * GameResources.labels with the entry held by the choice variable in yellow. It expires once
 * GameResources.choiceShown is cleared.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 脚本选择菜单: 选择打开时显示 GameResources.labels, 高亮变量 choice 所指的一项
 */
public final class MessageBoxRenderer extends Dialog {

    public MessageBoxRenderer() {
        blocking = false;
    }

    public final void draw(Graphics g) {
        String[] labels = GameResources.labels;
        int selected = GameLoader.getNamedEntry(ChoiceKeys.names[2]).getValue();
        int lineHeight = GameResources.smallFontHeight + 4;
        // The panel is three quarters of the screen wide; for a 240-pixel screen it is 180 wide
        // with left at 30.
        int width = (GameResources.screenWidth >> 2) * 3;
        int left = GameResources.screenWidth - width >> 1;
        // Centres all rows vertically; for 3 labels with a 12-pixel font the rows are 16 high, so
        // on a 320-pixel screen top is (320 - 48) / 2 = 136.
        int top = GameResources.screenHeight - labels.length * lineHeight >> 1;
        GraphicsHelper.fillRoundedPanel(g, left, top - 5, width, labels.length * lineHeight + 10, 8046847, 1148086);
        for (int i = 0; i < labels.length; i++) {
            g.setColor(i == selected ? 0xffff00 : 0xffffff);
            g.drawString(labels[i], GameResources.screenWidth >> 1, top + i * lineHeight + 2, Graphics.HCENTER | Graphics.TOP);
        }
    }

    public final boolean isExpired() {
        return !GameResources.choiceShown;
    }
}
