package unnamed;

import java.io.DataInputStream;

public final class WeightedPool {
   protected Frame[] items;
   protected short[] weights;
   public int id;

   protected final void load(int id, DataInputStream stream, SpriteData spriteData) {
      try {
         this.id = id;
         stream.readByte();
         short count = stream.readShort();
         this.items = new Frame[count];
         this.weights = new short[count];

         for(int i = 0; i < count; i++) {
            this.items[i] = spriteData.frames[stream.readShort()];
            this.weights[i] = stream.readShort();
         }

      } catch (Exception e) {
      }
   }

   public final Frame pick(int n) {
      int sum = 0;
      int total = 0;
      int target = n * 50;

      for(int i = 0; i < this.items.length; i++) {
         total += this.weights[i];
      }

      if (target >= total) {
         target %= total;
      }

      for(int i = 0; i < this.items.length; i++) {
         sum += this.weights[i];
         if (sum > target) {
            return this.items[i];
         }
      }

      return null;
   }

   public final int size() {
      return this.items.length;
   }
}
