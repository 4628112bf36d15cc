/*
 * Loads one sprite definition from a resource stream: its images, then draw elements, frames and
 * actions, each built against this object. Images go through a static cache shared by all
 * instances. A path containing "link" first reads a per-image layer-index table from that
 * resource, then loads the path with the marker removed; its images are scaled by layer index and
 * cached under "layerIndex.name". The AnimationPlayers using the sprite are kept in a slot array
 * that grows.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class SpriteData {
	/**
	 * Starts at 128 and is lowered to the element count once loading finishes.
	 */
	private int capacity;
	private int slotCount;
	private AnimationPlayer[] players;
	/**
	 * Counts slots ever filled. removePlayer does not lower it, so freed slots are reused only
	 * once this reaches slotCount.
	 */
	private int playerCount;
	protected DrawElement[] elements;
	protected Frame[] frames;
	protected WeightedPool[] actions;
	protected Image[] images;
	private String[] imageNames;
	private static Hashtable imageCache = new Hashtable();
	private byte[] layerIndices;
	private boolean linked;
	public String path;

	public SpriteData(String path, boolean separateImages) {
		this.capacity = 128;
		this.slotCount = 16;
		this.players = new AnimationPlayer[this.slotCount];
		this.playerCount = 0;
		this.layerIndices = null;
		this.path = path;
		if (path.indexOf("link") != -1) {
			this.linked = true;
			DataInputStream in = GameUtil.openResource(path);
			try {
				this.layerIndices = new byte[in.readByte()];
				for (int i = 0; i < this.layerIndices.length; i++) {
					this.layerIndices[i] = in.readByte();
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

	/**
	 * Cached by the plain file name, and loaded from the resource root by prefixing "/".
	 */
	private static Image loadImage(String fileName) {
		if (imageCache.containsKey(fileName)) {
			return (Image) imageCache.get(fileName);
		}
		Image image = GameUtil.loadImage("/" + fileName);
		imageCache.put(fileName, image);
		return image;
	}

	public final void addPlayer(AnimationPlayer player) {
		// When every counted slot is used, a slot freed by removePlayer is reused first. Otherwise
		// the array doubles and the player goes at the old length. For example, with 16 slots full
		// and none freed, slotCount becomes 32, the player lands at 16, and playerCount becomes
		// 17.
		if (this.playerCount == this.slotCount) {
			for (int i = 0; i < this.players.length; i++) {
				if (this.players[i] == null) {
					this.players[i] = player;
					return;
				}
			}
			this.slotCount <<= 1;
			AnimationPlayer[] grown = new AnimationPlayer[this.slotCount];
			System.arraycopy(this.players, 0, grown, 0, this.players.length);
			this.players = grown;
			this.players[this.slotCount >> 1] = player;
			this.playerCount++;
		} else {
			this.players[this.playerCount++] = player;
		}
	}

	/**
	 * Only nulls the first matching slot; playerCount is left as is.
	 */
	public final void removePlayer(AnimationPlayer player) {
		for (int i = 0; i < this.players.length; i++) {
			if (this.players[i] != null && this.players[i].equals(player)) {
				this.players[i] = null;
				return;
			}
		}
	}

	private void load(DataInputStream in, boolean separateImages) {
		try {
			byte imageCount = in.readByte();
			this.images = new Image[imageCount];
			this.imageNames = new String[imageCount];
			// With separateImages, ".png" is appended and the plain-name cache is used even for
			// linked sprites.
			for (int i = 0; i < imageCount; i++) {
				this.imageNames[i] = in.readUTF();
				if (separateImages) {
					this.imageNames[i] += ".png";
				}
				Image image;
				if (separateImages || !this.linked) {
					image = loadImage(this.imageNames[i]);
				} else {
					String layerName = this.imageNames[i];
					// Linked mode needs one layer index per image, so the link table must have at
					// least imageCount entries.
					byte layerIndex = this.layerIndices[i];
					// The layer index is part of the key, so the same file scaled differently is
					// cached separately.
					String key = layerIndex + "." + layerName;
					if (imageCache.containsKey(key)) {
						image = (Image) imageCache.get(key);
					} else {
						image = GameUtil.loadScaledImage(("/" + layerName), layerIndex);
						imageCache.put(key, image);
					}
				}
				this.images[i] = image;
			}
			// The stream order must be images, then elements, then frames, then actions, because
			// each section is read straight after the previous one.
			short elementCount = in.readShort();
			this.elements = new DrawElement[elementCount];
			for (int i = 0; i < elementCount; i++) {
				this.elements[i] = new DrawElement();
				this.elements[i].load(i, in, this);
			}
			short frameCount = in.readShort();
			this.frames = new Frame[frameCount];
			for (int i = 0; i < frameCount; i++) {
				this.frames[i] = new Frame();
				this.frames[i].load(i, in, this);
			}
			short actionCount = in.readShort();
			this.actions = new WeightedPool[actionCount];
			for (int i = 0; i < actionCount; i++) {
				this.actions[i] = new WeightedPool();
				this.actions[i].load(i, in, this);
			}
			in.close();
		} catch (Exception ex) {
			new StringBuffer().append("path=null ").append(this.path).toString();
		}
	}

	public final void releaseImages() {
		for (int i = 0; i < this.images.length; i++) {
			// Removes only plain-name cache entries; linked entries keyed "layerIndex.name" stay
			// in the cache.
			imageCache.remove(this.imageNames[i]);
			this.images[i] = null;
		}
	}

	public final String toString() {
		String framesStr = (this.frames == null ? "null" : "" + this.frames.length);
		String actionsStr = (this.actions == null ? "null" : "" + this.actions.length);
		return "frames=" + framesStr + " action=" + actionsStr;
	}
}
