package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class NamedEvent extends DataRecord {
   private int param1;
   private String name;
   private int param2;

   public final void readFrom(DataInputStream stream) throws IOException {
      super.readFrom(stream);
      this.param1 = stream.readByte();
      this.param2 = stream.readByte();
      this.name = stream.readUTF();
   }

   public final void apply() {
      GameLoader.enterState(null, this.param1, new StringBuffer().append("D").append(this.name).toString());
   }
}
