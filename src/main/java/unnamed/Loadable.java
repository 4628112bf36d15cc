/*
 * Contract for objects written to a SaveStore and read back from a DataInputStream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public interface Loadable {

	void write(SaveStore saveStore);

	void read(DataInputStream dataInputStream) throws IOException;
}
