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
			GameResources.animations[slot].add(GameUtil.randomRange(sourceX, sourceY));
		}
		return null;
	}
}
