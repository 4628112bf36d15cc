/*
 * Holds one record of display text, category, icon, quality, prices, level requirements and combat
 * stats as public fields, with no behavior.
 */
package unnamed;

public final class LevelSpec {
    public String title;
    public String description;
    public byte category;
    public byte iconIndex;
    public byte quality;
    public int price;
    public byte requiredLevel;
    public byte unlockGroup;
    public int minAttack;
    public int maxAttack;
    public int defense;
    public int critical;
    public int hp;
    public int anger;
    public int unlockPrice;
}
