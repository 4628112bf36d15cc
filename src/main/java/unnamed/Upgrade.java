/*
 * Tracks the level of one kind of skill or item. Kinds up to 10 read every stat from
 * SharedData.skills. Larger kinds take their price and icon from EquipDatabase.items and return
 * fixed values for everything else.
 */
package unnamed;

public final class Upgrade {
   public int kind;
   public int level;

   public Upgrade(int kind, int startLevel) {
      this.kind = kind;
      this.level = 0;
   }

   public final void levelUp() {
      this.level++;
   }

   /**
    * The value grows linearly with level. With a base of 10, growth of 3 and level 2, it is 16.
    */
   public final int getValue() {
      return this.kind > 10 ? 0 : SharedData.skills[this.kind].base + this.level * SharedData.skills[this.kind].growth;
   }

   public final int getBonus() {
      if (this.kind > 10) {
         return -1;
      } else {
         // Levels 1 to 5 each select one bonus field. Level 0 and levels above 5 return -1, and so
         // do kinds above 10.
         switch(this.level) {
         case 1:
            return SharedData.skills[this.kind].bonus1;
         case 2:
            return SharedData.skills[this.kind].bonus2;
         case 3:
            return SharedData.skills[this.kind].bonus3;
         case 4:
            return SharedData.skills[this.kind].bonus4;
         case 5:
            return SharedData.skills[this.kind].bonus5;
         default:
            return -1;
         }
      }
   }

   public final int getRequiredLevel() {
      // Kinds above 10 report a required level of 9999.
      return this.kind > 10 ? 9999 : SharedData.skills[this.kind].requiredLevel;
   }

   public final int getPrice() {
      return this.kind > 10 ? EquipDatabase.items[this.kind].price : SharedData.skills[this.kind].price;
   }

   public final int getIconIndex() {
      return this.kind > 10 ? EquipDatabase.items[this.kind].iconIndex : SharedData.skills[this.kind].iconIndex;
   }
}
