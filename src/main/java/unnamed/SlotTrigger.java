package unnamed;

final class SlotTrigger
{
	public int slot;
	public int delay;
	public int sourceX;
	public int sourceY;
	
	public SlotTrigger(TreasureChest chest)
	{
	}
	
	public final String trigger()
	{
		if (GameUtil.percentChance(delay, 100)) {
			int value = GameUtil.randomRange(sourceX, sourceY);
			GameResources.animations[slot].add(value);
		}
		return null;
	}
}
