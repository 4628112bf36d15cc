package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class PlayerStats {
	public int hp;
	public int turnsLeft;
	public int exp;
	public int gold;
	public int level;
	public int[] skillBindings = new int[]{-1, -1, -1, -1, -1, -1};
	private Vector[] itemsByType;
	public Upgrade[] attributes;
	public Upgrade quickSlotA;
	public Upgrade quickSlotB;
	public int[] equipped = new int[]{-1, -1, -1, -1};
	public Vector usableItems;
	public boolean[] flags;
	public String[] labels = new String[]{"围墙村", "郊外森林", "围墙村外", "平静峡谷", "安乐森林", "枫叶谷"};
	public int spare;

	public PlayerStats() {
		this.itemsByType = new Vector[5];
		for (int i = 0; i < this.itemsByType.length; i++) {
			this.itemsByType[i] = new Vector(1, 1);
		}
		this.attributes = new Upgrade[3];
		this.level = 1;
		for (int i = 0; i < this.attributes.length; i++) {
			this.attributes[i] = new Upgrade(i, 0);
			if (this.level >= this.attributes[i].getCost()) {
				this.attributes[i].levelUp();
			}
		}
		this.quickSlotA = new Upgrade(120, 0);
		this.quickSlotB = new Upgrade(125, 0);
		this.usableItems = new Vector(1, 1);
		this.exp = 0;
		this.gold = 0;
		this.hp = this.maxHp();
		this.turnsLeft = 1;
		this.flags = new boolean[6];
		for (int i = 0; i < this.flags.length; i++) {
			this.flags[i] = false;
		}
	}

	public final void fillToMax() {
		this.level = 60;
		for (int i = 0; i < this.attributes.length; i++) {
			this.attributes[i].level = 5;
		}
		this.hp = this.maxHp();
		this.turnsLeft = 1;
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
		for (int i = 0; i < this.attributes.length; i++) {
			this.attributes[i].level = 1;
		}
		this.exp = 0;
		this.hp = this.maxHp();
		this.turnsLeft = 1;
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
			while (this.exp >= this.expToNext()) {
				this.exp -= this.expToNext();
				if (this.level < 60) {
					++this.level;
					GameScreen2.instance.mapMenu.showLevelUp();
					GameScreen2.instance.messages.add("等级提升!", -1);
				}
				this.hp = this.maxHp();
				this.turnsLeft = 1;
				if (this.level >= 60)
					break;
			}
			if (this.level == 60) {
				this.exp = 0;
				GameScreen2.instance.messages.add("人物已到最高级", -1);
			}
		}
	}

	public final void setHp(int value) {
		this.hp = value;
		if (this.hp > this.maxHp()) {
			this.hp = this.maxHp();
		}
	}

	public final void setTurns(int turns) {
		this.turnsLeft = turns;
		if (this.turnsLeft > 1) {
			this.turnsLeft = 1;
		}
	}

	public final void addGold(int amount) {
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
				bonus += EquipDatabase.items[this.equipped[i]].x;
			}
		}
		return bonus + this.attributes[0].getBonus() + HeroData.heroes[this.level - 1].kind;
	}

	public final int expToNext() {
		if (this.level == 60) {
			return 0;
		}
		return HeroData.heroes[this.level - 1].cost;
	}

	public final int maxAtk() {
		int bonus = 0;
		for (int i = 0; i < this.equipped.length; i++) {
			if (this.equipped[i] >= 0) {
				bonus += EquipDatabase.items[this.equipped[i]].delay;
			}
		}
		return HeroData.heroes[this.level - 1].subKind + bonus;
	}

	public final int maxDef() {
		int bonus = 0;
		for (int i = 0; i < this.equipped.length; i++) {
			if (this.equipped[i] >= 0) {
				bonus += EquipDatabase.items[this.equipped[i]].timeLimit;
			}
		}
		return HeroData.heroes[this.level - 1].level + bonus;
	}

	public final int maxMp() {
		int bonus = 0;
		for (int i = 0; i < this.equipped.length; i++) {
			if (this.equipped[i] >= 0) {
				bonus += EquipDatabase.items[this.equipped[i]].height;
			}
		}
		return bonus + this.attributes[1].getBonus() + HeroData.heroes[this.level - 1].slot;
	}

	public final int maxSpeed() {
		int bonus = 0;
		for (int i = 0; i < this.equipped.length; i++) {
			if (this.equipped[i] >= 0) {
				bonus += EquipDatabase.items[this.equipped[i]].width;
			}
		}
		return bonus + this.attributes[2].getBonus() + HeroData.heroes[this.level - 1].damage;
	}

	public final void rebuildSkillLists() {
		int i;
		for (i = 0; i < this.itemsByType.length; i++) {
			this.itemsByType[i].removeAllElements();
		}
		for (i = 0; i < GameResources.goods.length; i++) {
			if (GameResources.goods[i].count > 0) {
				this.itemsByType[EquipDatabase.items[GameResources.goods[i].base].mode].addElement(
						GameResources.goods[i]);
			}
		}
	}

	public final void rebuildUsableItems() {
		this.usableItems.removeAllElements();
		for (int i = 0; i < GameResources.quests.length; i++) {
			if (GameResources.quests[i].claimed == 1 || GameResources.quests[i].claimed == 2) {
				this.usableItems.addElement(GameResources.quests[i]);
			}
		}
	}

	public final int skillCount(int type) {
		return this.itemsByType[type].size();
	}

	public final Counter getSkill(int type, int index) {
		if (this.itemsByType[type].size() > index) {
			return (Counter) this.itemsByType[type].elementAt(index);
		}
		return null;
	}

	public final void equipItem(int slot, int price) {
		if (this.equipped[slot] == -1) {
			this.equipped[slot] = price;
		} else {
			GameResources.goods[this.equipped[slot]].add(1);
			this.equipped[slot] = price;
		}
	}

	public final void save(SaveStore store) {
		store.writeInt(this.level);
		store.writeInt(this.hp);
		store.writeInt(this.turnsLeft);
		store.writeInt(this.exp);
		for (int i = 0; i < this.equipped.length; i++) {
			store.writeInt(this.equipped[i]);
		}
		for (int i = 0; i < this.skillBindings.length; i++) {
			store.writeInt(this.skillBindings[i]);
		}
		for (int i = 0; i < this.attributes.length; i++) {
			store.writeInt(this.attributes[i].level);
		}
		for (int i = 0; i < this.flags.length; i++) {
			store.writeBoolean(this.flags[i]);
		}
	}

	public final void load(DataInputStream in) throws IOException {
		this.level = in.readInt();
		this.hp = in.readInt();
		this.turnsLeft = in.readInt();
		this.exp = in.readInt();
		for (int i = 0; i < this.equipped.length; i++) {
			this.equipped[i] = in.readInt();
		}
		for (int i = 0; i < this.skillBindings.length; i++) {
			this.skillBindings[i] = in.readInt();
		}
		for (int i = 0; i < this.attributes.length; i++) {
			this.attributes[i].level = in.readInt();
		}
		for (int i = 0; i < this.flags.length; i++) {
			this.flags[i] = in.readBoolean();
		}
	}
}
