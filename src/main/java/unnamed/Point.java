/*
 * A mutable 2D integer point with in-place translation and a debug string.
 */
package unnamed;

// 二维点坐标类
public final class Point{
    public int x,y;     // X,Y坐标
    public Point(){
        // 默认构造函数
    }
    public Point(int x, int y){
        // 坐标初始化构造函数
        this.x = x;
        this.y = y;
    }
    
    /**
     * Adds the offsets in place, so (3,4) translated by (-1,2) becomes (2,6).
     */
    public final void translate(int x, int y) {
        this.x += (x);
        this.y += (y);
    }
    
    public final String toString(){
        // 格式化输出坐标
        return "pt " + x + " " + y;
    }
}
