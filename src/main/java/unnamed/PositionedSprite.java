/*
 * Holds a position, an animation id and a finished flag, together with an animation player loaded
 * from /A05 when it is built.
 */
package unnamed;

public final class PositionedSprite {
   public AnimationPlayer sprite;
   public int x;
   public int y;
   public boolean finished;
   public int animationId;

   public PositionedSprite(int x, int y, int animationId) {
      this.x = x;
      this.y = y;
      this.animationId = animationId;
      this.sprite = new AnimationPlayer(this.sprite, "/A05");
      this.finished = false;
   }
}
