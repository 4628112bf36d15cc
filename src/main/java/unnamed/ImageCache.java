/*
 * Caches images by path in a per-instance Hashtable. The first request loads the image through
 * GameUtil from the resource root, and later requests return the cached object whatever size they
 * pass. clearCache empties the table.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * 图像缓存抽象类，用于管理图像资源的加载和缓存
 */
public abstract class ImageCache {
	/** 图像缓存表，键为图像文件名，值为图像对象 */
	private Hashtable cache = new Hashtable();

	/**
	 * 获取指定名称的图像，如果缓存中已存在则直接返回，否则加载并缓存
	 * @param path 图像文件的路径名称
	 * @param size 传给加载方法的参数
	 * @return 加载或从缓存中获取的图像对象
	 */
	public final Image getImage(String path, int size) {
		if (this.cache.containsKey(path)) {
			return (Image)this.cache.get(path);
		} else {
			Image im = GameUtil.loadScaledImage("/" + path, size);
			if (!this.cache.containsKey(path)) {
				this.cache.put(path, im);
			}
			return im;
		}
	}

	/**
	 * 清除所有缓存的图像数据
	 */
	public void clearCache() {
		this.cache.clear();
	}
}
