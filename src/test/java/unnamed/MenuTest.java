/*
 * Exercises the character menu through key presses only. Each test first puts the game on the map
 * with the menu closed and a set amount of gold, and writes inventory counts straight into
 * GameResources.goods. It then moves through pages and item actions with the helpers and checks
 * the effect on stats, gold and goods. The helpers count presses from a fixed cursor start, so
 * they depend on the menu opening on page 2 with the cursor at the top.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The character menu (left soft key): items, skills, quests and shop; and the * quick key. */
public class MenuTest extends GameTest {

    /** On the map with the menu closed, holding the given gold. */
    static void onMap(int gold) {
        // A new game is started only when the game is off the map; otherwise RSK is pressed up to
        // ten times to back out of open menus until the map state is 0.
        if (game.gameState != game.mapState) {
            newGame();
        }
        for (int i = 0; i < 10 && game.mapState.state != 0; i++) {
            press(RSK);
        }
        closeTexts();
        sleep(300);
        stats().gold = gold;
    }

    /** Opens the menu on the given page: 2 属性, 3 物品, 4 技能, 5 任务, 6 商店. */
    static void openPage(int page) {
        press(LSK);
        sleep(400);
        // The menu opens on page 2, so page N takes N-2 presses of RIGHT; page 6, the shop, takes
        // four.
        for (int i = 2; i < page; i++) {
            press(RIGHT);
        }
    }

    /** On the items page: category, first item, action index. */
    static void itemAction(int category, int action) {
        press(FIRE);
        // category counts DOWNs from the first category; the two FIREs after it enter the category
        // and pick its first item, and action then counts DOWNs in that item's action list.
        for (int i = 0; i < category; i++) {
            press(DOWN);
        }
        press(FIRE);
        press(FIRE);
        for (int i = 0; i < action; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    @Test
    public void equippingAWeaponRaisesAttack() {
        onMap(0);
        // One weapon sits in goods slot 0, and equipping it moves it from the inventory count into
        // equipped slot 0.
        GameResources.goods[0].setValue(1);
        int attack = stats().minAttack();
        openPage(3);
        itemAction(0, 1);
        closeTexts();
        assertEquals(0, stats().equipped[0]);
        assertEquals(0, GameResources.goods[0].count);
        assertTrue(stats().minAttack() > attack);
    }

    @Test
    public void sellingAndUnlockingEquipment() {
        onMap(1000);
        GameResources.goods[1].setValue(2);
        openPage(3);
        itemAction(0, 2);
        press(RIGHT);
        press(FIRE);
        closeTexts();
        assertEquals(1, GameResources.goods[1].count);
        // Selling one of two copies pays a quarter of the list price, with integer division; a
        // price of 400 would take gold from 1000 to 1100.
        assertEquals(1000 + EquipDatabase.items[1].price / 4, stats().gold);

        onMap(1000);
        GameResources.goods[1].setValue(0);
        GameResources.goods[3].setValue(1);
        openPage(3);
        itemAction(0, 0);
        press(FIRE);
        closeTexts();
        assertEquals(0, GameResources.goods[3].count);
        // Action 0 on item 3 spends its unlock price and uses up the item. The loop then checks
        // that exactly one good among the first 120 slots appeared, and that it has quality 1.
        assertEquals(1000 - EquipDatabase.items[3].unlockPrice, stats().gold);
        int rewards = 0;
        for (int i = 0; i < 120; i++) {
            if (GameResources.goods[i].count > 0) {
                assertEquals(1, EquipDatabase.items[i].quality);
                rewards++;
            }
        }
        assertEquals(1, rewards);
    }

    @Test
    public void potionsAreUsedAndBoundToTheStarKey() {
        onMap(0);
        // Using one of three potions at 10 HP leaves 60 HP and two potions.
        GameResources.goods[120].setValue(3);
        stats().hp = 10;
        openPage(3);
        itemAction(4, 0);
        closeTexts();
        assertEquals(60, stats().hp);
        assertEquals(2, GameResources.goods[120].count);

        // Binding the same item to the star key stores its goods index 120 in skillBindings[4],
        // and STAR on the map then uses one directly.
        press(FIRE);
        press(DOWN);
        press(FIRE);
        closeTexts();
        assertEquals(120, stats().skillBindings[4]);
        onMap(0);
        stats().hp = 10;
        press(STAR);
        assertEquals(60, stats().hp);
        assertEquals(1, GameResources.goods[120].count);
    }

    @Test
    public void upgradingASkillCostsGold() {
        onMap(1000);
        // The Upgrade object is read before the menu opens and its level is checked afterwards, so
        // the menu must change that same instance.
        Upgrade skill = stats().skills[0];
        int level = skill.level;
        int hp = stats().maxHp();
        openPage(4);
        press(FIRE);
        press(FIRE);
        press(FIRE);
        closeTexts();
        assertEquals(level + 1, skill.level);
        assertEquals(1000 - skill.getPrice(), stats().gold);
        assertTrue(stats().maxHp() > hp);
    }

    @Test
    public void rightOnASkillOpensItsHotkeyDialog() {
        onMap(0);
        openPage(4);
        press(FIRE);
        press(RIGHT);
        press(RIGHT);
        press(FIRE);
        closeTexts();
        // Two RIGHTs from a skill reach its hotkey dialog, and confirming binds skill 0 to hotkey
        // slot 1.
        assertEquals(0, stats().skillBindings[1]);
    }

    @Test
    public void shopSellsForGoldAndRefusesWithoutIt() {
        // With 5 gold the purchase is refused, so no goods arrive and gold is unchanged. With 100
        // gold, one RIGHT raises the quantity to 2, so twice the price is paid.
        onMap(5);
        GameResources.goods[120].setValue(0);
        openPage(6);
        press(FIRE);
        press(FIRE);
        press(FIRE);
        closeTexts();
        assertEquals(0, GameResources.goods[120].count);
        assertEquals(5, stats().gold);

        onMap(100);
        openPage(6);
        press(FIRE);
        press(FIRE);
        press(RIGHT);
        press(FIRE);
        closeTexts();
        assertEquals(2, GameResources.goods[120].count);
        assertEquals(100 - 2 * EquipDatabase.items[120].price, stats().gold);
    }

    @Test
    public void questsPageListsTakenQuests() {
        onMap(0);
        // The quest state is set directly; the assertion relies on opening page 5 to put the quest
        // into activeQuests.
        Quest quest = GameLoader.findQuest("打败史莱姆王");
        quest.state = 2;
        openPage(5);
        assertTrue(stats().activeQuests.contains(quest));
    }
}
