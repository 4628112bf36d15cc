/*
 * Buffers save data in memory through a DataOutputStream and reads record 1 back from a record
 * store. The constructor creates the store if it is missing and sets the static databaseName, so
 * the newest instance's name applies to all of them. Write and read errors are ignored.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

public final class SaveStore {

   RecordStore store = null;
   ByteArrayOutputStream buffer;
   public DataOutputStream output;
   static String databaseName;


   public SaveStore(String name) {
      databaseName = name;

      try {
         this.store = RecordStore.openRecordStore(databaseName, true);
         this.store.closeRecordStore();
      } catch (Exception e) {
         ;
      }

      this.buffer = new ByteArrayOutputStream();
      this.output = new DataOutputStream(this.buffer);
   }

   public final void writeInt(int value) {
      try {
         this.output.writeInt(value);
      } catch (IOException e) {
         ;
      }

   }

   public final void writeBoolean(boolean value) {
      try {
         this.output.writeBoolean(value);
      } catch (IOException e) {
         ;
      }

   }

   public final void writeUTF(String text) {
      try {
         this.output.writeUTF(text);
      } catch (IOException e) {
         ;
      }

   }

   /**
    * Reads only record 1, returning null if anything fails.
    */
   public final byte[] readRecord() {
      byte[] data = null;

      try {
         this.store = RecordStore.openRecordStore(databaseName, true);
         data = this.store.getRecord(1);
         this.store.closeRecordStore();
      } catch (Exception e) {
         ;
      }

      return data;
   }
}
