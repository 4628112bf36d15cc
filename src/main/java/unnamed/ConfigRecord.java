/*
 * Reads flash and shake effect settings after the base record fields. apply copies only the
 * enabled effects into GameScreen's static fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ConfigRecord extends DataRecord {
	private int flashColorA;
	private int flashColorB;
	private boolean flashEnabled;
	private boolean shakeEnabled;
	private int flashFrames;
	private int shakeFrames;

	/**
	 * The read order must match the stream layout: both flash colors, flash frames, the two enable
	 * flags, then shake frames. This differs from the field order above.
	 */
	public final void readFrom(DataInputStream in) throws IOException {
		super.readFrom(in);
		this.flashColorA = in.readInt();
		this.flashColorB = in.readInt();
		this.flashFrames = in.readInt();
		this.flashEnabled = in.readBoolean();
		this.shakeEnabled = in.readBoolean();
		this.shakeFrames = in.readInt();
	}

	public final void apply() {
		if (this.flashEnabled) {
			GameScreen.flashFrames = this.flashFrames;
			GameScreen.flashColorA = this.flashColorA;
			GameScreen.flashColorB = this.flashColorB;
		}
		if (this.shakeEnabled) {
			GameScreen.shakeFrames = this.shakeFrames;
			// Shake is always started in mode 1. A disabled effect leaves GameScreen's current
			// values untouched.
			GameScreen.shakeMode = 1;
		}
	}
}
