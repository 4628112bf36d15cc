/*
 * A timed record holding a layout mode and a text. On apply, it starts speech with the text
 * prefixed by 'D'.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class NamedEvent extends DataRecord {
   private int layoutMode;
   private String text;
   private int param2;

   public final void readFrom(DataInputStream stream) throws IOException {
      super.readFrom(stream);
      // The order after triggerFrame must match the data: a layout byte, a second byte, and then a
      // UTF string.
      this.layoutMode = stream.readByte();
      this.param2 = stream.readByte();
      this.text = stream.readUTF();
   }

   public final void apply() {
      GameLoader.startSpeech(null, this.layoutMode, new StringBuffer().append("D").append(this.text).toString());
   }
}
