/*
 * A map tile that draws one tileSize square from its image using a stored transform. When it has
 * no image, it fills the square with black.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Tile {
   protected Image image;
   private byte transform;
   public int frame;

   public Tile() {
      // A frame of -1 marks a tile with no frame. The second constructor then overwrites it with
      // the given frame.
      this.frame = -1;
   }

   public Tile(Image image, int frame) {
      this.frame = -1;
      this.image = image;
      this.frame = frame;
   }

   public final void draw(Graphics g, int x, int y) {
      if (this.image != null) {
         GraphicsHelper.drawImageRegionLogged(g, this.image, x, y, 0, 0, TileMap.tileSize, TileMap.tileSize, this.transform);
      } else {
         g.setColor(0);
         g.fillRect(x, y, TileMap.tileSize, TileMap.tileSize);
      }

   }

   public final void setTransform(byte transform) {
      this.transform = transform;
   }
}
