/*
 * Holds one drawable piece of a sprite: a region of one of the sprite's images, a Graphics
 * primitive, or a text string. load reads a type byte and then only the fields that type needs,
 * resolving image indexes against the SpriteData being loaded. draw later renders by the same type
 * with the MIDP Graphics API.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DrawElement {
	/**
	 * Type 0 is an image region, types 1 to 9 are line, rect, filled rect, triangle outline,
	 * filled triangle, arc, filled arc, round rect and filled round rect, and type 10 is text.
	 */
	private int shapeType;
	private int color;
	private String text;
	private int textAnchor;
	private int index;
	private short srcX;
	private short srcY;
	protected short sizeX;
	protected short sizeY;
	private byte imageIndex;
	private int extraX;
	private int extraY;
	private Image image;

	public DrawElement() {
		// Type 0 and unknown types read no color, so they keep this initial -1.
		this.color = -1;
	}

	/**
	 * Only the first point is placed at x, y. For lines and triangles, sizeX/sizeY and
	 * extraX/extraY are passed as they were loaded, not offset by x and y. Only the image case
	 * uses transform.
	 */
	protected final void draw(Graphics g, int x, int y, byte transform) {
		g.setColor(this.color);
		switch (this.shapeType) {
			case 0: {
				GraphicsHelper.drawImageRegion(g, this.image, x, y, this.srcX, this.srcY, this.sizeX, this.sizeY, transform);
				break;
			}
			case 1: {
				g.drawLine(x, y, this.sizeX, this.sizeY);
				break;
			}
			case 2: {
				g.drawRect(x, y, this.sizeX, this.sizeY);
				break;
			}
			case 3: {
				g.fillRect(x, y, this.sizeX, this.sizeY);
				break;
			}
			// Outlines a triangle from three lines joining (x, y), (sizeX, sizeY) and (extraX,
			// extraY).
			case 4: {
				g.drawLine(x, y, this.sizeX, this.sizeY);
				g.drawLine(this.extraX, this.extraY, this.sizeX, this.sizeY);
				g.drawLine(x, y, this.extraX, this.extraY);
				break;
			}
			case 5: {
				g.fillTriangle(x, y, this.sizeX, this.sizeY, this.extraX, this.extraY);
				break;
			}
			case 6: {
				// For arcs, extraX and extraY are the start and arc angles. For round rects (types
				// 8 and 9) they are the corner arc width and height.
				g.drawArc(x, y, this.sizeX, this.sizeY, this.extraX, this.extraY);
				break;
			}
			case 7: {
				g.fillArc(x, y, this.sizeX, this.sizeY, this.extraX, this.extraY);
				break;
			}
			case 8: {
				g.drawRoundRect(x, y, this.sizeX, this.sizeY, this.extraX, this.extraY);
				break;
			}
			case 9: {
				g.fillRoundRect(x, y, this.sizeX, this.sizeY, this.extraX, this.extraY);
				break;
			}
			case 10: {
				GraphicsHelper.drawText(g, this.text, x, y, this.textAnchor);
				break;
			}
		}
	}

	/**
	 * Layout per type: type 0 is four shorts (srcX, srcY, sizeX, sizeY) plus one image-index byte.
	 * Types 1 to 3 are a color int and two shorts. Types 4 to 9 are a color int and four shorts.
	 * Type 10 is a color int, a UTF string and an anchor int. Unknown types read nothing beyond
	 * the type byte.
	 */
	protected final void load(int index, DataInputStream in, SpriteData sd) {
		try {
			this.index = index;
			this.shapeType = in.readByte();
			switch (this.shapeType) {
				case 0: {
					this.srcX = in.readShort();
					this.srcY = in.readShort();
					this.sizeX = in.readShort();
					this.sizeY = in.readShort();
					this.imageIndex = in.readByte();
					// sd.images must already be filled and imageIndex must be within it.
					// SpriteData.load reads all images before any element for this reason.
					this.image = sd.images[this.imageIndex];
					break;
				}
				case 1: {
					this.color = in.readInt();
					this.sizeX = in.readShort();
					this.sizeY = in.readShort();
					break;
				}
				case 2: {
					this.color = in.readInt();
					this.sizeX = in.readShort();
					this.sizeY = in.readShort();
					break;
				}
				case 3: {
					this.color = in.readInt();
					this.sizeX = in.readShort();
					this.sizeY = in.readShort();
					break;
				}
				case 4: {
					this.color = in.readInt();
					this.sizeX = in.readShort();
					this.sizeY = in.readShort();
					this.extraX = in.readShort();
					this.extraY = in.readShort();
					break;
				}
				case 5: {
					this.color = in.readInt();
					this.sizeX = in.readShort();
					this.sizeY = in.readShort();
					this.extraX = in.readShort();
					this.extraY = in.readShort();
					break;
				}
				case 6: {
					this.color = in.readInt();
					this.sizeX = in.readShort();
					this.sizeY = in.readShort();
					this.extraX = in.readShort();
					this.extraY = in.readShort();
					break;
				}
				case 7: {
					this.color = in.readInt();
					this.sizeX = in.readShort();
					this.sizeY = in.readShort();
					this.extraX = in.readShort();
					this.extraY = in.readShort();
					break;
				}
				case 8: {
					this.color = in.readInt();
					this.sizeX = in.readShort();
					this.sizeY = in.readShort();
					this.extraX = in.readShort();
					this.extraY = in.readShort();
					break;
				}
				case 9: {
					this.color = in.readInt();
					this.sizeX = in.readShort();
					this.sizeY = in.readShort();
					this.extraX = in.readShort();
					this.extraY = in.readShort();
					break;
				}
				case 10: {
					this.color = in.readInt();
					this.text = in.readUTF();
					this.textAnchor = in.readInt();
					break;
				}
			}
		} catch (Exception ex) {
		}
	}
}
