/*
 * A player-type combatant that carries PlayerStats. Steering passes through to the base class only
 * while the walker is idle. For an action, it tries the base action first and attacks when that
 * does nothing and an attack is allowed.
 */
package unnamed;

public final class Walker extends Combatant {
   public PlayerStats stats = new PlayerStats();

   public Walker(int id, Ghost target, PathFinder path, TileMap map) {
      super(0, null, path, map);
      this.actorKind = 1;
   }

   /**
    * Flinching is blocked while actionState is 9 or 10.
    */
   public final boolean canFlinch() {
      return this.actionState != 9 && this.actionState != 10;
   }

   public final void steerUp(TileMap map, boolean slide) {
      if (this.isIdle()) {
         super.steerUp(map, slide);
      }

   }

   public final void steerDown(TileMap map, boolean slide) {
      if (this.isIdle()) {
         super.steerDown(map, slide);
      }

   }

   public final void steerLeft(TileMap map, boolean slide) {
      if (this.isIdle()) {
         super.steerLeft(map, slide);
      }

   }

   public final void steerRight(TileMap map, boolean slide) {
      if (this.isIdle()) {
         super.steerRight(map, slide);
      }

   }

   /**
    * Returns true only when an attack was started, so a base action that succeeds returns false.
    */
   public final boolean performAction(TileMap map) {
      if (!super.performAction(map) && this.canAttack()) {
         this.attack();
         return true;
      } else {
         return false;
      }
   }
}
