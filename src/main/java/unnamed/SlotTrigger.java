/*
 * Rolls chance out of 100 and, on success, adds a random count to one goods entry.
 */
package unnamed;

final class SlotTrigger
{
	public int itemIndex;
	public int chance;
	public int minCount;
	public int maxCount;
	
	public SlotTrigger(TreasureChest chest)
	{
	}
	
	public final String trigger()
	{
		if (GameUtil.percentChance(chance, 100)) {
			GameResources.goods[itemIndex].add(GameUtil.randomRange(minCount, maxCount));
		}
		// Null on either outcome.
		return null;
	}
}
