package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ConfigRecord extends DataRecord {
	private int levelA;
	private int levelB;
	private boolean applyLevels;
	private boolean applyGold;
	private int levelC;
	private int gold;

	public final void readFrom(DataInputStream in) throws IOException {
		super.readFrom(in);
		this.levelA = in.readInt();
		this.levelB = in.readInt();
		this.levelC = in.readInt();
		this.applyLevels = in.readBoolean();
		this.applyGold = in.readBoolean();
		this.gold = in.readInt();
	}

	public final void apply() {
		if (this.applyLevels) {
			GameScreen.flashFrames = this.levelC;
			GameScreen.flashColorA = this.levelA;
			GameScreen.flashColorB = this.levelB;
		}
		if (this.applyGold) {
			GameScreen.shakeFrames = this.gold;
			GameScreen.shakeMode = 1;
		}
	}
}
