/*
 * Holds the text, optional item icon and position of one map message; the constructor sets only
 * text and icon.
 */
package unnamed;

/**
 * 地图上飘起的提示文字, 可带物品图标
 */
public final class TimedMessage {
    public String text;
    /** 物品编号, -1 表示无图标 */
    public int itemId;
    public int x = 4;
    /**
     * Read from screenHeight at construction, 24 pixels above the bottom edge.
     */
    public int y = GameResources.screenHeight - 24;
    /** 已显示的轮数, 也是上升的像素 */
    public int age;
    public boolean expired;

    public TimedMessage(String text, int itemId) {
        this.text = text;
        this.itemId = itemId;
    }
}
