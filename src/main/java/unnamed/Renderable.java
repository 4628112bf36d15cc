/*
 * Base for drawable objects placed at x and y. Subclasses draw relative to a view offset and free
 * their resources in release.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Renderable {
   public int x;
   public int y;
   public String label;

   public Renderable(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public abstract void release();

   public abstract void draw(Graphics g, int viewX, int viewY);
}
