/*
 * Loads a byte table and an array of key/value string pairs from /MissionAdd.bin into static
 * fields; load must run before missions is read. On a read error the stack trace is printed and
 * the arrays keep whatever was filled so far.
 */
package unnamed;

import java.io.DataInputStream;

public final class MissionData {
	private static int[] data;
	public static KeyValue[] missions;
	public static void load() {
		final String file = "/MissionAdd.bin";
		try {
			DataInputStream in = new DataInputStream(file.getClass()
					.getResourceAsStream(file));
			data = new int[in.readInt()];
			for (int i = 0; i < data.length; i++) {
				data[i] = in.readByte();
			}
			missions = new KeyValue[in.readInt()];
			for (int i = 0; i < missions.length; i++) {
				KeyValue mission = new KeyValue();
				mission.key = in.readUTF();
				mission.value = in.readUTF();
				missions[i] = mission;
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
