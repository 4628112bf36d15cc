/*
 * Loads hero tables from the /heroData.bin resource: a length-prefixed byte array, followed by a
 * count of per-level stat rows.
 */
package unnamed;

import java.io.DataInputStream;

public final class HeroData {
   public static DataRecord2[] levels;
   private static int[] data;

   public static void load() {
      String path = "/heroData.bin";

      try {
         DataInputStream stream = new DataInputStream(path.getClass().getResourceAsStream(path));
         data = new int[stream.readInt()];

         for(int i = 0; i < data.length; i++) {
            data[i] = stream.readByte();
         }

         levels = new DataRecord2[stream.readInt()];

         for(int i = 0; i < levels.length; i++) {
            DataRecord2 row = new DataRecord2();
            // Each row holds an int, hp, a short, the min and max attack, a critical byte, defense
            // and the experience needed for the next level. Fields that are skipped must still be
            // read so the stream stays aligned.
            stream.readInt();
            row.hp = stream.readShort();
            stream.readShort();
            row.minAttack = stream.readShort();
            row.maxAttack = stream.readShort();
            row.critical = stream.readByte();
            row.defense = stream.readShort();
            row.expToNext = stream.readInt();
            levels[i] = row;
         }
         stream.close();

      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
