package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏渲染接口
 * 定义了游戏渲染对象的基本行为
 */
public interface GameObject {

    /**
     * 处理重绘监听
     * @param listener 重绘监听器
     */
    void setRepaintTarget(RepaintListener listener);

    /**
     * 更新渲染对象的状态
     */
    void suspend();

    /**
     * 重置渲染对象
     */
    void resume();

    /**
     * 渲染游戏图形
     * @param g 图形上下文
     */
    void render(Graphics g);

    /**
     * 释放资源
     */
    void tick();

    /**
     * 处理时间步进
     * @param delta 时间增量
     */
    void keyPressed(int delta);

    /**
     * 发送按键事件通知
     * @param keyCode 按键代码
     */
    void keyReleased(int keyCode);
}
