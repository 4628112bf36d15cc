package unnamed;

import javax.microedition.lcdui.Image;

public final class Slot2 {

   public String name;
   public int type;
   public boolean visible;
   public int row;
   public int col;
   public Image image;
   public int width;
   public int height;
   public int frame;
   public TileMap owner;


   public Slot2(TileMap owner) {
      this.owner = owner;
   }

}
