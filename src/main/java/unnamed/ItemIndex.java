package unnamed;

/**
 * 怪物种类表读入后的索引; 现在各处直接按编号取 GameResources.items, 不需要额外索引
 */
public final class ItemIndex {

    public static void build() {
    }
}
