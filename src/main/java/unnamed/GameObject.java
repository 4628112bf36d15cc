package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏渲染接口
 * 定义了游戏渲染对象的基本行为
 */
public interface GameObject {

    /**
     * 设置重绘监听
     * @param listener 重绘监听器
     */
    void setRepaintTarget(RepaintListener listener);

    /**
     * 暂停(切到后台时)
     */
    void suspend();

    /**
     * 从暂停中恢复
     */
    void resume();

    /**
     * 渲染游戏图形
     * @param g 图形上下文
     */
    void render(Graphics g);

    /**
     * 每帧的游戏逻辑
     */
    void tick();

    /**
     * 按键按下
     * @param keyCode 按键代码
     */
    void keyPressed(int keyCode);

    /**
     * 按键松开
     * @param keyCode 按键代码
     */
    void keyReleased(int keyCode);
}
