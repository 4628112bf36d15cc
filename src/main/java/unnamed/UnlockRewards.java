/*
 * Returns the EquipDatabase indices, in ascending order, of items with category below 4,
 * unlockGroup 0 and quality equal to group. It returns an empty array when no item matches.
 */
package unnamed;

import java.util.Vector;

/**
 * 解锁装备的奖励: 同一品质 (颜色) 的已解锁装备
 */
public final class UnlockRewards {

    public static int[] getRewards(int group) {
        Vector ids = new Vector();
        for (int i = 0; i < EquipDatabase.items.length; i++) {
            LevelSpec item = EquipDatabase.items[i];
            if (item.category < 4 && item.unlockGroup == 0 && item.quality == group) {
                ids.addElement(new Integer(i));
            }
        }
        int[] rewards = new int[ids.size()];
        for (int i = 0; i < rewards.length; i++) {
            rewards[i] = ((Integer) ids.elementAt(i)).intValue();
        }
        return rewards;
    }
}
