/*
 * A short-lived combatant that first plays an intro animation and then either chases a target or
 * flies in a straight line. When it is done, it removes itself from the map's actor list. The
 * stage field orders the work: stage 0 plays the sprite once, stage 1 moves and resolves hits on
 * every update, and stage 2 does nothing. The sprite's frame time drives both the intro and the
 * lifetime countdown.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Creature extends Combatant {
   private byte stage;
   private int dirX;
   private int dirY;
   private Combatant target;
   public Monster owner;
   
   private int lifetime;

   /**
    * Chasing form: it uses the shared pathfinder, a step of 4 and a lifetime budget of 3000 that
    * is counted down during stage 1.
    */
   public Creature(int x, int y, Combatant target, Monster owner) {
      super(-998, target, GameScreen2.instance.pathfinder, GameScreen2.instance.map);
      this.sprite = new AnimationPlayer(this.sprite, "/M_00");
      this.stage = 0;
      this.actorKind = 4;
      this.x = x;
      this.y = y;
      this.visible = true;
      this.target = target;
      this.lifetime = 3000;
      this.setStep(4);
      this.startChase(20);
      this.owner = owner;
   }

   /**
    * Free-flying form: it has no target and no pathfinder, and dx and dy are added to its position
    * on every stage-1 update.
    */
   public Creature(int x, int y, int dx, int dy, Monster owner) {
      super(-998, null, null, GameScreen2.instance.map);
      this.sprite = new AnimationPlayer(this.sprite, "/M_00");
      this.stage = 0;
      this.actorKind = 4;
      this.x = x;
      this.y = y;
      this.dirX = dx;
      this.dirY = dy;
      this.visible = true;
      this.target = null;
      this.owner = owner;
   }

   public final boolean canFlinch() {
      return false;
   }

   public final void updateSpriteFrame(TileMap map) {
   }

   public final void draw(Graphics g, int viewX, int viewY) {
      if (this.visible) {
         this.sprite.draw(g, this.x - viewX, this.y - viewY);
      }

   }

   /**
    * Stage 0 advances the sprite until it finishes, then resets it and enters stage 1. Stage 2 and
    * any other value fall through to the default case and do nothing.
    */
   public final void update(TileMap map) {
      switch(this.stage) {
      case 0:
         this.sprite.update(1, 1);
         if (this.sprite.isFinished()) {
            this.sprite.reset();
            this.stage = 1;
         }
         break;
      case 1:
         this.sprite.update(1, -1);
         if (this.target == null) {
            // free-flying: move in a straight line until it leaves the visible area
            this.x += this.dirX;
            this.y += this.dirY;
            super.resolveHits(map);
            if (!this.hitTest(map.cameraX, map.cameraY, GameResources.screenWidth, GameResources.screenHeight)) {
               this.stage = 2;
               this.visible = false;
               map.actors.remove(this);
            }
         } else {
            super.update(map);
            super.resolveHits(map);
            // The lifetime drops by 50 only on updates where the sprite's frameTime equals 50.
            // Starting from 3000, removal comes after 60 such updates.
            if (this.sprite.frameTime == 50) {
               this.lifetime -= 50;
               if (this.lifetime <= 0) {
                  this.stage = 2;
                  this.visible = false;
                  map.actors.remove(this);
               }
            }
         }
         break;
      default:
      }
   }

   public final void setTypeIndex(int id) {
      this.id = id;
   }

}
