package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class ShapeHeader {
	
	public int offsetX;
	public int offsetY;
	public int width = 100;
	public int height = 100;
	public byte category;
	public byte variant;

	public abstract Point getPart(int part);

	public void readFrom(DataInputStream input, Stage stage) throws IOException {

		this.category = input.readByte();
		this.variant = input.readByte();
		this.offsetX = input.readShort();
		this.offsetY = input.readShort();
		this.width = input.readShort();
		this.height = input.readShort();
	}
}
