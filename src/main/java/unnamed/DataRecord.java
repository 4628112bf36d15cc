/*
 * Base for timed records read from a stream. Subclasses read their own fields after triggerFrame
 * and act in apply.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class DataRecord {
   public int triggerFrame;

   public abstract void apply();

   public void readFrom(DataInputStream stream) throws IOException {
      this.triggerFrame = stream.readShort();
   }
}
