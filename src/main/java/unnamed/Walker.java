package unnamed;

public final class Walker extends Combatant {
   public PlayerStats inventory = new PlayerStats();

   public Walker(int id, Ghost ghost, PathFinder path, TileMap map) {
      super(0, null, path, map);
      this.speed = 1;
   }

   public final boolean isReady() {
      return this.actionState != 9 && this.actionState != 10;
   }

   public final void steerUp(TileMap map, boolean pressed) {
      if (this.isIdle()) {
         super.steerUp(map, pressed);
      }

   }

   public final void steerDown(TileMap map, boolean pressed) {
      if (this.isIdle()) {
         super.steerDown(map, pressed);
      }

   }

   public final void steerLeft(TileMap map, boolean pressed) {
      if (this.isIdle()) {
         super.steerLeft(map, pressed);
      }

   }

   public final void steerRight(TileMap map, boolean pressed) {
      if (this.isIdle()) {
         super.steerRight(map, pressed);
      }

   }

   public final boolean checkBoxCollision(TileMap map) {
      if (!super.checkBoxCollision(map) && this.hasMovePending()) {
         this.snapToGrid();
         return true;
      } else {
         return false;
      }
   }
}
