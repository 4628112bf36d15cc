/*
 * Abstract base for shapes that report a position per frame; readFrom fills timing and size fields
 * from a stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class ShapeHeader {
	
	public int startFrame;
	public int endFrame;
	public int width = 100;
	public int height = 100;
	public byte startFps;
	public byte endFps;

	public abstract Point positionAt(int frame);

	public void readFrom(DataInputStream input, Stage stage) throws IOException {

		// Field order is fixed: two signed bytes, then four signed shorts.
		this.startFps = input.readByte();
		this.endFps = input.readByte();
		this.startFrame = input.readShort();
		this.endFrame = input.readShort();
		this.width = input.readShort();
		this.height = input.readShort();
	}
}
