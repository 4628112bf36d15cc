package unnamed;

public final class DataRecord2 {
    public short kind;
    public short subKind;
    public short level;
    public byte slot;
    public short damage;
    public int cost;
}
