/*
 * An axis-aligned rectangle with public fields. contains tests a point against the area that
 * includes the top-left corner but excludes the right and bottom edges.
 */
package unnamed;

/**
 * 矩形边界类，用于碰撞检测和区域定义
 * 提供基本的矩形边界信息和相交检测功能
 */
public final class Rect {
    public int x;
    public int y;
    public int width;
    public int height;
    public Rect() {
        
    }
    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
    /**
     * 检测指定点是否在矩形内
     * @param pointX 点的X坐标
     * @param pointY 点的Y坐标
     * @return 如果点在矩形内返回true，否则返回false
     */
    public final boolean contains(int pointX, int pointY) { 
        // 如果宽度或高度为负数，直接返回false
        if ((width | height) < 0) {
            return false;
        }
        final int rectX = x;
        final int rectY = y;
        
        // 点必须在矩形左上角的右下方
        if (pointX < rectX || pointY < rectY) {
            return false;
        }      
        // 计算矩形右边界和下边界坐标（不含边界值）
        final int rectRight = width + rectX;
        final int rectBottom = height + rectY;
        // 溢出检测：
        // 1. 右边界未溢出时，点X坐标必须小于右边界
        if ((rectRight >= rectX && rectRight <= pointX) || 
        	// 2. 下边界未溢出时，点Y坐标必须小于下边界
            (rectBottom >= rectY && rectBottom <= pointY)) {
            return false;
        }
        return true;
    }
}
