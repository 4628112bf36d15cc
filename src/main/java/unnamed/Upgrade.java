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

   public final int getValue() {
      return this.kind > 10 ? 0 : SharedData.slots[this.kind].base + this.level * SharedData.slots[this.kind].growth;
   }

   public final int getBonus() {
      if (this.kind > 10) {
         return -1;
      } else {
         switch(this.level) {
         case 1:
            return SharedData.slots[this.kind].bonus1;
         case 2:
            return SharedData.slots[this.kind].bonus2;
         case 3:
            return SharedData.slots[this.kind].bonus3;
         case 4:
            return SharedData.slots[this.kind].bonus4;
         case 5:
            return SharedData.slots[this.kind].bonus5;
         default:
            return -1;
         }
      }
   }

   public final int getRequiredLevel() {
      return this.kind > 10 ? 9999 : SharedData.slots[this.kind].requiredLevel;
   }

   public final int getPrice() {
      return this.kind > 10 ? EquipDatabase.items[this.kind].price : SharedData.slots[this.kind].price;
   }

   public final int getIconIndex() {
      return this.kind > 10 ? EquipDatabase.items[this.kind].iconIndex : SharedData.slots[this.kind].iconIndex;
   }
}
