/*
 * Keeps the hero's level, hp, anger, experience, gold, equipped items, skill levels, quick-slot
 * bindings and unlocked maps. Derived stats add three parts: the HeroData row for the current
 * level, the sum of equipped items' EquipDatabase values, and, for hp, critical and defense, the
 * bonus of skills 0, 1 and 2. Item and quest lists are rebuilt on demand from GameResources. save
 * and load handle the same fields in the same fixed order, so both must change together.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class PlayerStats {
	public int hp;
	public int anger;
	public int exp;
	public int gold;
	public int level;
	/**
	 * Six binding slots where -1 means empty. fillToMax binds slots 1 to 3 to skill ids and slots
	 * 4 and 5 to the item ids 120 and 125.
	 */
	public int[] skillBindings = new int[]{-1, -1, -1, -1, -1, -1};
	/**
	 * Five lists, one per item category, holding the GameResources.goods entries whose count is
	 * positive.
	 */
	private Vector[] itemsByType;
	public Upgrade[] skills;
	public Upgrade quickSlotA;
	public Upgrade quickSlotB;
	/**
	 * Four equipment slots holding EquipDatabase item ids, with -1 for an empty slot. Every stat
	 * method skips -1.
	 */
	public int[] equipped = new int[]{-1, -1, -1, -1};
	public Vector activeQuests;
	/**
	 * Parallel to mapLabels: index i says whether the map labelled mapLabels[i] is unlocked. Both
	 * have six entries.
	 */
	public boolean[] mapUnlocked;
	public String[] mapLabels = new String[]{"围墙村", "郊外森林", "围墙村外", "平静峡谷", "安乐森林", "枫叶谷"};
	public int lastMapIndex;

	public PlayerStats() {
		this.itemsByType = new Vector[5];
		for (int i = 0; i < this.itemsByType.length; i++) {
			this.itemsByType[i] = new Vector(1, 1);
		}
		this.skills = new Upgrade[3];
		// level must be set before the skill loop, because each skill is levelled once only if
		// level 1 meets its required level.
		this.level = 1;
		for (int i = 0; i < this.skills.length; i++) {
			this.skills[i] = new Upgrade(i, 0);
			if (this.level >= this.skills[i].getRequiredLevel()) {
				this.skills[i].levelUp();
			}
		}
		this.quickSlotA = new Upgrade(120, 0);
		this.quickSlotB = new Upgrade(125, 0);
		this.activeQuests = new Vector(1, 1);
		this.exp = 0;
		this.gold = 0;
		// hp is filled last, since maxHp reads skills[0] and the level-table row.
		this.hp = this.maxHp();
		this.anger = 1;
		this.mapUnlocked = new boolean[6];
		for (int i = 0; i < this.mapUnlocked.length; i++) {
			this.mapUnlocked[i] = false;
		}
	}

	public final void fillToMax() {
		// 60 is the level cap used throughout. hp is recomputed afterwards so it matches the new
		// level's maximum.
		this.level = 60;
		for (int i = 0; i < this.skills.length; i++) {
			this.skills[i].level = 5;
		}
		this.hp = this.maxHp();
		this.anger = 1;
		GameResources.goods[120].add(10);
		GameResources.goods[125].add(10);
		this.skillBindings[1] = 1;
		this.skillBindings[2] = 2;
		this.skillBindings[3] = 3;
		this.skillBindings[4] = 120;
		this.skillBindings[5] = 125;
	}

	public final void resetToStart() {
		this.level = 1;
		for (int i = 0; i < this.skills.length; i++) {
			this.skills[i].level = 1;
		}
		this.exp = 0;
		this.hp = this.maxHp();
		this.anger = 1;
		GameResources.goods[120].add(10);
		GameResources.goods[125].add(10);
		this.skillBindings[1] = -1;
		this.skillBindings[2] = -1;
		this.skillBindings[3] = -1;
	}

	public final void gainExp(int amount) {
		if (this.level < 60) {
			this.exp += amount;
			GameScreen2.instance.messages.add("获得" + amount + "经验", -1);
			// Carries overflow through several levels. For example, at an exp threshold of 100
			// with exp 30, gaining 250 makes exp 280. One level-up leaves 180, which is then
			// tested against the next level's threshold.
			while (this.exp >= this.expToNext()) {
				this.exp -= this.expToNext();
				if (this.level < 60) {
					++this.level;
					GameScreen2.instance.mapMenu.showLevelUp();
					GameScreen2.instance.messages.add("等级提升!", -1);
				}
				this.hp = this.maxHp();
				this.anger = 1;
				// This break is required: at level 60 expToNext returns 0, so exp >= 0 would
				// otherwise loop forever.
				if (this.level >= 60)
					break;
			}
			// Gains are ignored once level 60 is reached, so this reset and message happen only on
			// the call that reaches the cap.
			if (this.level == 60) {
				this.exp = 0;
				GameScreen2.instance.messages.add("人物已到最高级", -1);
			}
		}
	}

	public final void setHp(int value) {
		// Only the upper bound is enforced; values below zero are kept as given.
		this.hp = value;
		if (this.hp > this.maxHp()) {
			this.hp = this.maxHp();
		}
	}

	public final void setAnger(int value) {
		this.anger = value;
		// Anger is capped at 1, the same value every level-up and reset restores.
		if (this.anger > 1) {
			this.anger = 1;
		}
	}

	public final void addGold(int amount) {
		// A zero amount shows no message. The signed amount is then added to gold as is.
		if (amount > 0) {
			GameScreen2.instance.messages.add("获得" + amount + "金钱", -1);
		} else if (amount < 0) {
			GameScreen2.instance.messages.add("失去" + Math.abs(amount) + "金钱", -1);
		}
		this.gold += amount;
	}

	public final int maxHp() {
		int bonus = 0;
		for (int i = 0; i < this.equipped.length; i++) {
			if (this.equipped[i] >= 0) {
				bonus += EquipDatabase.items[this.equipped[i]].hp;
			}
		}
		// level must be 1 to 60 here, because it indexes HeroData.levels at level - 1.
		return bonus + this.skills[0].getBonus() + HeroData.levels[this.level - 1].hp;
	}

	public final int expToNext() {
		if (this.level == 60) {
			return 0;
		}
		return HeroData.levels[this.level - 1].expToNext;
	}

	/**
	 * Attack stats get no skill bonus, unlike maxHp, critical and defense.
	 */
	public final int minAttack() {
		int bonus = 0;
		for (int i = 0; i < this.equipped.length; i++) {
			if (this.equipped[i] >= 0) {
				bonus += EquipDatabase.items[this.equipped[i]].minAttack;
			}
		}
		return HeroData.levels[this.level - 1].minAttack + bonus;
	}

	public final int maxAttack() {
		int bonus = 0;
		for (int i = 0; i < this.equipped.length; i++) {
			if (this.equipped[i] >= 0) {
				bonus += EquipDatabase.items[this.equipped[i]].maxAttack;
			}
		}
		return HeroData.levels[this.level - 1].maxAttack + bonus;
	}

	public final int critical() {
		int bonus = 0;
		for (int i = 0; i < this.equipped.length; i++) {
			if (this.equipped[i] >= 0) {
				bonus += EquipDatabase.items[this.equipped[i]].critical;
			}
		}
		return bonus + this.skills[1].getBonus() + HeroData.levels[this.level - 1].critical;
	}

	public final int defense() {
		int bonus = 0;
		for (int i = 0; i < this.equipped.length; i++) {
			if (this.equipped[i] >= 0) {
				bonus += EquipDatabase.items[this.equipped[i]].defense;
			}
		}
		return bonus + this.skills[2].getBonus() + HeroData.levels[this.level - 1].defense;
	}

	public final void rebuildItemLists() {
		int i;
		// The lists are cleared first so repeated calls do not duplicate entries. Each item's
		// category must be 0 to 4 to index itemsByType.
		for (i = 0; i < this.itemsByType.length; i++) {
			this.itemsByType[i].removeAllElements();
		}
		for (i = 0; i < GameResources.goods.length; i++) {
			if (GameResources.goods[i].count > 0) {
				this.itemsByType[EquipDatabase.items[GameResources.goods[i].itemId].category].addElement(
						GameResources.goods[i]);
			}
		}
	}

	public final void rebuildActiveQuests() {
		this.activeQuests.removeAllElements();
		for (int i = 0; i < GameResources.quests.length; i++) {
			// A quest is active when its state is 1 or 2.
			if (GameResources.quests[i].state == 1 || GameResources.quests[i].state == 2) {
				this.activeQuests.addElement(GameResources.quests[i]);
			}
		}
	}

	public final int itemCount(int type) {
		return this.itemsByType[type].size();
	}

	public final Counter getItem(int type, int index) {
		// Returns null when index is past the end of the category's list.
		if (this.itemsByType[type].size() > index) {
			return (Counter) this.itemsByType[type].elementAt(index);
		}
		return null;
	}

	public final void equipItem(int slot, int itemId) {
		if (this.equipped[slot] == -1) {
			this.equipped[slot] = itemId;
		} else {
			// An item already in the slot goes back to its goods count before being replaced. This
			// method does not decrease the new item's count.
			GameResources.goods[this.equipped[slot]].add(1);
			this.equipped[slot] = itemId;
		}
	}

	/**
	 * Gold, lastMapIndex and quests are not written here. load reads the fields in exactly this
	 * order.
	 */
	public final void save(SaveStore store) {
		store.writeInt(this.level);
		store.writeInt(this.hp);
		store.writeInt(this.anger);
		store.writeInt(this.exp);
		for (int i = 0; i < this.equipped.length; i++) {
			store.writeInt(this.equipped[i]);
		}
		for (int i = 0; i < this.skillBindings.length; i++) {
			store.writeInt(this.skillBindings[i]);
		}
		for (int i = 0; i < this.skills.length; i++) {
			store.writeInt(this.skills[i].level);
		}
		for (int i = 0; i < this.mapUnlocked.length; i++) {
			store.writeBoolean(this.mapUnlocked[i]);
		}
	}

	/**
	 * Relies on the constructor having sized the arrays, since their lengths decide how many
	 * values are read.
	 */
	public final void load(DataInputStream in) throws IOException {
		this.level = in.readInt();
		this.hp = in.readInt();
		this.anger = in.readInt();
		this.exp = in.readInt();
		for (int i = 0; i < this.equipped.length; i++) {
			this.equipped[i] = in.readInt();
		}
		for (int i = 0; i < this.skillBindings.length; i++) {
			this.skillBindings[i] = in.readInt();
		}
		for (int i = 0; i < this.skills.length; i++) {
			this.skills[i].level = in.readInt();
		}
		for (int i = 0; i < this.mapUnlocked.length; i++) {
			this.mapUnlocked[i] = in.readBoolean();
		}
	}
}
