package unnamed;

import java.io.DataInputStream;

public final class HeroData {
   public static DataRecord2[] heroes;
   private static int[] someData;

   public static void load() {
      String path = "/heroData.bin";

      try {
         DataInputStream stream = new DataInputStream(path.getClass().getResourceAsStream(path));
         someData = new int[stream.readInt()];

         for(int i = 0; i < someData.length; i++) {
            someData[i] = stream.readByte();
         }

         heroes = new DataRecord2[stream.readInt()];

         for(int i = 0; i < heroes.length; i++) {
            DataRecord2 hero = new DataRecord2();
            stream.readInt();
            hero.kind = stream.readShort();
            stream.readShort();
            hero.subKind = stream.readShort();
            hero.level = stream.readShort();
            hero.slot = stream.readByte();
            hero.damage = stream.readShort();
            hero.cost = stream.readInt();
            heroes[i] = hero;
         }
         stream.close();

      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
