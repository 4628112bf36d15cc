/*
 * Base class for drawable objects holding position, size and a depth added to the bottom edge;
 * subclasses supply loading, unloading and drawing of their animation.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Sprite {
	public int id;
	public int x, y, width, height;
	public int depth;
	public boolean visible = true;

	public int getBottom() {
		return y + height + depth;
	}

	public int getX() {
		return x;
	}
	public void setPosition(int nx,int ny){
		x = nx;
		y = ny;
	}
	/**
	 * 加载动画
	 */
	public abstract void reload();

	/**
	 * 卸载动画
	 */
	public abstract void release();

	/**
	 * 渲染角色
	 */
	public abstract void draw(Graphics g, int cameraX, int cameraY);

	/**
	 * 触碰测试
	 */
	public boolean hitTest(int left, int top, int width, int height) {
		// Overlap test with inclusive edges: a sprite at x 0 with width 10 still hits a box whose
		// left edge is 10.
		if ((x + this.width) >= left && x <= (left + width)) {
			if (y + this.height >= top && y <= top + height) {
				return true;
			}
		}
		return false;
	}
}
