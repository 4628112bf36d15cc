/*
 * A named integer variable used by scripts. For names found at certain positions of SaveKeys.keys
 * it also reads and writes the main hero's stats: position 1 maps to gold and position 3 to
 * experience. Setting experience also applies level-ups up to level 60.
 */
package unnamed;

/**
 * 属性类。
 * 用于表示和管理游戏中的各种属性值。
 */
public final class Attribute implements ValueListener {
    public String name;
    private int value;

    public Attribute(String name, int value) {
        this.name = name;
        this.value = value;
    }
    
    /**
     * 获取属性值。
     * 对特定属性返回实时值，其他属性返回存储的值。
     * @return 属性值。
     */
    public final int getValue() {
        // Scans every key; a name that matches no key, or matches a position other than 1 or 3,
        // falls through to the stored value.
        int i = 0;
        while (i < SaveKeys.keys.length) {
            if (name.equals(SaveKeys.keys[i])) { 
                switch (i) {
                    case 1:
                        return ((Walker) GameScreen2.instance.mainHero()).stats.gold;
                    case 3:
                        return ((Walker) GameScreen2.instance.mainHero()).stats.exp;
                }
            }
            i++;
        }
        return value;
    }
    
    /**
     * 设置属性值。
     * 对特定属性（如金币、经验等）进行特殊处理。
     * @param value 要设置的属性值。
     */
    public final void setValue(int value) {
        // The stored value is always updated, even for names that redirect to the hero.
        this.value = value;
        int i = 0;
        while (i < SaveKeys.keys.length) {
            if (name.equals(SaveKeys.keys[i])) { 
                switch (i) {
                    case 1:
                        ((Walker) GameScreen2.instance.mainHero()).stats.gold = value;
                        break;
                    case 3:
                        PlayerStats inv = ((Walker) GameScreen2.instance.mainHero()).stats;
                        // Experience is applied only below level 60. Each full expToNext is
                        // subtracted and grants a level, refills hp and sets anger to 1. Example:
                        // at level 5 with expToNext staying at 100, setting 250 gives level 7 with
                        // 50 left. Reaching level 60 stops the loop and sets experience to zero.
                        if (inv.level < 60) {
                            inv.exp = value;
                            while (inv.exp >= inv.expToNext()) {
                                inv.exp -= inv.expToNext();
                                if (inv.level < 60) {
                                    inv.level++;
                                    GameScreen2.instance.mapMenu.showLevelUp();
                                    GameScreen2.instance.messages.add("等级提升!", -1);
                                }
                                inv.hp = inv.maxHp();
                                inv.anger = 1;
                                if (inv.level >= 60) {
                                    break;
                                }
                            }
                            if (inv.level == 60) {
                                inv.exp = 0;
                                GameScreen2.instance.messages.add("人物已到最高级", -1);
                            }
                        }
                        break; 
                }
            }
            i++;
        }
    } 
    
    public final String toString() {
        return new StringBuffer().append(name).append(" ").append(value).toString();
    }
}
