/*
 * Holds a position together with an animation id and a time value.
 */
package unnamed;

/**
 * 带位置点的布局记录类
 */
public final class Placement {

    // 实体位置点
    public Point position;
    public int animId;
    public int time;

    public Placement() {
        position = new Point();
    }
}
