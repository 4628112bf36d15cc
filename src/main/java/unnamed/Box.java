package unnamed;

/**
 * 动画帧里的判定框: 0 受击, 1 普通攻击, 2 格挡, 3 重击, 4 只打怪物; 界面动画里是布局框
 */
public final class Box {
    public int kind;
    public int x;
    public int y;
    public int width;
    public int height;
}
