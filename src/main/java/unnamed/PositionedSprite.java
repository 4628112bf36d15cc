package unnamed;

public final class PositionedSprite {
   public AnimationPlayer sprite;
   public int x;
   public int y;
   public boolean visible;

   public PositionedSprite(int x, int y) {
      this.x = x;
      this.y = y;
      this.sprite = new AnimationPlayer(this.sprite, "/A05");
      this.visible = false;
   }
}
