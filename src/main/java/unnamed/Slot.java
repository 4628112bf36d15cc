/*
 * Plain holder for one skill's values, such as description, base, growth and bonuses; it has no
 * logic.
 */
package unnamed;

/**
 * 技能数据 (/Magic.bin 的一行)
 */
public final class Slot {
    public String description;
    public int base;
    public int growth;
    public int bonus1;
    public int bonus2;
    public int bonus3;
    public int bonus4;
    public int bonus5;
    /** 学习所需等级 */
    public int requiredLevel;
    /** 升级价格 */
    public int price;
    public int iconIndex;
    public int maxLevel;
}
