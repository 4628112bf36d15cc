package unnamed;

/**
 * 物品信息类。
 * 用于存储物品的基本信息，包括名称、数量、描述、图标和价值。
 */
public final class ItemInfo {
    /** 物品名称 */
    public String name;

    /** 物品数量 */
    public int exp;

    /** 物品描述 */
    public String deathScript;
    /** 物品图标图像文件名 */
    public String animName;
     /** 物品价值 */
    public int kind;
    /** 0 普通怪物, 1 首领 */
    public int variant;
    
    /**
     * 创建物品信息实例。
     * @param index 物品索引或ID（未使用）
     */
    public ItemInfo(int index) {
    }

    /**
     * 返回物品的名称作为其字符串表示。
     * @return 物品的名称
     */
    public final String toString() {
        return name;
    }
}
