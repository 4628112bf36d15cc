package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class SpriteData {
	private int capacity;
	private int slotCount;
	private AnimationPlayer[] items;
	private int itemCount;
	protected DrawElement[] elements;
	protected Frame[] frames;
	protected WeightedPool[] actions;
	protected Image[] frameImages;
	private String[] frameNames;
	private static Hashtable imageCache = new Hashtable();
	private byte[] linkBytes;
	private boolean linked;
	public String path;

	public SpriteData(String path, boolean separateImages) {
		this.capacity = 128;
		this.slotCount = 16;
		this.items = new AnimationPlayer[this.slotCount];
		this.itemCount = 0;
		this.linkBytes = null;
		this.path = path;
		if (path.indexOf("link") != -1) {
			this.linked = true;
			DataInputStream in = GameUtil.openResource(path);
			try {
				this.linkBytes = new byte[in.readByte()];
				for (int i = 0; i < this.linkBytes.length; i++) {
					this.linkBytes[i] = in.readByte();
				}
				in.close();
			} catch (IOException ex) {
			}
			// drop the "link" marker and the two characters after it
			path = path.substring(0, path.indexOf("link")) + path.substring(path.indexOf("link") + 6);
		}
		this.load(GameUtil.openResource(path), separateImages);
		this.capacity = this.elements.length < this.capacity ? this.elements.length : this.capacity;
	}

	private static Image loadImage(String fileName) {
		if (imageCache.containsKey(fileName)) {
			return (Image) imageCache.get(fileName);
		}
		Image image = GameUtil.loadImage("/" + fileName);
		imageCache.put(fileName, image);
		return image;
	}

	public final void addItem(AnimationPlayer player) {
		if (this.itemCount == this.slotCount) {
			for (int i = 0; i < this.items.length; i++) {
				if (this.items[i] == null) {
					this.items[i] = player;
					return;
				}
			}
			this.slotCount <<= 1;
			AnimationPlayer[] grown = new AnimationPlayer[this.slotCount];
			System.arraycopy(this.items, 0, grown, 0, this.items.length);
			this.items = grown;
			this.items[this.slotCount >> 1] = player;
			this.itemCount++;
		} else {
			this.items[this.itemCount++] = player;
		}
	}

	public final void removeItem(AnimationPlayer player) {
		for (int i = 0; i < this.items.length; i++) {
			if (this.items[i] != null && this.items[i].equals(player)) {
				this.items[i] = null;
				return;
			}
		}
	}

	private void load(DataInputStream in, boolean separateImages) {
		try {
			byte frameCount = in.readByte();
			this.frameImages = new Image[frameCount];
			this.frameNames = new String[frameCount];
			for (int i = 0; i < frameCount; i++) {
				this.frameNames[i] = in.readUTF();
				if (separateImages) {
					this.frameNames[i] += ".png";
				}
				Image image;
				if (separateImages || !this.linked) {
					image = loadImage(this.frameNames[i]);
				} else {
					String layerName = this.frameNames[i];
					byte layerIndex = this.linkBytes[i];
					String key = layerIndex + "." + layerName;
					if (imageCache.containsKey(key)) {
						image = (Image) imageCache.get(key);
					} else {
						image = GameUtil.loadScaledImage(("/" + layerName), layerIndex);
						imageCache.put(key, image);
					}
				}
				this.frameImages[i] = image;
			}
			short elementCount = in.readShort();
			this.elements = new DrawElement[elementCount];
			for (int i = 0; i < elementCount; i++) {
				this.elements[i] = new DrawElement();
				this.elements[i].load(i, in, this);
			}
			short frameCount2 = in.readShort();
			this.frames = new Frame[frameCount2];
			for (int i = 0; i < frameCount2; i++) {
				this.frames[i] = new Frame();
				this.frames[i].load(i, in, this);
			}
			short poolCount = in.readShort();
			this.actions = new WeightedPool[poolCount];
			for (int i = 0; i < poolCount; i++) {
				this.actions[i] = new WeightedPool();
				this.actions[i].load(i, in, this);
			}
			in.close();
		} catch (Exception ex) {
			new StringBuffer().append("path=null ").append(this.path).toString();
		}
	}

	public final void releaseImages() {
		for (int i = 0; i < this.frameImages.length; i++) {
			imageCache.remove(this.frameNames[i]);
			this.frameImages[i] = null;
		}
	}

	public final String toString() {
		String framesStr = (this.frames == null ? "null" : "" + this.frames.length);
		String actionsStr = (this.actions == null ? "null" : "" + this.actions.length);
		return "frames=" + framesStr + " action=" + actionsStr;
	}
}
