/*
 * A sprite drawn from one whole image at its position minus the view offset, using its stored
 * transform. release drops the image, and reload does nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageSprite extends Sprite {
   public String imageName;
   public Image image;
   public byte transform;

   public final void draw(Graphics g, int viewX, int viewY) {
      if (this.visible) {
         GraphicsHelper.drawImageRegionLogged(g, this.image, this.x - viewX, this.y - viewY, 0, 0, this.image.getWidth(), this.image.getHeight(), this.transform);
      }

   }

   public final void reload() {
   }

   public final void release() {
      this.image = null;
   }
}
