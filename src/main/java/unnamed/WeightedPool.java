/*
 * A frame sequence with a duration for each frame, read from a stream and referring to frames
 * already held in SpriteData. frameAtTick sums the durations to find the frame whose time span
 * covers a given tick, looping past the end.
 */
package unnamed;

import java.io.DataInputStream;

public final class WeightedPool {
   protected Frame[] frames;
   protected short[] durations;
   public int id;

   protected final void load(int id, DataInputStream stream, SpriteData spriteData) {
      try {
         this.id = id;
         // A leading byte is read and dropped. Then comes a count, followed by that many pairs of
         // frame index and duration.
         stream.readByte();
         short count = stream.readShort();
         this.frames = new Frame[count];
         this.durations = new short[count];

         for(int i = 0; i < count; i++) {
            this.frames[i] = spriteData.frames[stream.readShort()];
            this.durations[i] = stream.readShort();
         }

      } catch (Exception e) {
      }
   }

   public final Frame frameAtTick(int tick) {
      int sum = 0;
      int total = 0;
      // Each tick is worth 50 time units, and the target wraps around the total so the sequence
      // loops. With durations of 100, 100 and 200, tick 3 gives 150 and frame 1, while tick 9
      // gives 450 mod 400 = 50 and frame 0.
      int target = tick * 50;

      for(int i = 0; i < this.frames.length; i++) {
         total += this.durations[i];
      }

      if (target >= total) {
         target %= total;
      }

      for(int i = 0; i < this.frames.length; i++) {
         sum += this.durations[i];
         if (sum > target) {
            return this.frames[i];
         }
      }

      return null;
   }

   public final int size() {
      return this.frames.length;
   }
}
