/*
 * Plain holder of hp, attack range, critical, defense and expToNext values.
 */
package unnamed;

public final class DataRecord2 {
    public short hp;
    public short minAttack;
    public short maxAttack;
    public byte critical;
    public short defense;
    public int expToNext;
}
