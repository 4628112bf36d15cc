/*
 * Writes one save slot. save serializes game state into a SaveStore buffer in a fixed order,
 * stores it as the single record of the slot's record store, and on success updates the slot's
 * used flag, date and time. Objects in savers append their own data last, so a reader must consume
 * fields in the same order.
 */
package unnamed;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class SaveManager {

   public GameScreen game;
   /**
    * Objects written at the end of each save, in list order; each is cast to Loadable.
    */
   public Vector savers = new Vector();
   public SaveManager(GameScreen game) {
      this.game = game;
   }

   public final boolean save(int slot) {
      SaveStore saveStore = new SaveStore((new StringBuffer()).append(GameResources.recordPrefix).append(slot).toString());
      // Date and time use a fixed GMT+8 zone, not the device zone. MONTH is zero-based, hence the
      // +1, and the date text ends with a dot.
      Calendar date = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
      String dateText = (new StringBuffer()).append(date.get(Calendar.YEAR)).append(".").append(date.get(Calendar.MONTH) + 1).append(".").append(date.get(Calendar.DATE)).append(".").toString();
      saveStore.writeUTF(dateText);
      Calendar time = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
      int minute = time.get(Calendar.MINUTE);
      String separator = ":";
      // Pads minutes below 10, so hour 14 and minute 5 give 14:05.
      if(minute < 10) {
         separator = (new StringBuffer()).append(separator).append(0).toString();
      }

      String timeText = (new StringBuffer()).append(time.get(Calendar.HOUR_OF_DAY)).append(separator).append(minute).toString();
      saveStore.writeUTF(timeText);
      // Goods are written as a count followed by id and count pairs. Quests have no count, so a
      // reader must already know how many there are.
      saveStore.writeInt(GameResources.goods.length);

      for(int i = 0; i < GameResources.goods.length; ++i) {
         Counter counter = GameResources.goods[i];
         saveStore.writeInt(counter.itemId);
         saveStore.writeInt(counter.count);
      }

      saveStore.writeInt(((Walker)GameScreen2.instance.mainHero()).stats.gold);
      if(Debug.enabled) {
         System.out.println((new StringBuffer()).append("put money").append(((Walker)GameScreen2.instance.mainHero()).stats.gold).toString());
      }

      for(int i = 0; i < GameResources.quests.length; ++i) {
         saveStore.writeInt(GameResources.quests[i].state);
      }

      int size = GameResources.globalVariables.size();
      if(Debug.enabled) {
         System.out.println((new StringBuffer()).append("saved const = ").append(size).toString());
      }

      saveStore.writeInt(size);
      Enumeration entries = GameResources.globalVariables.elements();

      while(entries.hasMoreElements()) {
         Attribute entry = (Attribute)entries.nextElement();
         saveStore.writeUTF(entry.name);
         saveStore.writeInt(entry.getValue());
      }

      // Only boxes that are not trapped get an opened flag.
      for(int i = 0; i < GameResources.boxes.length; ++i) {
         if(!GameResources.boxes[i].trapped) {
            saveStore.writeBoolean(GameResources.boxes[i].opened);
         }
      }

      for(int i = 0; i < this.savers.size(); ++i) {
         ((Loadable)this.savers.elementAt(i)).write(saveStore);
      }

      try {
         saveStore.output.flush();
         byte[] data = saveStore.buffer.toByteArray();
         if(Debug.enabled) {
            System.out.println((new StringBuffer()).append("len=").append(data.length).toString());
         }

         // Reopens the store under SaveStore's static name, set by the constructor above. Record 1
         // is overwritten if any record exists; otherwise a record is added.
         saveStore.store = RecordStore.openRecordStore(SaveStore.databaseName, true);
         if(Debug.enabled) {
            System.out.println((new StringBuffer()).append("databaseName=").append(SaveStore.databaseName).toString());
         }

         if(saveStore.store.getNumRecords() > 0) {
            saveStore.store.setRecord(1, data, 0, data.length);
         } else {
            saveStore.store.addRecord(data, 0, data.length);
         }

         saveStore.store.closeRecordStore();
         saveStore.buffer.reset();
      } catch (Exception e) {
         try {
            saveStore.store.closeRecordStore();
         } catch (Exception ex) {
            ;
         }
         return false;
      }

      GameResources.slotUsed[slot] = true;
      GameResources.slotDates[slot] = dateText;
      GameResources.slotTimes[slot] = timeText;
      return true;
   }
}
