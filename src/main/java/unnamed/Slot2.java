/*
 * Holds data for one named image layer of a TileMap: position, a below-map flag, and step delays
 * and timers for each axis.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Slot2 {

   public String name;
   public int x;
   public boolean belowMap;
   public int stepDelayX;
   public int y;
   public Image image;
   public int stepDelayY;
   public int timerX;
   public int timerY;
   public TileMap owner;


   public Slot2(TileMap owner) {
      this.owner = owner;
   }

}
