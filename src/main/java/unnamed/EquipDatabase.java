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
            DataInputStream dis = new DataInputStream(path.getClass().getResourceAsStream(path));
            data = new int[dis.readInt()];
            for (int i = 0; i < data.length; i++) {
                data[i] = dis.readByte();
            }
            items = new LevelSpec[dis.readInt()];
            for (int i = 0; i < items.length; i++) {
                LevelSpec spec = new LevelSpec();
                spec.title = dis.readUTF();
                spec.imageName = dis.readUTF();
                spec.mode = dis.readByte();
                spec.flags = dis.readByte();
                spec.difficulty = dis.readByte();
                spec.score = dis.readInt();
                spec.stepCount = dis.readByte();
                spec.speed = dis.readByte();
                spec.delay = dis.readInt();
                spec.timeLimit = dis.readInt();
                spec.width = dis.readInt();
                spec.height = dis.readInt();
                spec.x = dis.readInt();
                spec.y = dis.readInt();
                spec.count = dis.readInt();
                items[i] = spec;
            }
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
