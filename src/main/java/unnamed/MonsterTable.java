/*
 * Reads /MonsterAttr.bin once into the static entries array, one record per monster kind with
 * ranges, timing, power, defense, critical, hp, gold range and drop lists. Records are read in
 * file order, so the array index is the kind number.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * 怪物属性表 (/MonsterAttr.bin), 按怪物种类编号排列
 */
public final class MonsterTable {
    public static MonsterTable[] entries;
    public int nearRange;
    public int playerRange;
    public int actionDelay;
    public int minPower;
    public int maxPower;
    public int defense;
    /** 暴击率 */
    public int critical;
    /** 初始生命 */
    public int maxHp;
    public int minGold;
    public int maxGold;
    /** 掉落物品编号, 逗号分隔, "无" 表示没有 */
    public String dropIds;
    public String dropChances;

    public static void load() {
        try {
            DataInputStream in = GameUtil.openResource("/MonsterAttr.bin");
            // The leading int gives a byte count to skip before the record count.
            in.skip(in.readInt());
            // Records are ten ints followed by two UTF strings, read in this fixed field order.
            entries = new MonsterTable[in.readInt()];
            for (int i = 0; i < entries.length; i++) {
                MonsterTable m = new MonsterTable();
                m.nearRange = in.readInt();
                m.playerRange = in.readInt();
                m.actionDelay = in.readInt();
                m.minPower = in.readInt();
                m.maxPower = in.readInt();
                m.defense = in.readInt();
                m.critical = in.readInt();
                m.maxHp = in.readInt();
                m.minGold = in.readInt();
                m.maxGold = in.readInt();
                m.dropIds = in.readUTF();
                m.dropChances = in.readUTF();
                entries[i] = m;
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
