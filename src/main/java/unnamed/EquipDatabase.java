/*
 * Loads the equipment table from the /EquipItem.bin resource into static arrays when loadItems is
 * called. The stream holds a length-prefixed array of bytes, followed by a record count and that
 * many fixed-layout records.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * 装备数据库类，用于管理和存储游戏中的装备信息
 * 从二进制文件中加载装备数据并提供访问接口
 */
public final class EquipDatabase {
	private static int[] data; // 存储装备属性的数组
	public static LevelSpec[] items; // 装备规格数组

    /**
     * 加载装备数据
     * 从二进制文件中读取装备数据并初始化相关数组
     */
    public static void loadItems() {
        try {
            String path = "/EquipItem.bin";
            // A failed read is only printed, which can leave data or items partly filled or still
            // null.
            DataInputStream dis = new DataInputStream(path.getClass().getResourceAsStream(path));
            data = new int[dis.readInt()];
            for (int i = 0; i < data.length; i++) {
                // Each entry is read as a single signed byte widened to int, so its value lies in
                // -128..127.
                data[i] = dis.readByte();
            }
            items = new LevelSpec[dis.readInt()];
            for (int i = 0; i < items.length; i++) {
                LevelSpec spec = new LevelSpec();
                // The read order must match the file exactly: two UTF strings, then the bytes and
                // ints in this sequence. Moving any read would shift every later field.
                spec.title = dis.readUTF();
                spec.description = dis.readUTF();
                spec.category = dis.readByte();
                spec.iconIndex = dis.readByte();
                spec.quality = dis.readByte();
                spec.price = dis.readInt();
                spec.requiredLevel = dis.readByte();
                spec.unlockGroup = dis.readByte();
                spec.minAttack = dis.readInt();
                spec.maxAttack = dis.readInt();
                spec.defense = dis.readInt();
                spec.critical = dis.readInt();
                spec.hp = dis.readInt();
                spec.anger = dis.readInt();
                spec.unlockPrice = dis.readInt();
                items[i] = spec;
            }
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
