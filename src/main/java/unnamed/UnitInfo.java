package unnamed;

public final class UnitInfo {
	public String name;
	public int level;
	public int attack;
	public int defense;
	public int speed;
	public int magic;
	public int evasion;
}
