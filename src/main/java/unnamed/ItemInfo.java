package unnamed;

/**
 * 怪物种类信息 (/Enemy.bin 的一行)。
 * 包括名称、经验、死亡脚本、动画和种类。
 */
public final class ItemInfo {
    /** 怪物名称 */
    public String name;

    /** 击杀所得经验 */
    public int exp;

    /** 死亡时执行的脚本, "" 表示无 */
    public String deathScript;
    /** 动画文件名 */
    public String animName;
     /** 种类 */
    public int kind;
    /** 0 普通怪物, 1 首领 */
    public int variant;
    
    /**
     * 创建怪物种类信息实例。
     * @param index 种类序号（未使用）
     */
    public ItemInfo(int index) {
    }

    /**
     * 返回怪物的名称作为其字符串表示。
     * @return 怪物的名称
     */
    public final String toString() {
        // This returns null until name has been assigned.
        return name;
    }
}
