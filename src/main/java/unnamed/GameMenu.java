/*
 * Runs the in-game overlay menus: a pause menu (resume, save slots, music toggle, paged help, exit
 * to the main menu) and a five-page character menu (stats, inventory, skills, quests, shop), plus
 * a boss health bar and a three-row choice screen. Each menu is a small state machine kept in
 * fields. updatePauseMenu is called per update, handles pause input and then always calls
 * updateMenu, which handles the character menu and the scripted auto-play demo. drawPauseMenu and
 * drawMenu render from those same fields, placing everything by boxes taken from the current frame
 * of ap_menuPanel or a dialog player, relative to screen centre. Both menus share ap_menuPanel,
 * ap_highlight, the cursor players and scrollOffset, and inventory, skill and shop actions change
 * the hero's stats and the global goods counters before rebuilding the hero's item lists.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Keeps every menu position, dialog state and scroll offset in instance fields that persist
 * between updates, so returning from a dialog finds the cursor where it was left.
 */
public final class GameMenu {
	/**
	 * Width of the boss bar in pixels, fixed at construction from the screen width; the fill is
	 * scaled against it in drawBossHealthBar.
	 */
	private int bossBarWidth;
	private int bossBarHeight;
	public GameScreen2 instance;
	public TextRenderer textRenderer;
	public Image imgSkillBound;
	/**
	 * Side of one square cell in imgSkillBound. The cells sit in a single row, so cell n is shown
	 * by clipping to one cell and shifting the image left by n * 20.
	 */
	private int skillBindSize;
	public Image imgEquipments;
	/**
	 * Side of one cell in imgEquipments, a grid seven cells wide: icon index k is drawn from
	 * column k % 7 and row k / 7.
	 */
	public int equipmentSize;
	/**
	 * Five tab labels drawn in panel boxes 0 to 4; tab i is the page whose pageState is i + 2.
	 */
	private String[] mainTabLabels;
	/**
	 * Five inventory category labels indexed by itemCategory. Indices 0 to 3 line up with the
	 * hero's equipped slots; index 4 has no slot and uses the itemActionNames actions instead of
	 * the equipment ones.
	 */
	private String[] tabNames;
	/**
	 * Three equipment action labels, indexed by itemActionIndex while itemMenuState is 3; the same
	 * index picks the behaviour in updateMenu: 0 goes to the unlock confirmation, 1 equips, 2
	 * opens the sell dialog.
	 */
	private String[] equipActionNames;
	// 道具下拉菜单文字记录
	private String[] itemActionNames;
	/**
	 * Panel shared by the pause menu and the character menu; each state plays a different sequence
	 * id on it and the pages test getCurrentSequence().id before drawing their contents.
	 */
	public AnimationPlayer ap_menuPanel;
	public AnimationPlayer ap_bag;
	public AnimationPlayer ap_levelMark;
	public AnimationPlayer ap_scrollBar;
	public AnimationPlayer ap_itemCursor;
	public AnimationPlayer ap_cursor;
	public AnimationPlayer ap_optionCursor;
	public AnimationPlayer ap_highlight;
	public AnimationPlayer ap_confirmDialog;
	public AnimationPlayer ap_hotkeyDialog;
	public AnimationPlayer ap_tradeDialog;
	public AnimationPlayer ap_choiceDialog;
	public AnimationPlayer ap_itemMenu;
	public AnimationPlayer ap_savePanel;
	public AnimationPlayer ap_saveCursor;
	public AnimationPlayer ap_overwriteDialog;
	public AnimationPlayer ap_helpPanel;
	/**
	 * Character menu state: -1 closed, 0 opening animation, 1 closing animation, 2 to 6 the stats,
	 * inventory, skills, quests and shop pages in that order.
	 */
	private byte pageState;
	/**
	 * True while keys go to the current page's contents; false while left and right switch pages.
	 * Pages gain focus on down or confirm and lose it through the right soft key or by moving up
	 * past their first entry.
	 */
	private boolean isPageFocused;
	/**
	 * Pause menu state: -1 closed, 0 opening, 1 closing, 2 option list, 4 save slots, 5 music
	 * choice, 6 help pages, 7 exit choice.
	 */
	private byte pauseMenuState;
	private String[] menuOptions;
	/**
	 * Highlighted pause option, clamped to 0..4 without wrapping.
	 */
	private int pauseMenuIndex;
	private int saveSlotIndex;
	/**
	 * 1 while the overwrite question is shown for a used save slot, 0 while choosing a slot.
	 */
	private int saveConfirmState;
	private int musicOptionIndex;
	private int exitOptionIndex;
	/**
	 * Filled when help opens: lines per page, total pages and the wrapped lines; helpLines is set
	 * back to null when help closes.
	 */
	private int helpLinesPerPage;
	private int helpPageCount;
	private String[] helpLines;
	/**
	 * Current help page. It is not reset when help is opened again, so the page shown last time
	 * comes back.
	 */
	private int helpPage;
	/**
	 * Inventory sub-state: 0 choosing a category, 1 moving in the four-wide item grid, 2 action
	 * menu for category 4, 3 action menu for equipment, 4 unlock confirmation, 5 and 6 sell
	 * dialogs opened from states 2 and 3. The right soft key steps back along that chain.
	 */
	private byte itemMenuState;
	private int itemCategory;
	/**
	 * Absolute index into the current category's item list; the grid shows 20 items starting at
	 * scrollOffset, so the visible cell is itemIndex - scrollOffset.
	 */
	private int itemIndex;
	private int itemActionIndex;
	/**
	 * Pixel offset of the auto-scrolling description on the inventory page; set back to 0 whenever
	 * the category changes.
	 */
	private int itemDescScrollY;
	/**
	 * Units chosen in the sell dialog, kept between 0 and the selected stack's count.
	 */
	private int sellCount;
	/**
	 * Number of rows kept between the cursor and the list edge before the item, skill, quest and
	 * shop lists scroll.
	 */
	public int scrollMargin;
	/**
	 * First visible entry of whichever list the page shows: counted in items on the inventory
	 * (rows of 4) and shop (rows of 6) pages, in single entries on the skill and quest pages. All
	 * pages share it, so it is reset on every page switch.
	 */
	public int scrollOffset;
	/**
	 * Skill page sub-state: 0 browsing, 1 upgrade confirmation, 2 hotkey binding dialog.
	 */
	private byte skillMenuState;
	private int skillIndex;
	/**
	 * Selected key slot in the binding dialog, wrapping over 0..3.
	 */
	private int hotkeyIndex;
	private int skillDescScrollY;
	private int questIndex;
	private int questDescScrollY;
	/**
	 * Shop sub-state: 0 browsing the grid, 1 buy dialog driven by buyCount.
	 */
	private int shopState;
	private int shopIndex;
	private int buyCount;
	private int shopDescScrollY;
	/**
	 * Item ids sold on the shop page, in display order, six per row and 24 visible at once; each
	 * id indexes GameResources.goods and EquipDatabase.items.
	 */
	public int[] shopItems;
	public byte hintMode;
	/**
	 * While true, updateMenu clears real keys and drives the character menu through the scripted
	 * demo; demo step 17 sets it back to false.
	 */
	public boolean isAutoPlay;
	/**
	 * Current step of the demo script, from 0 to 17.
	 */
	private byte demoStep;
	public boolean isDemoActive;
	/**
	 * Counts updates within a timed demo step; the step advances once the count passes 10, that is
	 * on the eleventh update.
	 */
	private int demoTimer;
	public AnimationPlayer[] ap_keyHints;
	public boolean[] keyHintsActive;
	public boolean showChoices;
	/**
	 * Row index in the choice screen that is drawn selected; it is compared with choiceOffset +
	 * row, where choiceOffset is the first of the three rows shown.
	 */
	public int selectedChoice;
	public int choiceOffset;
	/**
	 * Six map names; each pairs with the tile coordinates at the same index of mapStartTiles.
	 */
	public String[] mapNames;
	public int[][] mapStartTiles;
	public Image minimap;
	public AnimationPlayer ap_shopFrame;
	public AnimationPlayer ap_npcBuyDialog;
	public int[] npcShopItems;
	public byte npcShopState;
	public int npcShopIndex;
	public int npcBuyCount;
	public int npcShopDescScrollY;
	public AnimationPlayer ap_levelUpEffect;
	/**
	 * levelUpCount counts level-up requests made while the effect is already playing; see
	 * showLevelUp.
	 */
	public boolean isLevelUpPlaying;
	public int levelUpCount;
	/**
	 * Sell price per unit is price / sellDivisor, rounded down before it is multiplied by the
	 * count.
	 */
	private int sellDivisor;
	// 不能存档的地图
	public String[] noSaveMaps;

	/**
	 * Stores the screen and builds every resource through loadImages; drawing relies on
	 * textRenderer and the players, so none of the draw methods can run before this returns.
	 */
	public GameMenu(GameScreen2 instance) {
		// Doubling before dividing keeps integer precision: a 240-pixel screen gives 480 / 3 = 160
		// pixels.
		this.bossBarWidth = (GameResources.screenWidth << 1) / 3;
		this.bossBarHeight = 5;
		// Cells 4 and 5 of this strip mark the two quick item bindings on the stats page and the
		// upper skill kinds in the binding dialog.
		this.skillBindSize = 20;
		// With iconIndex 10 an icon sits at column 3, row 1, so the atlas is drawn 48 pixels left
		// and 16 up inside a 16-pixel clip.
		this.equipmentSize = 16;
		this.mainTabLabels = new String[] { "\u5c5e\u6027", "\u7269\u54c1", "\u6280\u80fd", "\u4efb\u52a1", "\u5546\u5e97" };
		this.tabNames = new String[] { "\u6b66\u5668", "\u5934\u90e8", "\u8863\u670d", "\u978b\u5b50", "\u5176\u4ed6" };
		this.equipActionNames = new String[] { "\u89e3\u9501", "\u88c5\u5907", "\u51fa\u552e" };
		this.itemActionNames = new String[] { "\u4f7f\u7528", "\u8bbe\u7f6e", "\u51fa\u552e" };
		this.menuOptions = new String[] { "\u7ee7\u7eed\u6e38\u620f", "\u4fdd\u5b58\u6e38\u620f", "\u6e38\u620f\u8bbe\u7f6e",
				"\u6e38\u620f\u5e2e\u52a9", "\u8fd4\u56de\u4e3b\u83dc\u5355" };
		// A margin of 1 makes a list scroll when the cursor would reach its last visible row, and
		// scroll back when it reaches the row next to the top.
		this.scrollMargin = 1;
		// With 4, an item priced 10 sells for 10 / 4 = 2 per unit, and anything priced below 4
		// sells for 0, which the sell step refuses.
		this.sellDivisor = 4;
		this.instance = instance;
		// Resources are created before the states are set to -1, so both menus start closed with
		// every player already loaded.
		this.loadImages();
		this.pageState = -1;
		this.pauseMenuState = -1;
		this.hintMode = -1;
		this.isAutoPlay = false;
		this.isDemoActive = false;
		this.showChoices = false;
	}

	// 绘制首领血条
	public final void drawBossHealthBar(Graphics graphics) {
		// Walks the map's linked actor list; every actor of kind 3 with variant 1 that still has
		// hp draws a bar at the same spot, so several such monsters overlap.
		for (Ghost object = this.instance.map.actors.head; object != null; object = object.next) {
			Monster monster;
			if (object.actorKind == 3 && (monster = (Monster) object).variant == 1) {
				if (monster.hp > 0) {
					graphics.setColor(16711680);
					graphics.drawRect(2, 20, this.bossBarWidth, this.bossBarHeight);
					// Fill width scales hp to the bar. The table row is -(id + 100), so id -101
					// reads row 1; with maxHp 200, hp 50 and a 160-pixel bar the fill is 50 * 160
					// / 200 = 40 pixels.
					graphics.fillRect(2, 20, monster.hp * this.bossBarWidth / MonsterTable.entries[-(monster.id + 100)].maxHp,
							this.bossBarHeight);
				}
			}
		}
	}

	// 绘制选项列表
	public void drawChoices(Graphics graphics) {
		// Nothing is drawn unless showChoices is set; when it is, a full-screen fill hides the
		// scene behind the three rows.
		if (this.showChoices) {
			graphics.setColor(2438832);
			graphics.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
			graphics.setFont(GameResources.smallFont);
			// Centres three rows of height font + 10, minus the gap after the last: with a
			// 320-pixel screen and a 16-pixel font the block is 3 * 26 - 10 = 68 tall and starts
			// at (320 - 68) / 2 = 126.
			int top = (GameResources.screenHeight - (3 * (GameResources.smallFont.getHeight() + 10) - 10)) / 2;
			for (int i = 0; i < 3; i++) {
				// Rows show entries choiceOffset to choiceOffset + 2 of the hero's mapLabels and
				// mapUnlocked arrays, so choiceOffset + 2 must stay inside both.
				int index = this.choiceOffset + i;
				// Button width is the label width plus 6 and is centred on the screen; the button
				// starts 3 pixels above the text and is 6 pixels taller than the font, framing it
				// evenly.
				int width = GameResources.smallFont.stringWidth(((Walker) GameScreen2.instance.mainHero()).stats.mapLabels[index]) + 6;
				ButtonPainter.drawButton(graphics, (GameResources.screenWidth >> 1) - width / 2,
						top + (GameResources.smallFont.getHeight() + 10) * i - 3, width, GameResources.smallFont.getHeight() + 6,
						index == this.selectedChoice);
				int color = 16768512;
				// Entries whose mapUnlocked flag is false get a second, dimmer text colour; they
				// are still drawn and can still be the selected row.
				if (!((Walker) GameScreen2.instance.mainHero()).stats.mapUnlocked[index]) {
					color = 8553090;
				}
				String text = ((Walker) GameScreen2.instance.mainHero()).stats.mapLabels[index];
				int x = GameResources.screenWidth >> 1;
				int y = top + (GameResources.smallFont.getHeight() + 10) * i;
				// 黑色描边
				graphics.setColor(0);
				// Drawing the label one pixel left, right, up and down in black before the
				// coloured copy gives it a one-pixel outline.
				graphics.drawString(text, x - 1, y, Graphics.HCENTER | Graphics.TOP);
				graphics.drawString(text, x + 1, y, Graphics.HCENTER | Graphics.TOP);
				graphics.drawString(text, x, y - 1, Graphics.HCENTER | Graphics.TOP);
				graphics.drawString(text, x, y + 1, Graphics.HCENTER | Graphics.TOP);
				graphics.setColor(color);
				graphics.drawString(text, x, y, Graphics.HCENTER | Graphics.TOP);
			}
		}
	}

	// 绘制暂停菜单
	public void drawPauseMenu(Graphics graphics) {
		// The panel and the five options are drawn in every state except -1, including the opening
		// and closing animations; the switch below layers the sub-dialogs on top.
		if (this.pauseMenuState != -1) {
			this.ap_menuPanel.draw(graphics, GameResources.screenWidth >> 1, GameResources.screenHeight >> 1);
			for (int i = 0; i < 5; i++) {
				Box box;
				// Boxes come from the panel's current frame, so an option appears only once the
				// animation reaches a frame that defines its box.
				if ((box = this.ap_menuPanel.currentFrame().getBox(i)) != null) {
					if (this.pauseMenuIndex == i) {
						// Box coordinates are relative to screen centre; adding half the box size
						// gives the highlight's centre point.
						this.ap_highlight.draw(graphics, box.x + (box.width >> 1) + (GameResources.screenWidth >> 1),
								box.y + (box.height >> 1) + (GameResources.screenHeight >> 1));
					}
					// (screenWidth + box.width) >> 1 is half the screen plus half the box, since +
					// binds tighter than >>: with a 240-pixel screen, box.x -50 and width 40 the
					// text centres at -50 + 140 = 90.
					this.textRenderer.drawText(graphics, this.menuOptions[i], box.x + (GameResources.screenWidth + box.width >> 1),
							box.y + (GameResources.screenHeight + box.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
			// Only states 4 to 7 add a dialog; states 0 to 2 show the bare option list.
			switch (this.pauseMenuState) {
				case 4 : {
					// Save dialog layout: box 0 is the title, boxes 1 to 3 the slot names, boxes 4
					// to 6 the slot contents, with the cursor on saveSlotIndex.
					this.ap_savePanel.draw(graphics, GameResources.screenWidth >> 1, GameResources.screenHeight >> 1);
					Box titleBox;
					if ((titleBox = this.ap_savePanel.currentFrame().getBox(0)) != null) {
						this.textRenderer.drawText(graphics, "\u5b58\u6863", titleBox.x + (GameResources.screenWidth + titleBox.width >> 1),
								titleBox.y + (GameResources.screenHeight + titleBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
					}
					String[] slotLabels = { "\u5b58\u6863\u4e00", "\u5b58\u6863\u4e8c", "\u81ea\u52a8\u5b58\u6863" };
					for (int i = 0; i < 3; i++) {
						Box labelBox;
						if ((labelBox = this.ap_savePanel.currentFrame().getBox(i + 1)) != null) {
							this.textRenderer.drawText(graphics, slotLabels[i], labelBox.x + (GameResources.screenWidth + labelBox.width >> 1),
									labelBox.y + (GameResources.screenHeight + labelBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
						}
						Box slotBox;
						if ((slotBox = this.ap_savePanel.currentFrame().getBox(i + 4)) != null) {
							if (i == this.saveSlotIndex) {
								this.ap_saveCursor.draw(graphics, slotBox.x + (GameResources.screenWidth + slotBox.width >> 1),
										slotBox.y + (GameResources.screenHeight + slotBox.height >> 1));
							}
							// An unused slot shows a fixed placeholder; a used one shows its entry
							// from GameResources.slotTimes.
							if (!GameResources.slotUsed[i]) {
								this.textRenderer.drawText(graphics, "\u65e0\u5b58\u6863", slotBox.x + (GameResources.screenWidth + slotBox.width >> 1),
										slotBox.y + (GameResources.screenHeight + slotBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
							} else {
								this.textRenderer.drawText(graphics, GameResources.slotTimes[i],
										slotBox.x + (GameResources.screenWidth + slotBox.width >> 1),
										slotBox.y + (GameResources.screenHeight + slotBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
							}
						}
					}
					// The overwrite question is layered over the slot list only after confirm was
					// pressed on a used slot.
					if (this.saveConfirmState == 1) {
						this.ap_overwriteDialog.draw(graphics, GameResources.screenWidth >> 1, GameResources.screenHeight >> 1);
						Box questionBox;
						if ((questionBox = this.ap_overwriteDialog.currentFrame().getBox(0)) != null) {
							this.textRenderer.drawText(graphics, "\u662f\u5426\u8986\u76d6\u5b58\u6863",
									questionBox.x + (GameResources.screenWidth + questionBox.width >> 1),
									questionBox.y + (GameResources.screenHeight + questionBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
						}
						Box yesBox;
						if ((yesBox = this.ap_overwriteDialog.currentFrame().getBox(1)) != null) {
							this.textRenderer.drawText(graphics, "\u662f", yesBox.x + (GameResources.screenWidth + yesBox.width >> 1),
									yesBox.y + (GameResources.screenHeight + yesBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
						}
						Box noBox;
						if ((noBox = this.ap_overwriteDialog.currentFrame().getBox(2)) != null) {
							this.textRenderer.drawText(graphics, "\u5426", noBox.x + (GameResources.screenWidth + noBox.width >> 1),
									noBox.y + (GameResources.screenHeight + noBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
							// Returning here ends the method just as the break below would, since
							// nothing follows the switch.
							return;
						}
					}
					break;
				}
				case 5 : {
					// The music dialog shares ap_choiceDialog with the exit dialog; boxes 1 and 2
					// hold the two choices and the option cursor marks musicOptionIndex.
					this.ap_choiceDialog.draw(graphics, GameResources.screenWidth >> 1, GameResources.screenHeight >> 1);
					Box titleBox;
					if ((titleBox = this.ap_choiceDialog.currentFrame().getBox(0)) != null) {
						this.textRenderer.drawText(graphics, "\u97f3\u4e50", titleBox.x + (GameResources.screenWidth + titleBox.width >> 1),
								titleBox.y + (GameResources.screenHeight + titleBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
					}
					Box onBox;
					if ((onBox = this.ap_choiceDialog.currentFrame().getBox(1)) != null) {
						if (this.musicOptionIndex == 0) {
							this.ap_optionCursor.draw(graphics, onBox.x + (onBox.width >> 1) + (GameResources.screenWidth >> 1),
									onBox.y + (onBox.height >> 1) + (GameResources.screenHeight >> 1));
						}
						this.textRenderer.drawText(graphics, "\u97f3\u4e50\u5f00", onBox.x + (GameResources.screenWidth + onBox.width >> 1),
								onBox.y + (GameResources.screenHeight + onBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
					}
					Box offBox;
					if ((offBox = this.ap_choiceDialog.currentFrame().getBox(2)) != null) {
						if (this.musicOptionIndex == 1) {
							this.ap_optionCursor.draw(graphics, offBox.x + (offBox.width >> 1) + (GameResources.screenWidth >> 1),
									offBox.y + (offBox.height >> 1) + (GameResources.screenHeight >> 1));
						}
						this.textRenderer.drawText(graphics, "\u97f3\u4e50\u5173", offBox.x + (GameResources.screenWidth + offBox.width >> 1),
								offBox.y + (GameResources.screenHeight + offBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
						return;
					}
					break;
				}
				case 6 : {
					this.ap_helpPanel.draw(graphics, GameResources.screenWidth >> 1, GameResources.screenHeight >> 1);
					Box titleBox;
					if ((titleBox = this.ap_helpPanel.currentFrame().getBox(0)) != null) {
						this.textRenderer.drawText(graphics, "\u5e2e\u52a9", titleBox.x + (GameResources.screenWidth + titleBox.width >> 1),
								titleBox.y + (GameResources.screenHeight + titleBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
					}
					Box textBox;
					// Help text is drawn only while helpLines holds the lines built when help
					// opened; the clip keeps the lines inside the text box.
					if ((textBox = this.ap_helpPanel.currentFrame().getBox(1)) != null && this.helpLines != null) {
						graphics.setFont(GameResources.smallFont);
						graphics.setColor(16777215);
						graphics.setClip(textBox.x + (GameResources.screenWidth >> 1), textBox.y + (GameResources.screenHeight >> 1),
								textBox.width, textBox.height);
						for (int i = this.helpPage * this.helpLinesPerPage; i < this.helpLines.length
								&& i < (this.helpPage + 1) * this.helpLinesPerPage; i++) {
							// The first line sits one font height below the box top, which is why
							// helpLinesPerPage reserves one line.
							graphics.drawString(this.helpLines[i], textBox.x + (GameResources.screenWidth >> 1),
									textBox.y + (GameResources.screenHeight >> 1)
											+ (i - this.helpPage * this.helpLinesPerPage + 1) * GameResources.smallFontHeight, Graphics.LEFT | Graphics.TOP);
						}
						// The clip goes back to the full screen so the scroll bar and later
						// drawing are not cut to the text box.
						graphics.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
					}
					Box barBox;
					if ((barBox = this.ap_helpPanel.currentFrame().getBox(2)) != null) {
						// The thumb moves from the bar top on the first page to box height on the
						// last: with 5 pages and a 60-pixel bar, page 2 sits at 2 * 60 / 4 = 30.
						// Math.max keeps the divisor at 1 when there is only one page.
						this.ap_scrollBar.draw(graphics, barBox.x + (GameResources.screenWidth + barBox.width >> 1),
								barBox.y + (GameResources.screenHeight >> 1) + this.helpPage * barBox.height / Math.max(1, this.helpPageCount - 1));
						return;
					}
					break;
				}
				case 7 : {
					// The exit dialog reuses the choice layout; exitOptionIndex 0 keeps playing
					// and 1 leaves for the main menu in updatePauseMenu.
					this.ap_choiceDialog.draw(graphics, GameResources.screenWidth >> 1, GameResources.screenHeight >> 1);
					Box titleBox;
					if ((titleBox = this.ap_choiceDialog.currentFrame().getBox(0)) != null) {
						this.textRenderer.drawText(graphics, "\u9000\u51fa", titleBox.x + (GameResources.screenWidth + titleBox.width >> 1),
								titleBox.y + (GameResources.screenHeight + titleBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
					}
					Box continueBox;
					if ((continueBox = this.ap_choiceDialog.currentFrame().getBox(1)) != null) {
						if (this.exitOptionIndex == 0) {
							this.ap_optionCursor.draw(graphics, continueBox.x + (continueBox.width >> 1) + (GameResources.screenWidth >> 1),
									continueBox.y + (continueBox.height >> 1) + (GameResources.screenHeight >> 1));
						}
						this.textRenderer.drawText(graphics, "\u7ee7\u7eed\u6e38\u620f",
								continueBox.x + (GameResources.screenWidth + continueBox.width >> 1),
								continueBox.y + (GameResources.screenHeight + continueBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
					}
					Box quitBox;
					if ((quitBox = this.ap_choiceDialog.currentFrame().getBox(2)) != null) {
						if (this.exitOptionIndex == 1) {
							this.ap_optionCursor.draw(graphics, quitBox.x + (quitBox.width >> 1) + (GameResources.screenWidth >> 1),
									quitBox.y + (quitBox.height >> 1) + (GameResources.screenHeight >> 1));
						}
						this.textRenderer.drawText(graphics, "\u56de\u4e3b\u83dc\u5355",
								quitBox.x + (GameResources.screenWidth + quitBox.width >> 1),
								quitBox.y + (GameResources.screenHeight + quitBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
					}
					break;
				}
				default :
					break;
			}
		}
	}

	// 绘制角色菜单（属性、物品、技能、任务、商店）
	public void drawMenu(Graphics graphics) {
		// Nothing of the menu is drawn while pageState is -1; the auto-play label at the end is
		// checked either way.
		if (this.pageState != -1) {
			this.ap_menuPanel.draw(graphics, GameResources.screenWidth >> 1, GameResources.screenHeight >> 1);
			for (int i = 0; i < 5; i++) {
				Box box;
				if ((box = this.ap_menuPanel.currentFrame().getBox(i)) != null) {
					// Tab i gets the cursor when pageState is i + 2, so no tab is marked during
					// the opening (0) and closing (1) states.
					if (this.pageState - 2 == i) {
						this.ap_cursor.draw(graphics, box.x + (box.width >> 1) + (GameResources.screenWidth >> 1),
								box.y + (box.height >> 1) + (GameResources.screenHeight >> 1));
					}
					this.textRenderer.drawText(graphics, this.mainTabLabels[i], box.x + (GameResources.screenWidth + box.width >> 1),
							box.y + (GameResources.screenHeight + box.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
			// Each page body waits until the panel plays the sequence whose id equals pageState;
			// while the panel is still on another sequence the method returns with only the tabs
			// drawn.
			switch (this.pageState) {
				case 2 : {
					if (this.ap_menuPanel.getCurrentSequence().id != 2) {
						return;
					}
					Box box;
					if ((box = this.ap_menuPanel.currentFrame().getBox(5)) != null) {
						this.textRenderer.drawText(graphics, "\u751f\u547d", box.x + (GameResources.screenWidth + box.width >> 1),
								box.y + (GameResources.screenHeight + box.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
					}
					if ((box = this.ap_menuPanel.currentFrame().getBox(20)) != null) {
						graphics.setColor(16711680);
						// Hp bar width is hp * width / maxHp: hp 30 of 120 in an 80-pixel box
						// fills 20 pixels. The number is drawn centred over the bar in the small
						// digit font.
						graphics.fillRect(box.x + (GameResources.screenWidth >> 1), box.y + (GameResources.screenHeight >> 1),
								((Walker) this.instance.mainHero()).stats.hp * box.width
										/ ((Walker) this.instance.mainHero()).stats.maxHp(), box.height);
						this.textRenderer.drawText(graphics, Integer.toString(((Walker) this.instance.mainHero()).stats.hp),
								box.x + (GameResources.screenWidth + box.width >> 1), box.y + (GameResources.screenHeight + box.height >> 1),
								TextRenderer.FONT_DIGITS_SMALL, Graphics.HCENTER | Graphics.VCENTER);
					}
					// Box 21 is read without a null check, and its frame is drawn two pixels
					// larger than the box on every side.
					box = this.ap_menuPanel.currentFrame().getBox(21);
					graphics.setColor(12999470);
					graphics.fillRect(box.x - 2 + (GameResources.screenWidth >> 1), box.y - 2 + (GameResources.screenHeight >> 1),
							box.width + 4, box.height + 4);
					if ((box = this.ap_menuPanel.currentFrame().getBox(7)) != null) {
						this.textRenderer.drawText(graphics, "\u7ecf\u9a8c", box.x + (GameResources.screenWidth + box.width >> 1),
								box.y + (GameResources.screenHeight + box.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
					}
					if ((box = this.ap_menuPanel.currentFrame().getBox(22)) != null) {
						graphics.setColor(65280);
						// When expToNext is 0 the ratio has no divisor, so the bar is drawn full;
						// otherwise it is exp * width / expToNext.
						if (((Walker) this.instance.mainHero()).stats.expToNext() != 0) {
							graphics.fillRect(box.x + (GameResources.screenWidth >> 1), box.y + (GameResources.screenHeight >> 1),
									((Walker) this.instance.mainHero()).stats.exp * box.width
											/ ((Walker) this.instance.mainHero()).stats.expToNext(), box.height);
						} else {
							graphics.fillRect(box.x + (GameResources.screenWidth >> 1), box.y + (GameResources.screenHeight >> 1),
									box.width, box.height);
						}
						// The text shows exp and expToNext joined by a slash, centred on the bar.
						this.textRenderer.drawText(graphics,
								new StringBuffer().append(((Walker) this.instance.mainHero()).stats.exp).append("/")
										.append(((Walker) this.instance.mainHero()).stats.expToNext()).toString(),
								box.x + (GameResources.screenWidth + box.width >> 1), box.y + (GameResources.screenHeight + box.height >> 1),
								TextRenderer.FONT_DIGITS_SMALL, Graphics.HCENTER | Graphics.VCENTER);
					}
					if ((box = this.ap_menuPanel.currentFrame().getBox(8)) != null) {
						this.textRenderer.drawText(graphics, "\u4f4e\u653b", box.x + (GameResources.screenWidth + box.width >> 1),
								box.y + (GameResources.screenHeight + box.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
					}
					if ((box = this.ap_menuPanel.currentFrame().getBox(12)) != null) {
						this.textRenderer.drawText(graphics, Integer.toString(((Walker) this.instance.mainHero()).stats.minAttack()),
								box.x + (GameResources.screenWidth + box.width >> 1), box.y + (GameResources.screenHeight + box.height >> 1),
								TextRenderer.FONT_DIGITS, Graphics.HCENTER | Graphics.VCENTER);
					}
					if ((box = this.ap_menuPanel.currentFrame().getBox(9)) != null) {
						this.textRenderer.drawText(graphics, "\u9632\u5fa1", box.x + (GameResources.screenWidth + box.width >> 1),
								box.y + (GameResources.screenHeight + box.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
					}
					if ((box = this.ap_menuPanel.currentFrame().getBox(13)) != null) {
						this.textRenderer.drawText(graphics, Integer.toString(((Walker) this.instance.mainHero()).stats.defense()),
								box.x + (GameResources.screenWidth + box.width >> 1), box.y + (GameResources.screenHeight + box.height >> 1),
								TextRenderer.FONT_DIGITS, Graphics.HCENTER | Graphics.VCENTER);
					}
					if ((box = this.ap_menuPanel.currentFrame().getBox(10)) != null) {
						this.textRenderer.drawText(graphics, "\u9ad8\u653b", box.x + (GameResources.screenWidth + box.width >> 1),
								box.y + (GameResources.screenHeight + box.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
					}
					if ((box = this.ap_menuPanel.currentFrame().getBox(14)) != null) {
						this.textRenderer.drawText(graphics, Integer.toString(((Walker) this.instance.mainHero()).stats.maxAttack()),
								box.x + (GameResources.screenWidth + box.width >> 1), box.y + (GameResources.screenHeight + box.height >> 1),
								TextRenderer.FONT_DIGITS, Graphics.HCENTER | Graphics.VCENTER);
					}
					if ((box = this.ap_menuPanel.currentFrame().getBox(11)) != null) {
						this.textRenderer.drawText(graphics, "\u66b4\u51fb", box.x + (GameResources.screenWidth + box.width >> 1),
								box.y + (GameResources.screenHeight + box.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
					}
					if ((box = this.ap_menuPanel.currentFrame().getBox(15)) != null) {
						this.textRenderer.drawText(graphics, Integer.toString(((Walker) this.instance.mainHero()).stats.critical()),
								box.x + (GameResources.screenWidth + box.width >> 1), box.y + (GameResources.screenHeight + box.height >> 1),
								TextRenderer.FONT_DIGITS, Graphics.HCENTER | Graphics.VCENTER);
					}
					if ((box = this.ap_menuPanel.currentFrame().getBox(16)) != null) {
						this.textRenderer.drawText(graphics, "\u8865\u8840", box.x + (GameResources.screenWidth + box.width >> 1),
								box.y + (GameResources.screenHeight + box.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
					}
					if ((box = this.ap_menuPanel.currentFrame().getBox(18)) != null) {
						// Binding slot 4 holds the quick item shown here; when set, the clip
						// limits drawing to one 20-pixel cell and shifting the strip left by 4
						// cells shows cell 4. Box 19 below does the same with binding 5 and cell
						// 5.
						if (((Walker) this.instance.mainHero()).stats.skillBindings[4] != -1) {
							graphics.setClip(box.x + (GameResources.screenWidth >> 1), box.y + (GameResources.screenHeight >> 1),
									this.skillBindSize, this.skillBindSize);
							graphics.drawImage(this.imgSkillBound, box.x + (GameResources.screenWidth >> 1) - 4 * this.skillBindSize,
									box.y + (GameResources.screenHeight >> 1), Graphics.LEFT | Graphics.TOP);
						}
						this.textRenderer.drawText(graphics, "*", box.x + (GameResources.screenWidth >> 1) + box.width,
								box.y + (GameResources.screenHeight >> 1), TextRenderer.FONT_KEYS, Graphics.RIGHT | Graphics.TOP);
					}
					if ((box = this.ap_menuPanel.currentFrame().getBox(17)) != null) {
						this.textRenderer.drawText(graphics, "\u8865\u6c14", box.x + (GameResources.screenWidth + box.width >> 1),
								box.y + (GameResources.screenHeight + box.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
					}
					if ((box = this.ap_menuPanel.currentFrame().getBox(19)) != null) {
						if (((Walker) this.instance.mainHero()).stats.skillBindings[5] != -1) {
							graphics.setClip(box.x + (GameResources.screenWidth >> 1), box.y + (GameResources.screenHeight >> 1),
									this.skillBindSize, this.skillBindSize);
							graphics.drawImage(this.imgSkillBound, box.x + (GameResources.screenWidth >> 1) - 5 * this.skillBindSize,
									box.y + (GameResources.screenHeight >> 1), Graphics.LEFT | Graphics.TOP);
						}
						this.textRenderer.drawText(graphics, "#", box.x + (GameResources.screenWidth >> 1) + box.width,
								box.y + (GameResources.screenHeight >> 1), TextRenderer.FONT_KEYS, Graphics.RIGHT | Graphics.TOP);
					}
					if ((box = this.ap_menuPanel.currentFrame().getBox(23)) != null) {
						this.textRenderer.drawText(graphics, "\u7b49\u7ea7", box.x + (GameResources.screenWidth + box.width >> 1),
								box.y + (GameResources.screenHeight + box.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
					}
					if ((box = this.ap_menuPanel.currentFrame().getBox(24)) != null) {
						this.textRenderer.drawText(graphics, Integer.toString(((Walker) this.instance.mainHero()).stats.level),
								box.x + (GameResources.screenWidth + box.width >> 1), box.y + (GameResources.screenHeight + box.height >> 1),
								TextRenderer.FONT_DIGITS_LARGE, Graphics.HCENTER | Graphics.VCENTER);
					}
					if ((box = this.ap_menuPanel.currentFrame().getBox(25)) != null) {
						// The bag animation is anchored at the box's horizontal centre and its
						// bottom edge.
						this.ap_bag.draw(graphics, box.x + (GameResources.screenWidth + box.width >> 1),
								box.y + (GameResources.screenHeight >> 1) + box.height);
					}
					if ((box = this.ap_menuPanel.currentFrame().getBox(26)) != null) {
						// Gold is left-aligned at the box's left edge and centred vertically.
						this.textRenderer.drawText(graphics, Integer.toString(((Walker) this.instance.mainHero()).stats.gold),
								box.x + (GameResources.screenWidth >> 1), box.y + (GameResources.screenHeight + box.height >> 1),
								TextRenderer.FONT_DIGITS, Graphics.LEFT | Graphics.VCENTER);
					}
					break;
				}
				case 3 : {
					if (this.ap_menuPanel.getCurrentSequence().id != 3) {
						return;
					}
					// Category tabs sit in boxes 5 to 9; the selected one gets the cursor only
					// while the page is focused.
					for (int i = 0; i < 5; i++) {
						Box box = this.ap_menuPanel.currentFrame().getBox(i + 5);
						if (i == this.itemCategory && this.isPageFocused) {
							this.ap_cursor.draw(graphics, box.x + (box.width >> 1) + (GameResources.screenWidth >> 1),
									box.y + (box.height >> 1) + (GameResources.screenHeight >> 1));
						}
						if (box != null) {
							this.textRenderer.drawText(graphics, this.tabNames[i], box.x + (GameResources.screenWidth + box.width >> 1),
									box.y + (GameResources.screenHeight + box.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
						}
					}
					// The detail panel (box 35) shows information only while focused: in state 0
					// for the item equipped in the selected slot, in every other state for the
					// grid selection.
					if (this.isPageFocused) {
						if (this.itemMenuState == 0) {
							// Only categories 0 to 3 have an equipped slot, so category 4 shows
							// neither the slot cursor nor details while a category is being
							// chosen.
							if (this.itemCategory < 4) {
								// Equipped slots are boxes 10 to 13, one per category.
								Box slotBox = this.ap_menuPanel.currentFrame().getBox(10 + this.itemCategory);
								this.ap_itemCursor.draw(graphics, slotBox.x + (slotBox.width >> 1) + (GameResources.screenWidth >> 1),
										slotBox.y + (slotBox.height >> 1) + (GameResources.screenHeight >> 1));
								int equippedId;
								// Negative equipped ids mean the slot is empty, so the panel stays
								// blank.
								if ((equippedId = ((Walker) this.instance.mainHero()).stats.equipped[this.itemCategory]) >= 0) {
									Box infoBox;
									int x = (infoBox = this.ap_menuPanel.currentFrame().getBox(35)).x + (GameResources.screenWidth >> 1);
									int y = infoBox.y + (GameResources.screenHeight >> 1);
									graphics.setFont(GameResources.smallFont);
									GraphicsHelper.drawColoredText(graphics, GameResources.goods[equippedId].label, x, y, Graphics.LEFT | Graphics.TOP, equippedId);
									// drawText returns the drawn width; 2 pixels of gap are added
									// so the required level number follows its label.
									int labelWidth = this.textRenderer.drawText(graphics, "\u9002\u7528\u7b49\u7ea7", x + infoBox.width / 2, y,
											TextRenderer.MODE_TEXT, Graphics.LEFT | Graphics.TOP) + 2;
									this.textRenderer.drawText(graphics,
											new StringBuffer().append("").append(EquipDatabase.items[equippedId].requiredLevel).toString(),
											x + infoBox.width / 2 + labelWidth, y, TextRenderer.FONT_DIGITS, Graphics.LEFT | Graphics.TOP);
									// The description starts one line plus one pixel below the
									// name and is clipped to the remaining panel height.
									int textY = y + (GameResources.smallFontHeight + 1);
									int textHeight = infoBox.height - GameResources.smallFontHeight - 1;
									graphics.setClip(x, textY, infoBox.width, textHeight);
									String[] lines = GameUtil.wrapText(GameResources.smallFont, EquipDatabase.items[equippedId].description,
											infoBox.width);
									graphics.setFont(GameResources.smallFont);
									// Each line is shifted up by itemDescScrollY so the text
									// scrolls inside the clip.
									for (int line = 0; line < lines.length; line++) {
										GraphicsHelper.drawOutlinedText(graphics, lines[line], x,
												textY + line * GameResources.smallFontHeight - this.itemDescScrollY, Graphics.LEFT | Graphics.TOP, 7809282, 16777215);
									}
									// The scroll advances one pixel when the panel's frameTime
									// equals 50, so its speed follows the animation timing rather
									// than the number of draws.
									if (this.ap_menuPanel.frameTime == 50) {
										this.itemDescScrollY++;
										// Wraps back once the last line reaches the bottom: 5
										// lines of 14 pixels in a 42-pixel area scroll up to 70 -
										// 42 = 28. Text that fits gives a limit of 0 or below and
										// resets at once, so it stays still.
										if (this.itemDescScrollY >= lines.length * GameResources.smallFontHeight - textHeight) {
											this.itemDescScrollY = 0;
										}
									}
									graphics.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
								}
							}
						} else {
							// Grid cells are boxes 14 to 33; subtracting scrollOffset keeps the
							// cursor in the visible window, so itemIndex 9 with scrollOffset 4
							// uses box 19.
							Box selectBox = this.ap_menuPanel.currentFrame().getBox(14 + this.itemIndex - this.scrollOffset);
							this.ap_itemCursor.draw(graphics, selectBox.x + (selectBox.width >> 1) + (GameResources.screenWidth >> 1),
									selectBox.y + (selectBox.height >> 1) + (GameResources.screenHeight >> 1));
							Counter item;
							// getItem returning null leaves only the cursor drawn.
							if ((item = ((Walker) this.instance.mainHero()).stats.getItem(this.itemCategory, this.itemIndex)) != null) {
								Box infoBox = this.ap_menuPanel.currentFrame().getBox(35);
								// Equipment (category below 4) shows stats; category 4 shows its
								// description instead.
								if (this.itemCategory < 4) {
									int equippedId = ((Walker) this.instance.mainHero()).stats.equipped[this.itemCategory];
									// unlockGroup 0 is the case where stats are shown; any other
									// group shows a fixed text, matching the equip and unlock
									// rules in updateMenu.
									if (EquipDatabase.items[item.itemId].unlockGroup == 0) {
										int x = infoBox.x + (GameResources.screenWidth >> 1);
										int y = infoBox.y + (GameResources.screenHeight >> 1);
										// shown counts the stats printed so far and places the
										// next one in a two-column layout: column shown % 2, row
										// shown / 2 at 14 pixels per row. Zero stats, or stats
										// equal to the equipped item's, are skipped, so only
										// differences are packed in.
										int shown = 0;
										graphics.setFont(GameResources.smallFont);
										GraphicsHelper.drawColoredText(graphics, item.label, x, y, Graphics.LEFT | Graphics.TOP, item.itemId);
										int labelWidth = this.textRenderer.drawText(graphics, "\u9002\u7528\u7b49\u7ea7", x + infoBox.width / 2,
												y, TextRenderer.MODE_TEXT, Graphics.LEFT | Graphics.TOP) + 2;
										this.textRenderer.drawText(graphics,
												new StringBuffer().append("").append(EquipDatabase.items[item.itemId].requiredLevel).toString(),
												x + infoBox.width / 2 + labelWidth, y, TextRenderer.FONT_DIGITS, Graphics.LEFT | Graphics.TOP);
										int statY = y + (GameResources.smallFontHeight + 1);
										// With something equipped each stat is printed as a signed
										// difference against it; with nothing equipped the raw
										// values are printed with the same layout.
										if (equippedId >= 0) {
											// 与当前装备对比
											int diff;
											// The first two stats can only take positions 0 and 1,
											// both in row 0, so their y uses statY directly.
											if ((diff = EquipDatabase.items[item.itemId].minAttack - EquipDatabase.items[equippedId].minAttack) != 0) {
												int width = this.textRenderer.drawText(graphics, "\u4f4e\u653b", x + 0 * (infoBox.width / 2),
														statY, TextRenderer.MODE_TEXT, Graphics.LEFT | Graphics.TOP) + 2;
												// The sign is written explicitly and the size
												// through Math.abs: a difference of -3 prints as a
												// minus sign followed by 3.
												this.textRenderer.drawText(graphics,
														new StringBuffer().append(diff > 0 ? "+" : "-").append(Math.abs(diff)).toString(),
														x + 0 * (infoBox.width / 2) + width, statY, TextRenderer.FONT_DIGITS, Graphics.LEFT | Graphics.TOP);
												shown++;
											}
											if ((diff = EquipDatabase.items[item.itemId].maxAttack - EquipDatabase.items[equippedId].maxAttack) != 0) {
												int width = this.textRenderer.drawText(graphics, "\u9ad8\u653b",
														x + shown % 2 * (infoBox.width / 2), statY, TextRenderer.MODE_TEXT, Graphics.LEFT | Graphics.TOP) + 2;
												this.textRenderer.drawText(graphics,
														new StringBuffer().append(diff > 0 ? "+" : "-").append(Math.abs(diff)).toString(),
														x + shown % 2 * (infoBox.width / 2) + width, statY, TextRenderer.FONT_DIGITS, Graphics.LEFT | Graphics.TOP);
												shown++;
											}
											if ((diff = EquipDatabase.items[item.itemId].defense - EquipDatabase.items[equippedId].defense) != 0) {
												int width = this.textRenderer.drawText(graphics, "\u9632\u5fa1",
														x + shown % 2 * (infoBox.width / 2), statY + shown / 2 * 14, TextRenderer.MODE_TEXT, Graphics.LEFT | Graphics.TOP) + 2;
												this.textRenderer.drawText(graphics,
														new StringBuffer().append(diff > 0 ? "+" : "-").append(Math.abs(diff)).toString(),
														x + shown % 2 * (infoBox.width / 2) + width, statY + shown / 2 * 14,
														TextRenderer.FONT_DIGITS, Graphics.LEFT | Graphics.TOP);
												shown++;
											}
											if ((diff = EquipDatabase.items[item.itemId].critical - EquipDatabase.items[equippedId].critical) != 0) {
												int width = this.textRenderer.drawText(graphics, "\u66b4\u51fb",
														x + shown % 2 * (infoBox.width / 2), statY + shown / 2 * 14, TextRenderer.MODE_TEXT, Graphics.LEFT | Graphics.TOP) + 2;
												this.textRenderer.drawText(graphics,
														new StringBuffer().append(diff > 0 ? "+" : "-").append(Math.abs(diff)).toString(),
														x + shown % 2 * (infoBox.width / 2) + width, statY + shown / 2 * 14,
														TextRenderer.FONT_DIGITS, Graphics.LEFT | Graphics.TOP);
												shown++;
											}
											if ((diff = EquipDatabase.items[item.itemId].hp - EquipDatabase.items[equippedId].hp) != 0) {
												int width = this.textRenderer.drawText(graphics, "\u751f\u547d",
														x + shown % 2 * (infoBox.width / 2), statY + shown / 2 * 14, TextRenderer.MODE_TEXT, Graphics.LEFT | Graphics.TOP) + 2;
												this.textRenderer.drawText(graphics,
														new StringBuffer().append(diff > 0 ? "+" : "-").append(Math.abs(diff)).toString(),
														x + shown % 2 * (infoBox.width / 2) + width, statY + shown / 2 * 14,
														TextRenderer.FONT_DIGITS, Graphics.LEFT | Graphics.TOP);
												shown++;
											}
											// The last stat does not increment shown, since
											// nothing is placed after it.
											if ((diff = EquipDatabase.items[item.itemId].anger - EquipDatabase.items[equippedId].anger) != 0) {
												int width = this.textRenderer.drawText(graphics, "\u6012\u6c14",
														x + shown % 2 * (infoBox.width / 2), statY + shown / 2 * 14, TextRenderer.MODE_TEXT, Graphics.LEFT | Graphics.TOP) + 2;
												this.textRenderer.drawText(graphics,
														new StringBuffer().append(diff > 0 ? "+" : "-").append(Math.abs(diff)).toString(),
														x + shown % 2 * (infoBox.width / 2) + width, statY + shown / 2 * 14,
														TextRenderer.FONT_DIGITS, Graphics.LEFT | Graphics.TOP);
											}
										} else {
											// No equipped item: each non-zero stat of the
											// candidate is printed with the same column and row
											// rules.
											int minAttack;
											if ((minAttack = EquipDatabase.items[item.itemId].minAttack) != 0) {
												int width = this.textRenderer.drawText(graphics, "\u4f4e\u653b", x + 0 * (infoBox.width / 2),
														statY, TextRenderer.MODE_TEXT, Graphics.LEFT | Graphics.TOP) + 2;
												this.textRenderer.drawText(graphics,
														new StringBuffer().append(minAttack > 0 ? "+" : "-").append(Math.abs(minAttack)).toString(),
														x + 0 * (infoBox.width / 2) + width, statY, TextRenderer.FONT_DIGITS, Graphics.LEFT | Graphics.TOP);
												shown++;
											}
											int maxAttack;
											if ((maxAttack = EquipDatabase.items[item.itemId].maxAttack) != 0) {
												int width = this.textRenderer.drawText(graphics, "\u9ad8\u653b",
														x + shown % 2 * (infoBox.width / 2), statY, TextRenderer.MODE_TEXT, Graphics.LEFT | Graphics.TOP) + 2;
												this.textRenderer.drawText(graphics,
														new StringBuffer().append(maxAttack > 0 ? "+" : "-").append(Math.abs(maxAttack)).toString(),
														x + shown % 2 * (infoBox.width / 2) + width, statY, TextRenderer.FONT_DIGITS, Graphics.LEFT | Graphics.TOP);
												shown++;
											}
											int defense;
											if ((defense = EquipDatabase.items[item.itemId].defense) != 0) {
												int width = this.textRenderer.drawText(graphics, "\u9632\u5fa1",
														x + shown % 2 * (infoBox.width / 2), statY + shown / 2 * 14, TextRenderer.MODE_TEXT, Graphics.LEFT | Graphics.TOP) + 2;
												this.textRenderer.drawText(graphics,
														new StringBuffer().append(defense > 0 ? "+" : "-").append(Math.abs(defense)).toString(),
														x + shown % 2 * (infoBox.width / 2) + width, statY + shown / 2 * 14,
														TextRenderer.FONT_DIGITS, Graphics.LEFT | Graphics.TOP);
												shown++;
											}
											int critical;
											if ((critical = EquipDatabase.items[item.itemId].critical) != 0) {
												int width = this.textRenderer.drawText(graphics, "\u66b4\u51fb",
														x + shown % 2 * (infoBox.width / 2), statY + shown / 2 * 14, TextRenderer.MODE_TEXT, Graphics.LEFT | Graphics.TOP) + 2;
												this.textRenderer.drawText(graphics,
														new StringBuffer().append(critical > 0 ? "+" : "-").append(Math.abs(critical)).toString(),
														x + shown % 2 * (infoBox.width / 2) + width, statY + shown / 2 * 14,
														TextRenderer.FONT_DIGITS, Graphics.LEFT | Graphics.TOP);
												shown++;
											}
											int hp;
											if ((hp = EquipDatabase.items[item.itemId].hp) != 0) {
												int width = this.textRenderer.drawText(graphics, "\u751f\u547d",
														x + shown % 2 * (infoBox.width / 2), statY + shown / 2 * 14, TextRenderer.MODE_TEXT, Graphics.LEFT | Graphics.TOP) + 2;
												this.textRenderer.drawText(graphics,
														new StringBuffer().append(hp > 0 ? "+" : "-").append(Math.abs(hp)).toString(),
														x + shown % 2 * (infoBox.width / 2) + width, statY + shown / 2 * 14,
														TextRenderer.FONT_DIGITS, Graphics.LEFT | Graphics.TOP);
												shown++;
											}
											int anger;
											if ((anger = EquipDatabase.items[item.itemId].anger) != 0) {
												int width = this.textRenderer.drawText(graphics, "\u6012\u6c14",
														x + shown % 2 * (infoBox.width / 2), statY + shown / 2 * 14, TextRenderer.MODE_TEXT, Graphics.LEFT | Graphics.TOP) + 2;
												this.textRenderer.drawText(graphics,
														new StringBuffer().append(anger > 0 ? "+" : "-").append(Math.abs(anger)).toString(),
														x + shown % 2 * (infoBox.width / 2) + width, statY + shown / 2 * 14,
														TextRenderer.FONT_DIGITS, Graphics.LEFT | Graphics.TOP);
											}
										}
									} else {
										// 未解锁的装备
										int x = infoBox.x + (GameResources.screenWidth >> 1);
										// Locked equipment still shows its name and required
										// level, but the body is a fixed message scrolled the same
										// way as a description.
										int y = infoBox.y + (GameResources.screenHeight >> 1);
										graphics.setFont(GameResources.smallFont);
										GraphicsHelper.drawColoredText(graphics, item.label, x, y, Graphics.LEFT | Graphics.TOP, item.itemId);
										int labelWidth = this.textRenderer.drawText(graphics, "\u9002\u7528\u7b49\u7ea7", x + infoBox.width / 2,
												y, TextRenderer.MODE_TEXT, Graphics.LEFT | Graphics.TOP) + 2;
										this.textRenderer.drawText(graphics,
												new StringBuffer().append("").append(EquipDatabase.items[item.itemId].requiredLevel).toString(),
												x + infoBox.width / 2 + labelWidth, y, TextRenderer.FONT_DIGITS, Graphics.LEFT | Graphics.TOP);
										int textY = y + (GameResources.smallFontHeight + 1);
										int textHeight = infoBox.height - GameResources.smallFontHeight - 1;
										graphics.setClip(x, textY, infoBox.width, textHeight);
										String[] lines = GameUtil.wrapText(GameResources.smallFont,
												"\u8be5\u9053\u5177\u9700\u8981\u89e3\u9501\u540e\u65b9\u53ef\u77e5\u5176\u5c5e\u6027\u3002",
												infoBox.width);
										graphics.setFont(GameResources.smallFont);
										for (int line = 0; line < lines.length; line++) {
											GraphicsHelper.drawOutlinedText(graphics, lines[line], x,
													textY + line * GameResources.smallFontHeight - this.itemDescScrollY, Graphics.LEFT | Graphics.TOP, 7809282, 16777215);
										}
										if (this.ap_menuPanel.frameTime == 50) {
											this.itemDescScrollY++;
											if (this.itemDescScrollY >= lines.length * GameResources.smallFontHeight - textHeight) {
												this.itemDescScrollY = 0;
											}
										}
										graphics.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
									}
								} else {
									// Category-4 items show name and scrolling description only,
									// with no level requirement.
									int x = infoBox.x + (GameResources.screenWidth >> 1);
									int y = infoBox.y + (GameResources.screenHeight >> 1);
									graphics.setFont(GameResources.smallFont);
									GraphicsHelper.drawColoredText(graphics, item.label, x, y, Graphics.LEFT | Graphics.TOP, item.itemId);
									int textY = y + (GameResources.smallFontHeight + 1);
									int textHeight = infoBox.height - GameResources.smallFontHeight - 1;
									graphics.setClip(x, textY, infoBox.width, textHeight);
									String[] lines = GameUtil.wrapText(GameResources.smallFont, EquipDatabase.items[item.itemId].description,
											infoBox.width);
									graphics.setFont(GameResources.smallFont);
									for (int line = 0; line < lines.length; line++) {
										GraphicsHelper.drawOutlinedText(graphics, lines[line], x,
												textY + line * GameResources.smallFontHeight - this.itemDescScrollY, Graphics.LEFT | Graphics.TOP, 7809282, 16777215);
									}
									if (this.ap_menuPanel.frameTime == 50) {
										this.itemDescScrollY++;
										if (this.itemDescScrollY >= lines.length * GameResources.smallFontHeight - textHeight) {
											this.itemDescScrollY = 0;
										}
									}
									graphics.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
								}
							}
						}
					}
					// 已装备物品图标
					for (int i = 0; i < 4; i++) {
						// Equipped icons: each of boxes 10 to 13 clips the atlas to one cell;
						// iconIndex 10 shifts the image left 3 * 16 and up 1 * 16, exposing column
						// 3, row 1.
						Box box = this.ap_menuPanel.currentFrame().getBox(i + 10);
						int equippedId;
						if ((equippedId = ((Walker) this.instance.mainHero()).stats.equipped[i]) != -1) {
							graphics.setClip(box.x + (GameResources.screenWidth >> 1), box.y + (GameResources.screenHeight >> 1), box.width,
									box.height);
							graphics.drawImage(this.imgEquipments,
									box.x + (GameResources.screenWidth >> 1) - EquipDatabase.items[equippedId].iconIndex % 7 * this.equipmentSize,
									box.y + (GameResources.screenHeight >> 1) - EquipDatabase.items[equippedId].iconIndex / 7 * this.equipmentSize,
									Graphics.LEFT | Graphics.TOP);
						}
					}
					// 物品栏图标
					for (int i = 0; i < 20; i++) {
						// Grid icons for up to 20 items from scrollOffset; cells past the end of
						// the list stay empty.
						Box box = this.ap_menuPanel.currentFrame().getBox(i + 14);
						int index;
						if ((index = this.scrollOffset + i) < ((Walker) this.instance.mainHero()).stats.itemCount(this.itemCategory)) {
							Counter item = ((Walker) this.instance.mainHero()).stats.getItem(this.itemCategory, index);
							graphics.setClip(box.x + (GameResources.screenWidth >> 1), box.y + (GameResources.screenHeight >> 1), box.width,
									box.height);
							graphics.drawImage(this.imgEquipments,
									box.x + (GameResources.screenWidth >> 1) - EquipDatabase.items[item.itemId].iconIndex % 7 * this.equipmentSize,
									box.y + (GameResources.screenHeight >> 1) - EquipDatabase.items[item.itemId].iconIndex / 7 * this.equipmentSize,
									Graphics.LEFT | Graphics.TOP);
							// Stack counts appear only above 1, at the cell's bottom-right in the
							// small digit font.
							if (item.count > 1) {
								this.textRenderer.drawText(graphics, Integer.toString(item.count),
										box.x + (GameResources.screenWidth >> 1) + box.width, box.y + (GameResources.screenHeight >> 1) + box.height,
										TextRenderer.FONT_DIGITS_SMALL, Graphics.RIGHT | Graphics.BOTTOM);
							}
						}
					}
					// The clip is reset before the dialogs so they are not cut to the last icon
					// cell.
					graphics.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
					if (this.isPageFocused) {
						switch (this.itemMenuState) {
							// Category-4 action menu: the title is the category label and the
							// three options come from itemActionNames, with the cursor on
							// itemActionIndex.
							case 2 : {
								this.ap_itemMenu.draw(graphics, GameResources.screenWidth >> 1, GameResources.screenHeight >> 1);
								Box titleBox = this.ap_itemMenu.currentFrame().getBox(0);
								this.textRenderer.drawText(graphics, this.tabNames[this.itemCategory],
										titleBox.x + (GameResources.screenWidth + titleBox.width >> 1),
										titleBox.y + (GameResources.screenHeight + titleBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
								for (int i = 0; i < 3; i++) {
									Box optionBox = this.ap_itemMenu.currentFrame().getBox(i + 1);
									if (i == this.itemActionIndex) {
										this.ap_optionCursor.draw(graphics, optionBox.x + (optionBox.width >> 1) + (GameResources.screenWidth >> 1),
												optionBox.y + (optionBox.height >> 1) + (GameResources.screenHeight >> 1));
									}
									this.textRenderer.drawText(graphics, this.itemActionNames[i],
											optionBox.x + (GameResources.screenWidth + optionBox.width >> 1),
											optionBox.y + (GameResources.screenHeight + optionBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
								}
								break;
							}
							// Equipment action menu, same layout with equipActionNames.
							case 3 : {
								this.ap_itemMenu.draw(graphics, GameResources.screenWidth >> 1, GameResources.screenHeight >> 1);
								Box titleBox = this.ap_itemMenu.currentFrame().getBox(0);
								this.textRenderer.drawText(graphics, this.tabNames[this.itemCategory],
										titleBox.x + (GameResources.screenWidth + titleBox.width >> 1),
										titleBox.y + (GameResources.screenHeight + titleBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
								for (int i = 0; i < 3; i++) {
									Box optionBox = this.ap_itemMenu.currentFrame().getBox(i + 1);
									if (i == this.itemActionIndex) {
										this.ap_optionCursor.draw(graphics, optionBox.x + (optionBox.width >> 1) + (GameResources.screenWidth >> 1),
												optionBox.y + (optionBox.height >> 1) + (GameResources.screenHeight >> 1));
									}
									this.textRenderer.drawText(graphics, this.equipActionNames[i],
											optionBox.x + (GameResources.screenWidth + optionBox.width >> 1),
											optionBox.y + (GameResources.screenHeight + optionBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
								}
								break;
							}
							// Unlock confirmation: the title is the chosen action label and box 1
							// shows the unlock price of the selected item.
							case 4 : {
								this.ap_confirmDialog.draw(graphics, GameResources.screenWidth >> 1, GameResources.screenHeight >> 1);
								Box titleBox = this.ap_confirmDialog.currentFrame().getBox(0);
								this.textRenderer.drawText(graphics, this.equipActionNames[this.itemActionIndex],
										titleBox.x + (GameResources.screenWidth + titleBox.width >> 1),
										titleBox.y + (GameResources.screenHeight + titleBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
								Box questionBox = this.ap_confirmDialog.currentFrame().getBox(2);
								this.textRenderer.drawText(graphics, "\u786e\u5b9a\u89e3\u9501\uff1f",
										questionBox.x + (GameResources.screenWidth + questionBox.width >> 1),
										questionBox.y + (GameResources.screenHeight + questionBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
								Box priceBox = this.ap_confirmDialog.currentFrame().getBox(1);
								this.textRenderer.drawText(graphics,
										new StringBuffer().append("")
												.append(EquipDatabase.items[((Walker) this.instance.mainHero()).stats
														.getItem(this.itemCategory, this.itemIndex).itemId].unlockPrice).toString(),
										priceBox.x + (GameResources.screenWidth >> 1), priceBox.y + (GameResources.screenHeight + priceBox.height >> 1),
										TextRenderer.FONT_DIGITS, Graphics.LEFT | Graphics.VCENTER);
								break;
							}
							// Both sell states share one dialog: box 5 shows the item's label, box
							// 3 the count and box 4 the money.
							case 5 :
							case 6 : {
								this.ap_tradeDialog.draw(graphics, GameResources.screenWidth >> 1, GameResources.screenHeight >> 1);
								Box box;
								if ((box = this.ap_tradeDialog.currentFrame().getBox(0)) != null) {
									this.textRenderer.drawText(graphics, "\u51fa\u552e", box.x + (GameResources.screenWidth + box.width >> 1),
											box.y + (GameResources.screenHeight + box.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
								}
								if ((box = this.ap_tradeDialog.currentFrame().getBox(5)) != null) {
									this.textRenderer.drawText(graphics,
											GameResources.goods[((Walker) this.instance.mainHero()).stats.getItem(this.itemCategory,
													this.itemIndex).itemId].label,
											box.x + (GameResources.screenWidth + box.width >> 1), box.y + (GameResources.screenHeight + box.height >> 1),
											TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
								}
								if ((box = this.ap_tradeDialog.currentFrame().getBox(1)) != null) {
									this.textRenderer.drawText(graphics, "\u6570\u91cf", box.x + (GameResources.screenWidth + box.width >> 1),
											box.y + (GameResources.screenHeight + box.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
								}
								if ((box = this.ap_tradeDialog.currentFrame().getBox(2)) != null) {
									this.textRenderer.drawText(graphics, "\u91d1\u94b1", box.x + (GameResources.screenWidth + box.width >> 1),
											box.y + (GameResources.screenHeight + box.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
								}
								if ((box = this.ap_tradeDialog.currentFrame().getBox(3)) != null) {
									this.textRenderer.drawText(graphics, new StringBuffer().append("").append(this.sellCount).toString(),
											box.x + (GameResources.screenWidth + box.width >> 1), box.y + (GameResources.screenHeight + box.height >> 1),
											TextRenderer.FONT_DIGITS, Graphics.HCENTER | Graphics.VCENTER);
								}
								// Money uses the same formula as the sale in updateMenu, integer
								// division first: price 10 with count 3 gives 10 / 4 * 3 = 6, and
								// a price below 4 gives 0.
								if ((box = this.ap_tradeDialog.currentFrame().getBox(4)) != null) {
									int money = EquipDatabase.items[((Walker) this.instance.mainHero()).stats.getItem(this.itemCategory,
											this.itemIndex).itemId].price / this.sellDivisor * this.sellCount;
									this.textRenderer.drawText(graphics, new StringBuffer().append("").append(money).toString(),
											box.x + (GameResources.screenWidth + box.width >> 1), box.y + (GameResources.screenHeight + box.height >> 1),
											TextRenderer.FONT_DIGITS, Graphics.HCENTER | Graphics.VCENTER);
								}
								break;
							}
							default :
								break;
						}
					}
					// The scroll bar appears only with more than 20 items; the thumb is the
					// cursor's row over the row count, so index 25 of 30 items in a 70-pixel bar
					// sits at 6 * 70 / 7 = 60.
					if (((Walker) this.instance.mainHero()).stats.itemCount(this.itemCategory) > 20) {
						Box barBox = this.ap_menuPanel.currentFrame().getBox(34);
						this.ap_scrollBar.draw(graphics, barBox.x + (GameResources.screenWidth + barBox.width >> 1),
								barBox.y + (GameResources.screenHeight >> 1) + this.itemIndex / 4 * barBox.height
										/ (((Walker) this.instance.mainHero()).stats.itemCount(this.itemCategory) / 4));
					}
					break;
				}
				case 4 : {
					if (this.ap_menuPanel.getCurrentSequence().id != 4) {
						return;
					}
					// Shows three skill rows from skills[scrollOffset]; each row has an icon box
					// (8 to 10), an upgrade button box (5 to 7) and a run of level marks.
					for (int i = 0; i < 3; i++) {
						Upgrade skill = ((Walker) this.instance.mainHero()).stats.skills[i + this.scrollOffset];
						// 技能图标
						Box iconBox = this.ap_menuPanel.currentFrame().getBox(i + 8);
						graphics.setClip(iconBox.x + (GameResources.screenWidth >> 1), iconBox.y + (GameResources.screenHeight >> 1),
								this.equipmentSize, this.equipmentSize);
						// Skill icons come from the equipment atlas through getIconIndex, using
						// the same seven-column layout.
						graphics.drawImage(this.imgEquipments,
								iconBox.x + (GameResources.screenWidth >> 1) - skill.getIconIndex() % 7 * this.equipmentSize,
								iconBox.y + (GameResources.screenHeight >> 1) - skill.getIconIndex() / 7 * this.equipmentSize, Graphics.LEFT | Graphics.TOP);
						graphics.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
						// 升级按钮
						Box buttonBox = this.ap_menuPanel.currentFrame().getBox(i + 5);
						// The cursor marks the button of the row whose absolute index is
						// skillIndex, and only while focused.
						if (this.isPageFocused && i + this.scrollOffset == this.skillIndex) {
							this.ap_cursor.draw(graphics, buttonBox.x + (GameResources.screenWidth + buttonBox.width >> 1),
									buttonBox.y + (GameResources.screenHeight + buttonBox.height >> 1));
						}
						this.textRenderer.drawText(graphics, "\u5347\u7ea7", buttonBox.x + (GameResources.screenWidth + buttonBox.width >> 1),
								buttonBox.y + (GameResources.screenHeight + buttonBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
						// 技能等级标记
						for (int level = 0; level < skill.level; level++) {
							// One mark per current level in boxes 11 + row * 5 + level, so each
							// row has room for five marks.
							Box markBox = this.ap_menuPanel.currentFrame().getBox(11 + i * 5 + level);
							this.ap_levelMark.draw(graphics, markBox.x + (GameResources.screenWidth + markBox.width >> 1),
									markBox.y + (GameResources.screenHeight + markBox.height >> 1));
						}
					}
					// The thumb offset is skillIndex * height / 2, reaching the bottom at
					// skillIndex 2, the last index the down key allows.
					Box barBox = this.ap_menuPanel.currentFrame().getBox(26);
					this.ap_scrollBar.draw(graphics, barBox.x + (GameResources.screenWidth + barBox.width >> 1),
							barBox.y + (GameResources.screenHeight >> 1) + this.skillIndex * barBox.height / 2);
					Box descBox = this.ap_menuPanel.currentFrame().getBox(27);
					// The selected skill's description is wrapped to the box, clipped, and
					// scrolled with the same frameTime rule as the inventory text.
					if (this.isPageFocused && descBox != null) {
						graphics.setClip(descBox.x + (GameResources.screenWidth >> 1), descBox.y + (GameResources.screenHeight >> 1),
								descBox.width, descBox.height);
						Upgrade skill = ((Walker) this.instance.mainHero()).stats.skills[this.skillIndex];
						String[] lines = GameUtil.wrapText(GameResources.smallFont, SharedData.skills[skill.kind].description, descBox.width);
						graphics.setFont(GameResources.smallFont);
						for (int i = 0; i < lines.length; i++) {
							GraphicsHelper.drawOutlinedText(graphics, lines[i], descBox.x + (GameResources.screenWidth >> 1),
									descBox.y + (GameResources.screenHeight >> 1) + i * GameResources.smallFontHeight - this.skillDescScrollY, Graphics.LEFT | Graphics.TOP,
									7809282, 16777215);
						}
						if (this.ap_menuPanel.frameTime == 50) {
							this.skillDescScrollY++;
							if (this.skillDescScrollY >= lines.length * GameResources.smallFontHeight - descBox.height) {
								this.skillDescScrollY = 0;
							}
						}
						graphics.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
					}
					// Dialogs are drawn last, over the page contents.
					switch (this.skillMenuState) {
						case 1 : {
							this.ap_confirmDialog.draw(graphics, GameResources.screenWidth >> 1, GameResources.screenHeight >> 1);
							Box titleBox = this.ap_confirmDialog.currentFrame().getBox(0);
							this.textRenderer.drawText(graphics, "\u5347\u7ea7", titleBox.x + (GameResources.screenWidth + titleBox.width >> 1),
									titleBox.y + (GameResources.screenHeight + titleBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
							Box questionBox = this.ap_confirmDialog.currentFrame().getBox(2);
							String[] lines = GameUtil.wrapText(GameResources.smallFont, "\u662f\u5426\u5347\u7ea7\u8be5\u6280\u80fd\uff1f",
									questionBox.width);
							graphics.setColor(16777215);
							graphics.setFont(GameResources.smallFont);
							for (int i = 0; i < lines.length; i++) {
								graphics.drawString(lines[i], questionBox.x + (GameResources.screenWidth + questionBox.width >> 1),
										questionBox.y + (GameResources.screenHeight >> 1) + i * GameResources.smallFontHeight, Graphics.HCENTER | Graphics.TOP);
							}
							Box priceBox = this.ap_confirmDialog.currentFrame().getBox(1);
							// The price comes from the selected skill's getPrice, the same value
							// the confirm step compares with gold.
							this.textRenderer.drawText(graphics,
									Integer.toString(((Walker) this.instance.mainHero()).stats.skills[this.skillIndex].getPrice()),
									priceBox.x + (GameResources.screenWidth >> 1), priceBox.y + (GameResources.screenHeight + priceBox.height >> 1),
									TextRenderer.FONT_DIGITS, Graphics.LEFT | Graphics.VCENTER);
							break;
						}
						case 2 : {
							this.ap_hotkeyDialog.draw(graphics, GameResources.screenWidth >> 1, GameResources.screenHeight >> 1);
							Box titleBox = this.ap_hotkeyDialog.currentFrame().getBox(0);
							this.textRenderer.drawText(graphics, "\u8bbe\u7f6e", titleBox.x + (GameResources.screenWidth + titleBox.width >> 1),
									titleBox.y + (GameResources.screenHeight + titleBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
							// Four key labels, one per binding slot 0 to 3; hotkeyIndex picks the
							// slot the skill will be bound to.
							String[] keys = { "1", "3", "7", "9" };
							for (int i = 0; i < 4; i++) {
								Box iconBox = this.ap_hotkeyDialog.currentFrame().getBox(i + 1);
								int boundSkill;
								// A slot holding -1 is empty. A bound slot stores a skill index;
								// its icon cell in imgSkillBound is 4 for kinds 11 to 124, 5 for
								// kinds 125 and above, and the skill table's iconIndex for kinds
								// up to 10.
								if ((boundSkill = ((Walker) this.instance.mainHero()).stats.skillBindings[i]) != -1) {
									Upgrade skill = ((Walker) this.instance.mainHero()).stats.skills[boundSkill];
									graphics.setClip(iconBox.x + (GameResources.screenWidth >> 1), iconBox.y + (GameResources.screenHeight >> 1),
											this.skillBindSize, this.skillBindSize);
									graphics.drawImage(this.imgSkillBound,
											iconBox.x + (GameResources.screenWidth >> 1)
													- (skill.kind > 10 ? skill.kind < 125 ? (byte) 4 : (byte) 5
															: SharedData.skills[skill.kind].iconIndex) * this.skillBindSize,
											iconBox.y + (GameResources.screenHeight >> 1), Graphics.LEFT | Graphics.TOP);
								}
								graphics.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
								Box keyBox = this.ap_hotkeyDialog.currentFrame().getBox(i + 5);
								if (this.hotkeyIndex == i) {
									this.ap_cursor.draw(graphics, keyBox.x + (GameResources.screenWidth + keyBox.width >> 1),
											keyBox.y + (GameResources.screenHeight + keyBox.height >> 1));
								}
								this.textRenderer.drawText(graphics, keys[i], keyBox.x + (GameResources.screenWidth + keyBox.width >> 1),
										keyBox.y + (GameResources.screenHeight + keyBox.height >> 1), TextRenderer.FONT_KEYS, Graphics.HCENTER | Graphics.VCENTER);
							}
							break;
						}
						default :
							break;
					}
					break;
				}
				case 5 : {
					if (this.ap_menuPanel.getCurrentSequence().id != 5) {
						return;
					}
					Box selectBox;
					// The highlight follows questIndex within the visible window (boxes 8 to 10)
					// and is only drawn while focused.
					if (this.isPageFocused
							&& (selectBox = this.ap_menuPanel.currentFrame().getBox(8 + this.questIndex - this.scrollOffset)) != null) {
						this.ap_highlight.draw(graphics, selectBox.x + (GameResources.screenWidth + selectBox.width >> 1),
								selectBox.y + (GameResources.screenHeight + selectBox.height >> 1));
					}
					for (int i = 0; i < 3; i++) {
						// Rows beyond the quest count stay empty; each filled row shows the title
						// in boxes 8 to 10 and a status in boxes 5 to 7.
						if (this.scrollOffset + i < ((Walker) this.instance.mainHero()).stats.activeQuests.size()) {
							Box titleBox;
							if ((titleBox = this.ap_menuPanel.currentFrame().getBox(i + 8)) != null) {
								this.textRenderer.drawText(graphics,
										((Quest) ((Walker) this.instance.mainHero()).stats.activeQuests.elementAt(this.scrollOffset + i)).title,
										titleBox.x + (GameResources.screenWidth + titleBox.width >> 1),
										titleBox.y + (GameResources.screenHeight + titleBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
							}
							Box statusBox;
							if ((statusBox = this.ap_menuPanel.currentFrame().getBox(i + 5)) != null) {
								// Quest state 2 picks the first status label, any other state the
								// second.
								this.textRenderer.drawText(graphics,
										((Quest) ((Walker) this.instance.mainHero()).stats.activeQuests.elementAt(this.scrollOffset + i)).state == 2
												? "\u5b8c\u6210"
												: "\u672a\u5b8c",
										statusBox.x + (GameResources.screenWidth + statusBox.width >> 1),
										statusBox.y + (GameResources.screenHeight + statusBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
							}
						}
					}
					Box barBox;
					// The bar is drawn only with more than three quests, so the divisor size - 1
					// is at least 3: questIndex 4 of 6 quests in a 50-pixel bar sits at 4 * 50 / 5
					// = 40.
					if ((barBox = this.ap_menuPanel.currentFrame().getBox(11)) != null
							&& ((Walker) this.instance.mainHero()).stats.activeQuests.size() > 3) {
						this.ap_scrollBar.draw(graphics, barBox.x + (GameResources.screenWidth + barBox.width >> 1),
								barBox.y + (GameResources.screenHeight >> 1) + this.questIndex * barBox.height
										/ (((Walker) this.instance.mainHero()).stats.activeQuests.size() - 1));
					}
					Box descBox;
					// The description needs focus and a non-empty list, so elementAt(questIndex)
					// has an element to read.
					if (this.isPageFocused && ((Walker) this.instance.mainHero()).stats.activeQuests.size() > 0
							&& (descBox = this.ap_menuPanel.currentFrame().getBox(12)) != null) {
						String[] lines = GameUtil.wrapText(GameResources.smallFont,
								((Quest) ((Walker) this.instance.mainHero()).stats.activeQuests.elementAt(this.questIndex)).description,
								descBox.width);
						graphics.setClip(descBox.x + (GameResources.screenWidth >> 1), descBox.y + (GameResources.screenHeight >> 1),
								descBox.width, descBox.height);
						graphics.setFont(GameResources.smallFont);
						for (int i = 0; i < lines.length; i++) {
							GraphicsHelper.drawOutlinedText(graphics, lines[i], descBox.x + (GameResources.screenWidth >> 1),
									descBox.y + (GameResources.screenHeight >> 1) + i * GameResources.smallFontHeight - this.questDescScrollY, Graphics.LEFT | Graphics.TOP,
									7809282, 16777215);
						}
						graphics.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
						if (this.ap_menuPanel.frameTime == 50) {
							this.questDescScrollY++;
							// This reset uses strictly greater, unlike the other pages, so the
							// text stays one extra step at its end position before jumping back.
							if (this.questDescScrollY > lines.length * GameResources.smallFontHeight - descBox.height) {
								this.questDescScrollY = 0;
							}
						}
					}
					break;
				}
				case 6 : {
					if (this.ap_menuPanel.getCurrentSequence().id != 6) {
						return;
					}
					Box selectBox;
					// The cursor cell is box 5 + shopIndex - scrollOffset, among 24 cells in rows
					// of 6.
					if ((selectBox = this.ap_menuPanel.currentFrame().getBox(5 + this.shopIndex - this.scrollOffset)) != null
							&& this.isPageFocused) {
						this.ap_itemCursor.draw(graphics, selectBox.x + (selectBox.width >> 1) + (GameResources.screenWidth >> 1),
								selectBox.y + (selectBox.height >> 1) + (GameResources.screenHeight >> 1));
					}
					Box infoBox;
					int itemId;
					// Info panel (box 30) for the selected shop item while focused; an id below 0
					// shows nothing.
					if ((infoBox = this.ap_menuPanel.currentFrame().getBox(30)) != null && this.isPageFocused
							&& (itemId = this.shopItems[this.shopIndex]) >= 0) {
						int x = infoBox.x + (GameResources.screenWidth >> 1);
						int y = infoBox.y + (GameResources.screenHeight >> 1);
						graphics.setFont(GameResources.smallFont);
						GraphicsHelper.drawColoredText(graphics, GameResources.goods[itemId].label, x, y, Graphics.LEFT | Graphics.TOP, itemId);
						// The required level is shown only for equipment categories below 4.
						if (EquipDatabase.items[itemId].category < 4) {
							int labelWidth = this.textRenderer.drawText(graphics, "\u9002\u7528\u7b49\u7ea7", x + infoBox.width / 2, y,
									TextRenderer.MODE_TEXT, Graphics.LEFT | Graphics.TOP) + 2;
							this.textRenderer.drawText(graphics,
									new StringBuffer().append("").append(EquipDatabase.items[itemId].requiredLevel).toString(),
									x + infoBox.width / 2 + labelWidth, y, TextRenderer.FONT_DIGITS, Graphics.LEFT | Graphics.TOP);
						}
						int textY = y + (GameResources.smallFontHeight + 1);
						int textHeight = infoBox.height - GameResources.smallFontHeight - 1;
						graphics.setClip(x, textY, infoBox.width, textHeight);
						String[] lines = GameUtil.wrapText(GameResources.smallFont, EquipDatabase.items[itemId].description, infoBox.width);
						graphics.setFont(GameResources.smallFont);
						for (int i = 0; i < lines.length; i++) {
							GraphicsHelper.drawOutlinedText(graphics, lines[i], x, textY + i * GameResources.smallFontHeight - this.shopDescScrollY, Graphics.LEFT | Graphics.TOP,
									7809282, 16777215);
						}
						if (this.ap_menuPanel.frameTime == 50) {
							this.shopDescScrollY++;
							if (this.shopDescScrollY >= lines.length * GameResources.smallFontHeight - textHeight) {
								this.shopDescScrollY = 0;
							}
						}
						graphics.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
					}
					// Up to 24 icons from scrollOffset; cells without a box in the current frame
					// are skipped.
					for (int i = 0; i < 24; i++) {
						int index;
						Box cellBox;
						if ((index = this.scrollOffset + i) < this.shopItems.length
								&& (cellBox = this.ap_menuPanel.currentFrame().getBox(i + 5)) != null) {
							// The goods counter for the shop id supplies the itemId that selects
							// the icon.
							Counter item = GameResources.goods[this.shopItems[index]];
							graphics.setClip(cellBox.x + (GameResources.screenWidth >> 1), cellBox.y + (GameResources.screenHeight >> 1),
									cellBox.width, cellBox.height);
							graphics.drawImage(this.imgEquipments,
									cellBox.x + (GameResources.screenWidth >> 1) - EquipDatabase.items[item.itemId].iconIndex % 7 * this.equipmentSize,
									cellBox.y + (GameResources.screenHeight >> 1) - EquipDatabase.items[item.itemId].iconIndex / 7 * this.equipmentSize,
									Graphics.LEFT | Graphics.TOP);
						}
					}
					graphics.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
					Box barBox;
					// With more than 24 items the thumb follows the cursor row: 82 items give 82 /
					// 6 = 13 rows, so row 6 in a 65-pixel bar sits at 6 * 65 / 13 = 30.
					if (this.shopItems.length > 24 && (barBox = this.ap_menuPanel.currentFrame().getBox(29)) != null) {
						this.ap_scrollBar.draw(graphics, barBox.x + (GameResources.screenWidth + barBox.width >> 1),
								barBox.y + (GameResources.screenHeight >> 1) + this.shopIndex / 6 * barBox.height / (this.shopItems.length / 6));
					}
					// The buy dialog reuses ap_tradeDialog from the sell dialogs with the same box
					// layout.
					if (this.shopState == 1) {
						this.ap_tradeDialog.draw(graphics, GameResources.screenWidth >> 1, GameResources.screenHeight >> 1);
						Box box;
						if ((box = this.ap_tradeDialog.currentFrame().getBox(0)) != null) {
							this.textRenderer.drawText(graphics, "\u8d2d\u4e70", box.x + (GameResources.screenWidth + box.width >> 1),
									box.y + (GameResources.screenHeight + box.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
						}
						if ((box = this.ap_tradeDialog.currentFrame().getBox(5)) != null) {
							this.textRenderer.drawText(graphics, GameResources.goods[this.shopItems[this.shopIndex]].label,
									box.x + (GameResources.screenWidth + box.width >> 1), box.y + (GameResources.screenHeight + box.height >> 1),
									TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
						}
						if ((box = this.ap_tradeDialog.currentFrame().getBox(1)) != null) {
							this.textRenderer.drawText(graphics, "\u6570\u91cf", box.x + (GameResources.screenWidth + box.width >> 1),
									box.y + (GameResources.screenHeight + box.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
						}
						if ((box = this.ap_tradeDialog.currentFrame().getBox(2)) != null) {
							this.textRenderer.drawText(graphics, "\u91d1\u94b1", box.x + (GameResources.screenWidth + box.width >> 1),
									box.y + (GameResources.screenHeight + box.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
						}
						if ((box = this.ap_tradeDialog.currentFrame().getBox(3)) != null) {
							this.textRenderer.drawText(graphics, new StringBuffer().append("").append(this.buyCount).toString(),
									box.x + (GameResources.screenWidth + box.width >> 1), box.y + (GameResources.screenHeight + box.height >> 1),
									TextRenderer.FONT_DIGITS, Graphics.HCENTER | Graphics.VCENTER);
						}
						if ((box = this.ap_tradeDialog.currentFrame().getBox(4)) != null) {
							// Cost is price * buyCount, so price 25 and 4 units show 100; the same
							// product is checked against gold on confirm.
							int cost = EquipDatabase.items[this.shopItems[this.shopIndex]].price * this.buyCount;
							this.textRenderer.drawText(graphics, new StringBuffer().append("").append(cost).toString(),
									box.x + (GameResources.screenWidth + box.width >> 1), box.y + (GameResources.screenHeight + box.height >> 1),
									TextRenderer.FONT_DIGITS, Graphics.HCENTER | Graphics.VCENTER);
						}
					}
					break;
				}
				default :
					break;
			}
		}
		// Drawn last, over every menu, while auto-play is on.
		if (this.isAutoPlay) {
			graphics.setColor(0);
			graphics.drawString("\u81ea\u52a8\u6f14\u793a", GameResources.screenWidth >> 1, 10, Graphics.HCENTER | Graphics.TOP);
		}
	}

	// 暂停菜单输入处理
	public final void updatePauseMenu() {
		// Handles at most one pause key per call, then always hands over to updateMenu for the
		// character menu and the demo.
		switch (this.pauseMenuState) {
			case -1 :
				// Opens only from play state 0; instance.state becomes 3 while the pause menu is
				// up, and the keys are cleared before the opening animation starts.
				if (GameResources.isRightSoftKey() && this.instance.state == 0) {
					this.instance.state = 3;
					GameResources.clearKeys();
					this.pauseMenuState = 0;
				}
				break;
			case 0 :
				// Plays the panel's opening sequence; once it finishes the cursor goes to the
				// first option and the list becomes active.
				this.ap_menuPanel.update(0, 1);
				if (this.ap_menuPanel.isFinished()) {
					this.pauseMenuIndex = 0;
					this.pauseMenuState = 2;
				}
				break;
			case 1 :
				// Closing sequence; once finished, play resumes with state 0 and the menu is
				// marked closed.
				this.ap_menuPanel.update(1, 1);
				if (this.ap_menuPanel.isFinished()) {
					this.instance.state = 0;
					this.pauseMenuState = -1;
				}
				break;
			case 2 :
				// While the list is up the panel and highlight run their idle sequences every
				// update.
				this.ap_menuPanel.update(14, -1);
				this.ap_highlight.update(20, -1);
				// Each key branch clears keys and breaks, so only one of up, down, confirm or
				// right soft is handled per update; the index clamps at 0 and 4 instead of
				// wrapping.
				if (GameResources.isUpKey()) {
					GameResources.clearKeys();
					this.pauseMenuIndex--;
					if (this.pauseMenuIndex < 0) {
						this.pauseMenuIndex = 0;
					}
					break;
				}
				if (GameResources.isDownKey()) {
					GameResources.clearKeys();
					this.pauseMenuIndex++;
					if (this.pauseMenuIndex > 4) {
						this.pauseMenuIndex = 4;
					}
					break;
				}
				if (GameResources.isConfirmKey()) {
					GameResources.clearKeys();
					// Offset by 3 so that index 0 to 4 maps onto cases 3 to 7.
					switch (this.pauseMenuIndex + 3) {
						case 3 :
							// Resume reuses the closing state.
							this.pauseMenuState = 1;
							break;
						case 4 : {
							// 部分地图不能存档
							boolean canSave = true;
							// Saving is refused when the map's mapName equals any entry of
							// noSaveMaps exactly; a message is queued and the list stays open.
							for (int i = 0; i < this.noSaveMaps.length; i++) {
								if (this.instance.map.mapName.equals(this.noSaveMaps[i])) {
									canSave = false;
									break;
								}
							}
							if (canSave) {
								// The save dialog always opens on slot 0 with no pending
								// overwrite, and its players are started on their sequences here.
								this.saveSlotIndex = 0;
								this.pauseMenuState = 4;
								this.saveConfirmState = 0;
								this.ap_savePanel.update(21, -1);
								this.ap_saveCursor.update(22, -1);
								break;
							}
							// Reached only when a match was found, since the save branch breaks
							// first.
							GameLoader.addMessage("\u8be5\u5730\u56fe\u4e0d\u80fd\u5b58\u6863\uff01", true);
							break;
						}
						case 5 :
							this.pauseMenuState = 5;
							// The music dialog starts on option 0 whatever the current
							// musicEnabled value is.
							this.musicOptionIndex = 0;
							this.ap_choiceDialog.update(12, -1);
							this.ap_optionCursor.update(19, -1);
							break;
						case 6 : {
							this.ap_helpPanel.update(8, -1);
							this.ap_scrollBar.update(15, -1);
							// The text box size is read from frame 18 of the help panel rather
							// than its current frame, so the wrap width does not depend on how far
							// the panel's sequence has played.
							Box textBox = this.ap_helpPanel.getFrameAt(18).getBox(1);
							// The help text is one literal with paragraphs separated by '|'; each
							// paragraph is wrapped on its own, so every paragraph starts on a new
							// line.
							String[] paragraphs = GameUtil.split(
									"|\u4e00.\u6e38\u620f\u7b80\u4ecb|\u8fd9\u662f\u4e00\u6b3e\u52a8\u4f5c\u89d2\u8272\u626e\u6f14\u6e38\u620f\u3002\u626e\u6f14\u4f20\u8bf4\u4e2d\u82f1\u96c4\u7684\u89d2\u8272\u4e0e\u5176\u4ed6\u5c0f\u8bf4\u4e2d\u7684\u4eba\u7269\u4e00\u8d77\u5f81\u670d\u5145\u6ee1\u897f\u65b9\u5947\u5e7b\u8272\u5f69\u7684\u6e38\u620f\u4e16\u754c\u3002\u6e38\u620f\u7d27\u8ddf\u7740\u5c0f\u8bf4\u5267\u60c5\u53d1\u5c55\uff0c\u6bcf\u8fc7\u4e00\u4e2a\u7ae0\u8282\u5c31\u6709\u65b0\u7684\u5267\u60c5\u51fa\u73b0\u3002|\u4e8c.\u64cd\u4f5c\u65b9\u6cd5|1.\u5de6\u8f6f\u952e:\u786e\u5b9a\u548c\u67e5\u770b\u4eba\u7269\u5c5e\u6027\u3002|2.\u53f3\u8f6f\u952e:\u8fd4\u56de\u548c\u6e38\u620f\u7cfb\u7edf\u8bbe\u7f6e\u3002|3.2\u30014\u30016\u30018\u952e\u6216\u5bfc\u822a\u952e\u63a7\u5236\u4e3b\u89d2\u79fb\u52a8\u3002|4.\u63095\u952e\u53ef\u4ee5\u8fdb\u884c\u666e\u901a\u653b\u51fb\u6216\u8005\u786e\u8ba4\u3002|5.\u5982\u679c\u6218\u6597\u5730\u56fe\u4e2d\uff0c\u5982\u679c\u8bbe\u7f6e\u597d\u4e86\u9053\u5177\uff0c\u90a3\u4e48\u6309*\u3001#\u952e\u53ef\u4ee5\u4f7f\u7528\u9053\u5177\u3002|\u4e09.\u6218\u6597\u8bf4\u660e|1.\u5c4f\u5e55\u5de6\u4e0b\u89d2\u7684\u7ea2\u8272\u6761\u8868\u793a\u4e3b\u89d2\u7684\u751f\u547d\uff0c\u53d7\u5230\u602a\u7269\u653b\u51fb\u5c31\u4f1a\u51cf\u5c11\u3002\u5f53\u4e3a0\u65f6\uff0c\u4e3b\u89d2\u6b7b\u4ea1\uff0c\u6e38\u620f\u7ed3\u675f \u3002\u5728\u6e38\u620f\u4e2d\uff0c\u4f7f\u7528\u7ea2\u8272\u836f\u74f6\u53ef\u4ee5\u56de\u590d\u751f\u547d\u3002|2.\u5c4f\u5e55\u5de6\u4e0b\u89d2\u7684\u7eff\u8272\u6570\u5b57\u8868\u793a\u5f53\u524d\u7ecf\u9a8c\uff0c\u6253\u6b7b\u602a\u7269\u4f1a\u83b7\u5f97\u7ecf\u9a8c\uff0c\u5f53\u7ecf\u9a8c\u5230\u8fbe\u4e00\u5b9a\u6570\u503c\u65f6\uff0c\u73a9\u5bb6\u4f1a\u5347\u7ea7\u3002|3.\u6218\u6597\u4e2d\u602a\u7269\u6b7b\u4ea1\u4f1a\u6389\u843d\u88c5\u5907\uff0c\u88c5\u5907\u5206\u4e3a\u6b66\u5668\uff0c\u5934\u76d4\uff0c\u76d4\u7532\uff0c\u978b\u5b50\u3002\u6218\u6597\u5730\u56fe\u4e2d\u6253\u5f00\u88c5\u5907\u83dc\u5355\u5373\u53ef\u8fdb\u884c\u88c5\u5907\u3002|4.\u5347\u7ea7\u540e\u5c31\u53ef\u4ee5\u5230\u6280\u80fd\u754c\u9762\u5b66\u4e60\u6280\u80fd\u3002\u540c\u65f6\u901a\u8fc7\u5347\u7ea7\u6765\u63d0\u9ad8\u81ea\u8eab\u5c5e\u6027\u3002",
									"|");
							Vector lines = new Vector();
							for (int i = 0; i < paragraphs.length; i++) {
								String[] wrapped = GameUtil.wrapText(GameResources.smallFont, paragraphs[i], textBox.width);
								for (int j = 0; j < wrapped.length; j++) {
									String line = wrapped[j];
									lines.addElement(line);
									// Each wrapped line is also printed to the error stream.
									System.err.println(line);
								}
							}
							this.helpLines = new String[lines.size()];
							lines.copyInto(this.helpLines);
							// One line is reserved because drawing starts one line below the box
							// top: a 150-pixel box with a 14-pixel font holds (150 - 14) / 14 = 9
							// lines.
							this.helpLinesPerPage = (textBox.height - GameResources.smallFontHeight) / GameResources.smallFontHeight;
							// The page count rounds up: 40 lines at 9 per page give 4 full pages
							// plus 1, so 5.
							this.helpPageCount = this.helpLines.length / this.helpLinesPerPage
									+ (this.helpLines.length % this.helpLinesPerPage == 0 ? 0 : 1);
							this.pauseMenuState = 6;
							break;
						}
						case 7 :
							this.pauseMenuState = 7;
							this.exitOptionIndex = 0;
							this.ap_choiceDialog.update(12, -1);
							this.ap_optionCursor.update(19, -1);
							break;
						default :
							break;
					}
					break;
				}
				// Right soft from the list starts the closing animation, the same as choosing
				// resume.
				if (GameResources.isRightSoftKey()) {
					GameResources.clearKeys();
					this.pauseMenuState = 1;
				}
				break;
			case 4 :
				// Every sub-dialog state keeps the panel and highlight animating behind it along
				// with its own players.
				this.ap_menuPanel.update(14, -1);
				this.ap_highlight.update(20, -1);
				this.ap_savePanel.update(21, -1);
				this.ap_saveCursor.update(22, -1);
				this.ap_overwriteDialog.update(23, -1);
				switch (this.saveConfirmState) {
					case 0 :
						if (GameResources.isUpKey()) {
							GameResources.clearKeys();
							this.saveSlotIndex--;
							if (this.saveSlotIndex < 0) {
								this.saveSlotIndex = 0;
							}
							break;
						}
						if (GameResources.isDownKey()) {
							GameResources.clearKeys();
							this.saveSlotIndex++;
							if (this.saveSlotIndex > 2) {
								this.saveSlotIndex = 2;
							}
							break;
						}
						if (GameResources.isConfirmKey()) {
							GameResources.clearKeys();
							// An empty slot is written at once; a used slot first asks to
							// overwrite. Either way the save returns to the option list and queues
							// one of two messages chosen by the result of saveGame.
							if (!GameResources.slotUsed[this.saveSlotIndex]) {
								boolean saved = GameLoader.saveGame(GameScreen.instance, this.saveSlotIndex);
								this.pauseMenuState = 2;
								GameLoader.addMessage(saved ? "\u5b58\u6863\u6210\u529f" : "\u5b58\u6863\u5931\u8d25", true);
								break;
							}
							this.saveConfirmState = 1;
							break;
						}
						if (GameResources.isRightSoftKey()) {
							GameResources.clearKeys();
							this.pauseMenuState = 2;
						}
						break;
					// Overwrite prompt: confirm saves to the chosen slot and returns to the list;
					// right soft goes back to the slot list without saving.
					case 1 :
						if (GameResources.isConfirmKey()) {
							GameResources.clearKeys();
							boolean saved = GameLoader.saveGame(GameScreen.instance, this.saveSlotIndex);
							this.pauseMenuState = 2;
							this.saveConfirmState = 0;
							GameLoader.addMessage(saved ? "\u5b58\u6863\u6210\u529f" : "\u5b58\u6863\u5931\u8d25", true);
							break;
						}
						if (GameResources.isRightSoftKey()) {
							GameResources.clearKeys();
							this.saveConfirmState = 0;
						}
						break;
					default :
						break;
				}
				break;
			case 5 :
				this.ap_menuPanel.update(14, -1);
				this.ap_highlight.update(20, -1);
				this.ap_choiceDialog.update(12, -1);
				this.ap_optionCursor.update(19, -1);
				// Music options wrap between 0 and 1 in both directions.
				if (GameResources.isUpKey()) {
					GameResources.clearKeys();
					this.musicOptionIndex--;
					if (this.musicOptionIndex < 0) {
						this.musicOptionIndex = 1;
					}
					break;
				}
				if (GameResources.isDownKey()) {
					GameResources.clearKeys();
					this.musicOptionIndex++;
					if (this.musicOptionIndex > 1) {
						this.musicOptionIndex = 0;
					}
					break;
				}
				// Confirm applies the choice at once and leaves the dialog open; only right soft
				// returns to the list.
				if (GameResources.isConfirmKey()) {
					GameResources.clearKeys();
					switch (this.musicOptionIndex) {
						case 0 :
							GameResources.musicEnabled = true;
							GameScreen.instance.playMusic();
							break;
						case 1 :
							GameResources.musicEnabled = false;
							GameScreen.instance.stopMusic();
							break;
						default :
							break;
					}
					break;
				}
				if (GameResources.isRightSoftKey()) {
					GameResources.clearKeys();
					this.pauseMenuState = 2;
				}
				break;
			case 6 :
				this.ap_menuPanel.update(14, -1);
				this.ap_highlight.update(20, -1);
				this.ap_helpPanel.update(8, -1);
				this.ap_scrollBar.update(15, -1);
				if (GameResources.isUpKey()) {
					GameResources.clearKeys();
					// Paging stops at the first and last page instead of wrapping.
					if (this.helpPage > 0) {
						this.helpPage--;
					}
					break;
				}
				if (GameResources.isDownKey()) {
					GameResources.clearKeys();
					if (this.helpPage < this.helpPageCount - 1) {
						this.helpPage++;
					}
					break;
				}
				// Confirm is cleared and otherwise ignored on the help pages.
				if (GameResources.isConfirmKey()) {
					GameResources.clearKeys();
					break;
				}
				if (GameResources.isRightSoftKey()) {
					GameResources.clearKeys();
					// Dropping helpLines stops drawPauseMenu from drawing the text; the next time
					// help opens the lines are rebuilt.
					this.helpLines = null;
					this.pauseMenuState = 2;
				}
				break;
			case 7 :
				this.ap_menuPanel.update(14, -1);
				this.ap_highlight.update(20, -1);
				this.ap_choiceDialog.update(12, -1);
				this.ap_optionCursor.update(19, -1);
				// Exit options wrap like the music options.
				if (GameResources.isUpKey()) {
					GameResources.clearKeys();
					this.exitOptionIndex--;
					if (this.exitOptionIndex < 0) {
						this.exitOptionIndex = 1;
					}
				} else if (GameResources.isDownKey()) {
					GameResources.clearKeys();
					this.exitOptionIndex++;
					if (this.exitOptionIndex > 1) {
						this.exitOptionIndex = 0;
					}
				} else if (GameResources.isConfirmKey()) {
					GameResources.clearKeys();
					switch (this.exitOptionIndex) {
						case 0 :
							this.pauseMenuState = 2;
							break;
						// Leaving for the main menu: pending scripts are dropped, the map is
						// re-centred on the hero when mapCount and sceneCount are both 0, objects
						// are updated once, play state returns to 0 and entities are cleared
						// before the game switches to its menu state. pauseMenuState itself stays
						// at 7.
						case 1 :
							// 返回主菜单
							Cache.pendingScripts.removeAllElements();
							if (GameResources.mapCount == 0 && GameResources.sceneCount == 0) {
								this.instance.map.centerOnHero();
							}
							this.instance.updateObjects();
							this.instance.state = 0;
							this.instance.clearEntities();
							GameScreen.instance.setGameState(GameScreen.instance.menuState, -1, true, true, true);
							break;
						default :
							break;
					}
				}
				// This check follows the if-chain instead of being part of it, so it runs after
				// whichever branch above ran.
				if (GameResources.isRightSoftKey()) {
					GameResources.clearKeys();
					this.pauseMenuState = 2;
				}
				break;
			default :
				break;
		}
		// The character menu is updated on every call, after the pause keys were checked.
		this.updateMenu();
	}

	/**
	 * Starts the level-up effect, or, while it is already playing, counts one more request instead
	 * of restarting it; two calls in a row leave isLevelUpPlaying true and levelUpCount at 2.
	 */
	public final void showLevelUp() {
		if (this.isLevelUpPlaying) {
			this.levelUpCount++;
			return;
		}
		this.isLevelUpPlaying = true;
		this.levelUpCount = 1;
	}

	// 角色菜单输入处理，包括自动演示
	private void updateMenu() {
		// Auto-play overrides input: keys are cleared before and after the scripted step, so the
		// page logic below works on the states the demo sets rather than on player presses.
		if (this.isAutoPlay) {
			this.isDemoActive = true;
			GameResources.clearKeys();
			// Steps alternate between queuing a hint message and holding a menu state for 11
			// updates, walking through opening the menu, focusing the inventory, opening the
			// equipment actions, equipping the first item and closing the menu again.
			switch (this.demoStep) {
				case 0 :
					GameLoader.addMessage("\u5de6\u8f6f\u952e\u8fdb\u5165\u83dc\u5355\u754c\u9762", true);
					this.demoStep++;
					break;
				case 1 :
					// Opens the character menu directly, as the left soft key would from play.
					this.instance.state = 2;
					this.pageState = 0;
					this.isPageFocused = false;
					this.demoStep++;
					break;
				case 2 :
					// Waits for the opening animation to hand over to the stats page before the
					// timer runs.
					if (this.pageState == 2) {
						this.demoTimer++;
						// After the wait the item lists are rebuilt so the inventory steps see
						// current data.
						if (this.demoTimer > 10) {
							this.demoStep++;
							((Walker) this.instance.mainHero()).stats.rebuildItemLists();
							this.demoTimer = 0;
						}
					}
					break;
				case 3 :
					GameLoader.addMessage("\uff16\u952e\u6216\u53f3\u5bfc\u822a\u952e\u5207\u6362\u5230\u7269\u54c1\u754c\u9762", true);
					this.demoStep++;
					break;
				case 4 :
					this.pageState = 3;
					this.demoTimer++;
					if (this.demoTimer > 10) {
						this.demoStep++;
						this.demoTimer = 0;
					}
					break;
				case 5 :
					GameLoader.addMessage(
							"\u5de6\u8f6f\u952e\uff0c\uff15\u952e\uff0c\u5bfc\u822a\u952e\u4e2d\u952e\u6216\u4e0b\u952e\u8fdb\u5165\u7269\u54c1\u754c\u9762",
							true);
					this.demoStep++;
					break;
				// Mirrors a down press on the inventory page: focus with category 0 selected.
				case 6 :
					this.isPageFocused = true;
					this.itemMenuState = 0;
					this.itemCategory = 0;
					this.itemDescScrollY = 0;
					this.demoTimer++;
					if (this.demoTimer > 10) {
						this.demoStep++;
						this.demoTimer = 0;
					}
					break;
				case 7 :
					GameLoader.addMessage(
							"\u4e0a\u4e0b\u5bfc\u822a\u952e\u548c\u6570\u5b57\u952e\uff12\uff0c\uff18\u53ef\u4ee5\u9009\u62e9\u4e0d\u540c\u79cd\u7c7b\u7684\u7269\u54c1\uff0c\u7136\u540e\u6309\u786e\u5b9a\u952e\u6216\u8005\uff15\u952e\u8fdb\u5165\u7269\u54c1",
							true);
					this.demoStep++;
					break;
				// Selects the first grid item at the top of the list.
				case 8 :
					this.itemMenuState = 1;
					this.itemIndex = 0;
					this.scrollOffset = 0;
					this.demoTimer++;
					if (this.demoTimer > 10) {
						this.demoStep++;
						this.demoTimer = 0;
					}
					break;
				case 9 :
					GameLoader.addMessage(
							"\u65b9\u5411\u5bfc\u822a\u952e\u548c\u6570\u5b57\u952e\uff12\uff0c\uff14\uff0c\uff16\uff0c\uff18\u53ef\u4ee5\u79fb\u52a8\u5f53\u524d\u7684\u9009\u62e9\u6846\uff0c\u6309\u786e\u5b9a\u952e\u5f39\u51fa\u7269\u54c1\u64cd\u4f5c\u83dc\u5355",
							true);
					this.demoStep++;
					break;
				// Opens the equipment action menu at its first option.
				case 10 :
					this.itemMenuState = 3;
					this.itemActionIndex = 0;
					this.demoTimer++;
					if (this.demoTimer > 10) {
						this.demoStep++;
						this.demoTimer = 0;
					}
					break;
				case 11 :
					GameLoader.addMessage(
							"\u4e0a\u4e0b\u5bfc\u822a\u952e\u548c\u6570\u5b57\u952e\uff12\uff0c\uff18\u53ef\u4ee5\u79fb\u52a8\u5f53\u524d\u7684\u9009\u9879\u6846\uff0c\u63a5\u4e0b\u6765\u79fb\u52a8\u5230\u88c5\u5907\u9009\u9879",
							true);
					this.demoStep++;
					break;
				// Moves the action cursor to the equip option.
				case 12 :
					this.itemActionIndex = 1;
					this.demoTimer++;
					if (this.demoTimer > 10) {
						this.demoStep++;
						this.demoTimer = 0;
					}
					break;
				case 13 :
					GameLoader.addMessage(
							"\u6309\u786e\u5b9a\u952e\u6216\u8005\uff15\u952e\u88c5\u5907\u8be5\u7269\u54c1\uff0c\u9ad8\u7b49\u7ea7\u7684\u7269\u54c1\u5728\u88c5\u5907\u4e4b\u524d\u9700\u8981\u89e3\u9501",
							true);
					this.demoStep++;
					break;
				// Applies the same equip rules as the equip action: unlocked, level high enough,
				// then equip, remove one from goods and rebuild; a failure only queues a message.
				// The step advances first, so this runs once either way.
				case 14 : {
					this.demoStep++;
					if (EquipDatabase.items[((Walker) this.instance.mainHero()).stats.getItem(this.itemCategory,
							this.itemIndex).itemId].unlockGroup == 0) {
						if (((Walker) this.instance.mainHero()).stats.level >= EquipDatabase.items[((Walker) this.instance
								.mainHero()).stats.getItem(this.itemCategory, this.itemIndex).itemId].requiredLevel) {
							((Walker) this.instance.mainHero()).stats.equipItem(this.itemCategory,
									((Walker) this.instance.mainHero()).stats.getItem(this.itemCategory, this.itemIndex).itemId);
							GameResources.goods[((Walker) this.instance.mainHero()).stats.getItem(this.itemCategory,
									this.itemIndex).itemId].subtract(1);
							((Walker) this.instance.mainHero()).stats.rebuildItemLists();
							GameLoader.addMessage("\u88c5\u5907\u6210\u529f\uff01", true);
							this.itemMenuState = 1;
							break;
						}
						GameLoader.addMessage("\u7b49\u7ea7\u4e0d\u8db3\uff0c\u4e0d\u80fd\u88c5\u5907\u6b64\u7269\u54c1\uff01", true);
						break;
					}
					GameLoader.addMessage("\u8be5\u88c5\u5907\u9700\u8981\u89e3\u9501\u540e\u624d\u80fd\u4f7f\u7528\uff01", true);
					break;
				}
				// Steps 15 to 17 return to category selection, drop focus, then close the menu and
				// end the demo.
				case 15 :
					this.itemMenuState = 0;
					this.itemCategory = 0;
					this.itemDescScrollY = 0;
					this.demoTimer++;
					if (this.demoTimer > 10) {
						this.demoStep++;
						this.demoTimer = 0;
					}
					break;
				case 16 :
					this.isPageFocused = false;
					this.demoTimer++;
					if (this.demoTimer > 10) {
						this.demoStep++;
						this.demoTimer = 0;
					}
					break;
				// Closing uses pageState 1, so the normal closing animation below finishes the job
				// and the demo restarts from step 0 next time.
				case 17 :
					this.pageState = 1;
					this.isAutoPlay = false;
					this.demoStep = 0;
					break;
				default :
					break;
			}
			GameResources.clearKeys();
		}
		// handled ends the input handling for the page; leaveFocus labels the page switch so that
		// leaving it by a plain break drops page focus. Two paths do that: opening the menu from
		// state -1, and pressing up on the top shop row.
		handled : {
			leaveFocus : switch (this.pageState) {
				// Left soft opens the character menu only from play state 0, setting state 2 and
				// starting the opening animation.
				case -1 :
					if (GameResources.isLeftSoftKey() && this.instance.state == 0) {
						GameResources.clearKeys();
						this.instance.state = 2;
						this.pageState = 0;
						break;
					}
					break handled;
				// Opening animation; the stats page takes over once it finishes.
				case 0 :
					this.ap_menuPanel.update(0, 1);
					if (this.ap_menuPanel.isFinished()) {
						this.pageState = 2;
					}
					break handled;
				// Closing animation; play resumes and the menu closes once it finishes.
				case 1 :
					this.ap_menuPanel.update(1, 1);
					if (this.ap_menuPanel.isFinished()) {
						this.instance.state = 0;
						this.pageState = -1;
					}
					break handled;
				// The stats page has no focusable content; only its animations run, and page
				// switching and the right soft key are handled after this block.
				case 2 :
					this.ap_menuPanel.update(2, -1);
					this.ap_cursor.update(18, -1);
					this.ap_bag.update(0, -1);
					break handled;
				// Inventory page: every player the page and its dialogs use is advanced each
				// update.
				case 3 :
					this.ap_menuPanel.update(3, -1);
					this.ap_cursor.update(18, -1);
					this.ap_itemCursor.update(17, -1);
					this.ap_optionCursor.update(19, -1);
					this.ap_itemMenu.update(13, -1);
					this.ap_confirmDialog.update(9, -1);
					this.ap_tradeDialog.update(11, -1);
					this.ap_scrollBar.update(15, -1);
					// Fire or left soft acts as confirm and is handled after this block; every
					// other key is handled inside it.
					if (!GameResources.isFireKey() && !GameResources.isLeftSoftKey()) {
						// Right soft steps back one level: grid to categories (resetting
						// scrollOffset), action menus to grid, unlock to equipment actions, sell
						// dialogs to their action menu. In state 0 nothing here clears the key, so
						// the shared check at the end drops focus.
						if (GameResources.isRightSoftKey()) {
							if (this.isPageFocused) {
								switch (this.itemMenuState) {
									case 1 :
										GameResources.clearKeys();
										this.itemMenuState = 0;
										this.scrollOffset = 0;
										break;
									case 2 :
										GameResources.clearKeys();
										this.itemMenuState = 1;
										break;
									case 3 :
										GameResources.clearKeys();
										this.itemMenuState = 1;
										break;
									case 4 :
										GameResources.clearKeys();
										this.itemMenuState = 3;
										break;
									case 5 :
										GameResources.clearKeys();
										this.itemMenuState = 2;
										break;
									case 6 :
										GameResources.clearKeys();
										this.itemMenuState = 3;
										break;
									default :
										break;
								}
							}
							break handled;
						}
						if (GameResources.isDownKey()) {
							GameResources.clearKeys();
							// A down press on an unfocused page only focuses it; the return skips
							// page switching and the right soft check for this update.
							if (!this.isPageFocused) {
								this.isPageFocused = true;
								this.itemMenuState = 0;
								this.itemCategory = 0;
								this.itemDescScrollY = 0;
								return;
							}
							if (this.isPageFocused) {
								switch (this.itemMenuState) {
									case 0 :
										// The category moves down, clamped at 4, and the
										// description scroll restarts.
										this.itemCategory++;
										if (this.itemCategory > 4) {
											this.itemCategory = 4;
										}
										this.itemDescScrollY = 0;
										break;
									case 1 : {
										int count = ((Walker) this.instance.mainHero()).stats.itemCount(this.itemCategory);
										// Moves down a row only while the index is below count -
										// 4: with 10 items, index 5 moves to 9 but index 6 stays.
										if (this.itemIndex < count - 4) {
											this.itemIndex += 4;
											// Scrolls one row when the new absolute row exceeds 4
											// - scrollMargin and items remain past the 20 shown:
											// with 30 items, index 12 to 16 gives row 4 > 3 and 0
											// + 20 < 30, so scrollOffset becomes 4.
											if (this.itemIndex / 4 > 4 - this.scrollMargin && this.scrollOffset + 20 < count) {
												this.scrollOffset += 4;
											}
										}
										break;
									}
									case 2 :
										this.itemActionIndex++;
										if (this.itemActionIndex > 2) {
											this.itemActionIndex = 2;
										}
										break;
									case 3 :
										this.itemActionIndex++;
										if (this.itemActionIndex > 2) {
											this.itemActionIndex = 2;
										}
										break;
									default :
										break;
								}
							}
							break handled;
						}
						if (GameResources.isUpKey()) {
							if (this.isPageFocused) {
								GameResources.clearKeys();
								switch (this.itemMenuState) {
									case 0 :
										// Up from the first category gives up focus, returning
										// left and right to page switching.
										if (this.itemCategory == 0) {
											this.isPageFocused = false;
										} else {
											this.itemCategory--;
										}
										this.itemDescScrollY = 0;
										break;
									case 1 :
										// When scrolled, moving into the margin row next to the
										// top scrolls back: scrollOffset 4 and itemIndex 8 give a
										// row difference of 1, so the offset returns to 0 and the
										// index to 4.
										if (this.scrollOffset / 4 > 0) {
											if (this.itemIndex / 4 - this.scrollOffset / 4 <= this.scrollMargin) {
												this.scrollOffset -= 4;
											}
											this.itemIndex -= 4;
											break;
										}
										// Unscrolled, the index moves up only from row 1 or below.
										if (this.itemIndex / 4 > 0) {
											this.itemIndex -= 4;
										}
										break;
									case 2 :
										this.itemActionIndex--;
										if (this.itemActionIndex < 0) {
											this.itemActionIndex = 0;
										}
										break;
									case 3 :
										this.itemActionIndex--;
										if (this.itemActionIndex < 0) {
											this.itemActionIndex = 0;
										}
										break;
									default :
										break;
								}
							}
							break handled;
						}
						if (GameResources.isLeftKey()) {
							if (this.isPageFocused) {
								GameResources.clearKeys();
								switch (this.itemMenuState) {
									case 1 :
										// Left from the first column returns to the category list
										// and resets index and scroll.
										if (this.itemIndex % 4 == 0) {
											this.itemMenuState = 0;
											this.itemIndex = 0;
											this.scrollOffset = 0;
											break;
										}
										this.itemIndex--;
										break;
									// Sell counts floor at 0.
									case 5 :
										this.sellCount--;
										if (this.sellCount < 0) {
											this.sellCount = 0;
										}
										break;
									case 6 :
										this.sellCount--;
										if (this.sellCount < 0) {
											this.sellCount = 0;
										}
										break;
									default :
										break;
								}
							}
							break handled;
						}
						if (GameResources.isRightKey() && this.isPageFocused) {
							GameResources.clearKeys();
							switch (this.itemMenuState) {
								// Right from the category list enters the grid at index 0 without
								// touching scrollOffset.
								case 0 :
									this.itemMenuState = 1;
									this.itemIndex = 0;
									break;
								case 1 :
									// Right stops at the last column (index % 4 == 3) and at the
									// last item.
									if (this.itemIndex % 4 < 3
											&& this.itemIndex < ((Walker) this.instance.mainHero()).stats.itemCount(this.itemCategory) - 1) {
										this.itemIndex++;
									}
									break;
								case 5 :
									this.sellCount++;
									// Sell counts are capped at the selected stack's count.
									if (this.sellCount > ((Walker) this.instance.mainHero()).stats.getItem(this.itemCategory,
											this.itemIndex).count) {
										this.sellCount = ((Walker) this.instance.mainHero()).stats.getItem(this.itemCategory,
												this.itemIndex).count;
									}
									break;
								case 6 :
									this.sellCount++;
									if (this.sellCount > ((Walker) this.instance.mainHero()).stats.getItem(this.itemCategory,
											this.itemIndex).count) {
										this.sellCount = ((Walker) this.instance.mainHero()).stats.getItem(this.itemCategory,
												this.itemIndex).count;
									}
									break;
								default :
									break;
							}
						}
						break handled;
					}
					// Confirm path (fire or left soft). On an unfocused page it only gives focus
					// and returns.
					GameResources.clearKeys();
					if (!this.isPageFocused) {
						this.isPageFocused = true;
						this.itemMenuState = 0;
						this.itemCategory = 0;
						this.itemDescScrollY = 0;
						return;
					}
					if (this.isPageFocused) {
						// Confirm in state 0 enters the grid at the top; in state 1 it opens the
						// action menu that fits the category, or queues a message when the cell is
						// empty.
						switch (this.itemMenuState) {
							case 0 :
								this.itemMenuState = 1;
								this.itemIndex = 0;
								this.scrollOffset = 0;
								break;
							case 1 :
								if (((Walker) this.instance.mainHero()).stats.getItem(this.itemCategory, this.itemIndex) != null) {
									if (this.itemCategory != 4) {
										this.itemMenuState = 3;
									} else {
										this.itemMenuState = 2;
									}
									this.itemActionIndex = 0;
									break;
								}
								GameLoader.addMessage("\u672a\u9009\u53d6\u4efb\u4f55\u9053\u5177\uff01", true);
								break;
							// Category-4 actions, chosen by itemActionIndex.
							case 2 :
								switch (this.itemActionIndex) {
									// Use: adds the item's hp and anger through setHp and
									// setAnger, removes one unit from goods and only then rebuilds
									// the lists, after every getItem lookup for this action has
									// been made.
									case 0 :
										// 使用道具
										((Walker) this.instance.mainHero()).stats.setHp(((Walker) this.instance.mainHero()).stats.hp
												+ EquipDatabase.items[((Walker) this.instance.mainHero()).stats.getItem(this.itemCategory,
														this.itemIndex).itemId].hp);
										((Walker) this.instance.mainHero()).stats.setAnger(((Walker) this.instance.mainHero()).stats.anger
												+ EquipDatabase.items[((Walker) this.instance.mainHero()).stats.getItem(this.itemCategory,
														this.itemIndex).itemId].anger);
										GameResources.goods[((Walker) this.instance.mainHero()).stats.getItem(this.itemCategory,
												this.itemIndex).itemId].subtract(1);
										((Walker) this.instance.mainHero()).stats.rebuildItemLists();
										GameLoader.addMessage("\u6210\u529f\u4f7f\u7528\u9053\u5177\uff01", true);
										this.itemMenuState = 1;
										break;
									// Bind: an item with positive hp goes to binding 4 and
									// quickSlotA, one with positive anger to binding 5 and
									// quickSlotB; an item with both fills both, and one with
									// neither leaves the action menu open without a message.
									case 1 :
										// 绑定到*键或#键
										if (EquipDatabase.items[((Walker) this.instance.mainHero()).stats.getItem(this.itemCategory,
												this.itemIndex).itemId].hp > 0) {
											((Walker) this.instance.mainHero()).stats.skillBindings[4] = ((Walker) this.instance
													.mainHero()).stats.getItem(this.itemCategory, this.itemIndex).itemId;
											((Walker) this.instance.mainHero()).stats.quickSlotA.kind = ((Walker) this.instance
													.mainHero()).stats.getItem(this.itemCategory, this.itemIndex).itemId;
											GameLoader.addMessage("\u7ed1\u5b9a\u6210\u529f\uff01\u6309*\u952e\u8865\u5145\u8840\u91cf\uff01", true);
											this.itemMenuState = 1;
										}
										if (EquipDatabase.items[((Walker) this.instance.mainHero()).stats.getItem(this.itemCategory,
												this.itemIndex).itemId].anger > 0) {
											((Walker) this.instance.mainHero()).stats.skillBindings[5] = ((Walker) this.instance
													.mainHero()).stats.getItem(this.itemCategory, this.itemIndex).itemId;
											((Walker) this.instance.mainHero()).stats.quickSlotB.kind = ((Walker) this.instance
													.mainHero()).stats.getItem(this.itemCategory, this.itemIndex).itemId;
											GameLoader.addMessage("\u7ed1\u5b9a\u6210\u529f\uff01\u6309#\u952e\u8865\u5145\u6012\u6c14\uff01", true);
											this.itemMenuState = 1;
										}
										break;
									// Sell starts with a count of 0, so confirming at once sells
									// nothing.
									case 2 :
										this.itemMenuState = 5;
										this.sellCount = 0;
										break;
									default :
										break;
								}
								break;
							case 3 :
								switch (this.itemActionIndex) {
									// Unlock is offered only for items with a non-zero
									// unlockGroup; others get a message and stay in the menu.
									case 0 :
										if (EquipDatabase.items[((Walker) this.instance.mainHero()).stats.getItem(this.itemCategory,
												this.itemIndex).itemId].unlockGroup == 0) {
											GameLoader.addMessage("\u8be5\u88c5\u5907\u4e0d\u9700\u8981\u89e3\u9501\uff01", true);
											break;
										}
										this.itemMenuState = 4;
										break;
									// Equip needs unlockGroup 0 and a hero level at least
									// requiredLevel; on success one unit leaves goods and the
									// lists are rebuilt.
									case 1 :
										if (EquipDatabase.items[((Walker) this.instance.mainHero()).stats.getItem(this.itemCategory,
												this.itemIndex).itemId].unlockGroup == 0) {
											if (((Walker) this.instance.mainHero()).stats.level >= EquipDatabase.items[((Walker) this.instance
													.mainHero()).stats.getItem(this.itemCategory, this.itemIndex).itemId].requiredLevel) {
												((Walker) this.instance.mainHero()).stats.equipItem(this.itemCategory,
														((Walker) this.instance.mainHero()).stats.getItem(this.itemCategory, this.itemIndex).itemId);
												GameResources.goods[((Walker) this.instance.mainHero()).stats.getItem(this.itemCategory,
														this.itemIndex).itemId].subtract(1);
												((Walker) this.instance.mainHero()).stats.rebuildItemLists();
												GameLoader.addMessage("\u88c5\u5907\u6210\u529f\uff01", true);
												this.itemMenuState = 1;
												break;
											}
											GameLoader.addMessage("\u7b49\u7ea7\u4e0d\u8db3\uff0c\u4e0d\u80fd\u88c5\u5907\u6b64\u7269\u54c1\uff01",
													true);
											break;
										}
										GameLoader.addMessage("\u8be5\u88c5\u5907\u9700\u8981\u89e3\u9501\u540e\u624d\u80fd\u4f7f\u7528\uff01",
												true);
										break;
									case 2 :
										this.itemMenuState = 6;
										this.sellCount = 0;
										break;
									default :
										break;
								}
								break;
							// Unlock needs gold of at least unlockPrice: the price is paid, the
							// locked item removed, and one reward added, picked by
							// GameUtil.randomBelow over the candidates UnlockRewards.getRewards
							// returns for the item's group.
							case 4 : {
								// 解锁装备，随机获得奖励物品
								if (((Walker) this.instance.mainHero()).stats.gold >= EquipDatabase.items[((Walker) this.instance
										.mainHero()).stats.getItem(this.itemCategory, this.itemIndex).itemId].unlockPrice) {
									((Walker) this.instance.mainHero()).stats.gold = ((Walker) this.instance.mainHero()).stats.gold
											- EquipDatabase.items[((Walker) this.instance.mainHero()).stats.getItem(this.itemCategory,
													this.itemIndex).itemId].unlockPrice;
									GameResources.goods[((Walker) this.instance.mainHero()).stats.getItem(this.itemCategory,
											this.itemIndex).itemId].subtract(1);
									int[] rewards;
									int rewardId = (rewards = UnlockRewards.getRewards(EquipDatabase.items[((Walker) this.instance
											.mainHero()).stats.getItem(this.itemCategory, this.itemIndex).itemId].unlockGroup))[GameUtil
											.randomBelow(rewards.length)];
									GameResources.goods[rewardId].add(1);
									((Walker) this.instance.mainHero()).stats.rebuildItemLists();
									GameLoader.addMessage(new StringBuffer().append("\u89e3\u9501\u6210\u529f\uff01\u83b7\u5f97")
											.append(GameResources.goods[rewardId].label).append("\uff01").toString(), true);
									this.itemMenuState = 1;
									break;
								}
								GameLoader.addMessage("\u91d1\u94b1\u4e0d\u8db3\uff0c\u65e0\u6cd5\u89e3\u9501\uff01", true);
								break;
							}
							// A sale happens only when the money is positive, which rules out a
							// count of 0 and any item priced below sellDivisor; otherwise the
							// dialog stays open.
							case 5 :
							case 6 : {
								int itemId = ((Walker) this.instance.mainHero()).stats.getItem(this.itemCategory, this.itemIndex).itemId;
								int money;
								if ((money = EquipDatabase.items[itemId].price / this.sellDivisor * this.sellCount) > 0) {
									GameResources.goods[itemId].subtract(this.sellCount);
									((Walker) this.instance.mainHero()).stats.addGold(money);
									((Walker) this.instance.mainHero()).stats.rebuildItemLists();
									GameLoader.addMessage("\u6210\u529f\u5356\u51fa\u9053\u5177\uff01", true);
									this.itemMenuState = 1;
								}
								break;
							}
							default :
								break;
						}
					}
					break handled;
				// Skills page: same split between the confirm path and the other keys as the
				// inventory page.
				case 4 :
					this.ap_menuPanel.update(4, -1);
					this.ap_scrollBar.update(15, -1);
					this.ap_levelMark.update(16, -1);
					this.ap_cursor.update(18, -1);
					this.ap_confirmDialog.update(9, -1);
					this.ap_hotkeyDialog.update(10, -1);
					if (!GameResources.isFireKey() && !GameResources.isLeftSoftKey()) {
						if (GameResources.isRightSoftKey()) {
							if (this.isPageFocused) {
								// Right soft while browsing resets the list but does not clear
								// keys, so the shared check below also drops focus; in the dialogs
								// it clears keys and only closes the dialog.
								switch (this.skillMenuState) {
									case 0 :
										this.scrollOffset = 0;
										this.skillMenuState = 0;
										this.skillIndex = 0;
										break;
									case 1 :
										GameResources.clearKeys();
										this.skillMenuState = 0;
										break;
									case 2 :
										GameResources.clearKeys();
										this.skillMenuState = 0;
										break;
									default :
										break;
								}
							}
							break handled;
						}
						if (GameResources.isDownKey()) {
							if (!this.isPageFocused) {
								GameResources.clearKeys();
								this.isPageFocused = true;
								this.scrollOffset = 0;
								this.skillMenuState = 0;
								this.skillIndex = 0;
								return;
							}
							if (this.isPageFocused) {
								switch (this.skillMenuState) {
									case 0 :
										GameResources.clearKeys();
										// Down stops at skillIndex 2, the last of the three rows
										// shown, and restarts the description scroll.
										if (this.skillIndex < 2) {
											this.skillIndex++;
											if (this.skillIndex >= 3 - this.scrollMargin && this.scrollOffset + 3 < 3) {
												this.scrollOffset++;
											}
											this.skillDescScrollY = 0;
										}
										break;
									default :
										break;
								}
							}
							break handled;
						}
						if (GameResources.isUpKey()) {
							if (this.isPageFocused) {
								switch (this.skillMenuState) {
									case 0 :
										GameResources.clearKeys();
										// Up mirrors down; from the first skill with no scroll it
										// gives up focus.
										if (this.scrollOffset > 0) {
											if (this.skillIndex - this.scrollOffset <= this.scrollMargin) {
												this.scrollOffset--;
											}
											this.skillIndex--;
											this.skillDescScrollY = 0;
											break;
										}
										if (this.skillIndex > 0) {
											this.skillIndex--;
											this.skillDescScrollY = 0;
											break;
										}
										this.isPageFocused = false;
										break;
									default :
										break;
								}
							}
							break handled;
						}
						// Left only acts in the binding dialog, cycling the key slot backwards
						// from 0 to 3.
						if (GameResources.isLeftKey()) {
							if (this.isPageFocused) {
								switch (this.skillMenuState) {
									case 2 :
										GameResources.clearKeys();
										this.hotkeyIndex--;
										if (this.hotkeyIndex < 0) {
											this.hotkeyIndex = 3;
										}
										break;
									default :
										break;
								}
							}
							break handled;
						}
						if (GameResources.isRightKey() && this.isPageFocused) {
							switch (this.skillMenuState) {
								case 0 :
									GameResources.clearKeys();
									// Right while browsing opens the binding dialog; inside it,
									// right cycles the key slot forwards.
									this.skillMenuState = 2;
									break;
								case 2 :
									GameResources.clearKeys();
									this.hotkeyIndex++;
									if (this.hotkeyIndex > 3) {
										this.hotkeyIndex = 0;
									}
									break;
								default :
									break;
							}
						}
						break handled;
					}
					GameResources.clearKeys();
					if (!this.isPageFocused) {
						this.isPageFocused = true;
						this.scrollOffset = 0;
						this.skillMenuState = 0;
						this.skillIndex = 0;
						return;
					}
					if (this.isPageFocused) {
						switch (this.skillMenuState) {
							case 0 : {
								GameResources.clearKeys();
								Upgrade skill = ((Walker) this.instance.mainHero()).stats.skills[this.skillIndex];
								// An upgrade is offered for skill kinds up to 10 whose level is
								// below the table's maxLevel; every other skill gets the same
								// refusal message.
								if (skill.kind <= 10 && skill.level < SharedData.skills[skill.kind].maxLevel) {
									this.skillMenuState = 1;
									break;
								}
								GameLoader.addMessage("\u6280\u80fd\u5df2\u5230\u6700\u9ad8\u7b49\u7ea7\uff0c\u65e0\u6cd5\u5347\u7ea7\uff01", true);
								break;
							}
							case 1 : {
								GameResources.clearKeys();
								PlayerStats player = ((Walker) this.instance.mainHero()).stats;
								// Gold is checked before level, so a hero short of both sees the
								// gold message; on success the price is paid and levelUp is
								// called.
								if (player.gold >= player.skills[this.skillIndex].getPrice()) {
									if (player.level >= player.skills[this.skillIndex].getRequiredLevel()) {
										player.gold = player.gold - player.skills[this.skillIndex].getPrice();
										player.skills[this.skillIndex].levelUp();
										this.skillMenuState = 0;
										GameLoader.addMessage("\u6210\u529f\u5b66\u4e60\u9b54\u6cd5\uff01", true);
										break;
									}
									GameLoader.addMessage("\u7b49\u7ea7\u4e0d\u8db3\uff0c\u65e0\u6cd5\u5b66\u4e60\u9b54\u6cd5\uff01", true);
									break;
								}
								GameLoader.addMessage("\u91d1\u94b1\u4e0d\u8db3\uff0c\u65e0\u6cd5\u5b66\u4e60\u9b54\u6cd5\uff01", true);
								break;
							}
							// Binding needs a learned skill (level above 0). The first key slot
							// among 0 to 3 already holding this skill is cleared, then the chosen
							// slot is set, overwriting any other skill that was there.
							case 2 : {
								GameResources.clearKeys();
								if (((Walker) this.instance.mainHero()).stats.skills[this.skillIndex].level > 0) {
									// 清除该技能原有的快捷键
									for (int i = 0; i < 4; i++) {
										if (((Walker) this.instance.mainHero()).stats.skillBindings[i] == this.skillIndex) {
											((Walker) this.instance.mainHero()).stats.skillBindings[i] = -1;
											break;
										}
									}
									((Walker) this.instance.mainHero()).stats.skillBindings[this.hotkeyIndex] = this.skillIndex;
									this.skillMenuState = 0;
									GameLoader.addMessage("\u8bbe\u7f6e\u6210\u529f\uff01", true);
									break;
								}
								GameLoader.addMessage("\u9b54\u6cd5\u672a\u5b66\u4e60\uff0c\u4e0d\u80fd\u8bbe\u7f6e\u5feb\u6377\u952e\uff01", true);
								break;
							}
							default :
								break;
						}
					}
					break handled;
				// Quests page: quests can be browsed but have no confirm action.
				case 5 :
					this.ap_menuPanel.update(5, -1);
					this.ap_scrollBar.update(15, -1);
					this.ap_highlight.update(20, -1);
					if (!GameResources.isFireKey() && !GameResources.isLeftSoftKey()) {
						if (GameResources.isDownKey()) {
							GameResources.clearKeys();
							if (!this.isPageFocused) {
								this.isPageFocused = true;
								this.scrollOffset = 0;
								this.questIndex = 0;
								this.questDescScrollY = 0;
								return;
							}
							if (this.isPageFocused) {
								// Down stops at the last quest and scrolls when the new index
								// exceeds 2 - scrollMargin and quests remain beyond the three
								// shown.
								if (this.questIndex < ((Walker) this.instance.mainHero()).stats.activeQuests.size() - 1) {
									this.questIndex++;
									if (this.questIndex > 2 - this.scrollMargin
											&& this.scrollOffset + 3 < ((Walker) this.instance.mainHero()).stats.activeQuests.size()) {
										this.scrollOffset++;
									}
								}
								this.questDescScrollY = 0;
							}
							break handled;
						}
						if (GameResources.isUpKey()) {
							GameResources.clearKeys();
							if (this.isPageFocused) {
								// Up scrolls back when the cursor enters the top margin, otherwise
								// moves, and from the first quest gives up focus.
								if (this.scrollOffset > 0) {
									if (this.questIndex - this.scrollOffset <= this.scrollMargin) {
										this.scrollOffset--;
									}
									this.questIndex--;
								} else if (this.questIndex > 0) {
									this.questIndex--;
								} else {
									this.isPageFocused = false;
								}
								this.questDescScrollY = 0;
							}
						}
						break handled;
					}
					// Confirm only gives focus on this page.
					GameResources.clearKeys();
					if (!this.isPageFocused) {
						this.isPageFocused = true;
						this.scrollOffset = 0;
						this.questIndex = 0;
						this.questDescScrollY = 0;
					}
					break handled;
				// Shop page: 24 visible cells in rows of 6.
				case 6 :
					this.ap_menuPanel.update(6, -1);
					this.ap_scrollBar.update(15, -1);
					this.ap_tradeDialog.update(11, -1);
					this.ap_cursor.update(18, -1);
					this.ap_itemCursor.update(17, -1);
					if (!GameResources.isLeftSoftKey() && !GameResources.isFireKey()) {
						if (GameResources.isDownKey()) {
							GameResources.clearKeys();
							if (!this.isPageFocused) {
								this.isPageFocused = true;
								this.shopState = 0;
								this.shopIndex = 0;
								this.scrollOffset = 0;
								this.shopDescScrollY = 0;
								return;
							}
							if (this.isPageFocused) {
								switch (this.shopState) {
									case 0 :
										// Down moves a full row of 6 when one exists below; it
										// scrolls when the new row exceeds 3 - scrollMargin and
										// items remain past the 24 shown, so with 82 items index
										// 18 to 24 gives row 4 > 2 and scrollOffset 6.
										if (this.shopIndex < this.shopItems.length - 6) {
											this.shopIndex += 6;
											if (this.shopIndex / 6 > 3 - this.scrollMargin && this.scrollOffset + 24 < this.shopItems.length) {
												this.scrollOffset += 6;
											}
											this.shopDescScrollY = 0;
										}
										break;
									default :
										break;
								}
							}
							break handled;
						}
						// Right soft closes the buy dialog; while browsing it is left to the
						// shared check, which drops focus.
						if (GameResources.isRightSoftKey()) {
							if (this.isPageFocused) {
								switch (this.shopState) {
									case 1 :
										GameResources.clearKeys();
										this.shopState = 0;
										break;
									default :
										break;
								}
							}
							break handled;
						}
						if (GameResources.isLeftKey()) {
							if (this.isPageFocused) {
								switch (this.shopState) {
									case 0 :
										GameResources.clearKeys();
										// Left stops at column 0; in the buy dialog the count
										// floors at 0.
										if (this.shopIndex % 6 != 0) {
											this.shopIndex--;
											this.shopDescScrollY = 0;
										}
										break;
									case 1 :
										GameResources.clearKeys();
										this.buyCount--;
										if (this.buyCount < 0) {
											this.buyCount = 0;
										}
										break;
									default :
										break;
								}
							}
							break handled;
						}
						if (GameResources.isRightKey()) {
							if (this.isPageFocused) {
								switch (this.shopState) {
									case 0 :
										GameResources.clearKeys();
										// Right stops at column 5 and at the last item; the buy
										// count caps at 99.
										if (this.shopIndex % 6 < 5 && this.shopIndex < this.shopItems.length - 1) {
											this.shopIndex++;
											this.shopDescScrollY = 0;
										}
										break;
									case 1 :
										GameResources.clearKeys();
										this.buyCount++;
										if (this.buyCount > 99) {
											this.buyCount = 99;
										}
										break;
									default :
										break;
								}
							}
							break handled;
						}
						if (GameResources.isUpKey()) {
							GameResources.clearKeys();
							if (this.isPageFocused) {
								switch (this.shopState) {
									case 0 :
										// Up scrolls back when the cursor enters the top margin;
										// from the top row with no scroll it leaves the switch by
										// break leaveFocus, which clears focus.
										if (this.scrollOffset / 6 > 0) {
											if (this.shopIndex / 6 - this.scrollOffset / 6 <= this.scrollMargin) {
												this.scrollOffset -= 6;
											}
											this.shopIndex -= 6;
											this.shopDescScrollY = 0;
											break;
										}
										if (this.shopIndex / 6 > 0) {
											this.shopIndex -= 6;
											this.shopDescScrollY = 0;
											break;
										}
										break leaveFocus;
									default :
										break;
								}
							}
						}
						break handled;
					}
					GameResources.clearKeys();
					if (!this.isPageFocused) {
						this.isPageFocused = true;
						this.shopState = 0;
						this.shopIndex = 0;
						this.scrollOffset = 0;
						this.shopDescScrollY = 0;
						return;
					}
					if (this.isPageFocused) {
						switch (this.shopState) {
							case 0 :
								// Confirm opens the buy dialog with a count of 1; confirming again
								// compares the cost with gold.
								this.shopState = 1;
								this.buyCount = 1;
								break;
							case 1 : {
								int cost;
								if ((cost = EquipDatabase.items[this.shopItems[this.shopIndex]].price * this.buyCount) > ((Walker) this.instance
										.mainHero()).stats.gold) {
									GameLoader.addMessage("\u91d1\u94b1\u4e0d\u8db3\uff01", true);
									break;
								}
								// A cost of 0 does nothing and keeps the dialog open; otherwise
								// gold is reduced, goods increased by the count and the dialog
								// closed.
								if (cost > 0) {
									((Walker) this.instance.mainHero()).stats.addGold(-cost);
									GameResources.goods[this.shopItems[this.shopIndex]].add(this.buyCount);
									this.shopState = 0;
									GameLoader.addMessage("\u8d2d\u4e70\u6210\u529f\uff01", true);
								}
								break;
							}
							default :
								break;
						}
					}
					break handled;
				default :
					break handled;
			}
			// Reached only by leaving the switch without the handled label.
			this.isPageFocused = false;
		}
		// 左右切换菜单页
		if (!this.isPageFocused && this.pageState >= 2 && this.pageState <= 6) {
			// Page switching needs an unfocused page between 2 and 6 and wraps: left from 2 goes
			// to 6, right from 6 to 2.
			if (GameResources.isLeftKey()) {
				GameResources.clearKeys();
				this.pageState--;
				if (this.pageState < 2) {
					this.pageState = 6;
				}
				// Entering the inventory rebuilds the item lists and entering quests rebuilds the
				// active quest list, so those pages read current data.
				if (this.pageState == 3) {
					((Walker) this.instance.mainHero()).stats.rebuildItemLists();
				}
				if (this.pageState == 5) {
					((Walker) this.instance.mainHero()).stats.rebuildActiveQuests();
				}
				// scrollOffset is shared by all pages, so it restarts on every switch.
				this.scrollOffset = 0;
			} else if (GameResources.isRightKey()) {
				GameResources.clearKeys();
				this.pageState++;
				if (this.pageState > 6) {
					this.pageState = 2;
				}
				if (this.pageState == 3) {
					((Walker) this.instance.mainHero()).stats.rebuildItemLists();
				}
				if (this.pageState == 5) {
					((Walker) this.instance.mainHero()).stats.rebuildActiveQuests();
				}
				this.scrollOffset = 0;
			}
		}
		// Right soft is the back key while the menu is open or opening: a focused page loses focus
		// first, an unfocused one starts the closing animation.
		if (GameResources.isRightSoftKey() && this.pageState != -1 && this.pageState != 1) {
			GameResources.clearKeys();
			if (this.isPageFocused) {
				this.isPageFocused = false;
				return;
			}
			this.pageState = 1;
		}
	}

	/**
	 * Creates the text renderer, every animation player and image, and the fixed tables; called
	 * once from the constructor.
	 */
	private void loadImages() {
		this.textRenderer = new TextRenderer();
		this.textRenderer.init();
		// Most players load the same resource and differ only in the sequence ids later passed to
		// update.
		this.ap_menuPanel = new AnimationPlayer(this.ap_menuPanel, "/UI_con01");
		this.ap_bag = new AnimationPlayer(this.ap_bag, "/N00");
		this.ap_levelMark = new AnimationPlayer(this.ap_levelMark, "/UI_con01");
		this.ap_scrollBar = new AnimationPlayer(this.ap_scrollBar, "/UI_con01");
		this.ap_itemCursor = new AnimationPlayer(this.ap_itemCursor, "/UI_con01");
		this.ap_cursor = new AnimationPlayer(this.ap_cursor, "/UI_con01");
		this.ap_optionCursor = new AnimationPlayer(this.ap_optionCursor, "/UI_con01");
		this.ap_highlight = new AnimationPlayer(this.ap_highlight, "/UI_con01");
		this.ap_confirmDialog = new AnimationPlayer(this.ap_confirmDialog, "/UI_con01");
		this.ap_hotkeyDialog = new AnimationPlayer(this.ap_hotkeyDialog, "/UI_con01");
		this.ap_tradeDialog = new AnimationPlayer(this.ap_tradeDialog, "/UI_con01");
		this.ap_choiceDialog = new AnimationPlayer(this.ap_choiceDialog, "/UI_con01");
		this.ap_itemMenu = new AnimationPlayer(this.ap_itemMenu, "/UI_con01");
		this.ap_savePanel = new AnimationPlayer(this.ap_savePanel, "/UI_con01");
		this.ap_saveCursor = new AnimationPlayer(this.ap_saveCursor, "/UI_con01");
		this.ap_overwriteDialog = new AnimationPlayer(this.ap_overwriteDialog, "/UI_con01");
		this.ap_helpPanel = new AnimationPlayer(this.ap_helpPanel, "/UI_con01");
		// imgSkillBound is read as one row of square cells and imgEquipments as a grid seven cells
		// wide.
		this.imgSkillBound = GameUtil.loadImage("/f_000");
		this.imgEquipments = GameUtil.loadImage("/f_001");

		// Four key hint players with their flags, all off at the start.
		this.ap_keyHints = new AnimationPlayer[4];
		this.keyHintsActive = new boolean[4];
		for (int i = 0; i < this.ap_keyHints.length; i++) {
			this.ap_keyHints[i] = new AnimationPlayer(this.ap_keyHints[i], "/A12");
			this.keyHintsActive[i] = false;
		}

		// Six names lined up by index with the start tiles below.
		this.mapNames = new String[] { "Map00", "Map51", "Map21", "Map16", "Map05", "Map11" };
		this.mapStartTiles = new int[][] { { 2, 16 }, { 12, 28 }, { 2, 8 }, { 15, 23 }, { 3, 20 }, { 7, 18 } };
		this.ap_shopFrame = new AnimationPlayer(this.ap_shopFrame, "/UI_con01");
		this.ap_npcBuyDialog = new AnimationPlayer(this.ap_npcBuyDialog, "/UI_con01");
		this.npcShopState = -1;
		// 82 ids fill 14 rows of 6, the last one partly, so the shop grid scrolls.
		this.shopItems = new int[] { 120, 121, 122, 123, 124, 125, 126, 127, 128, 129, 0, 1, 2, 5, 6, 7, 10, 11, 12, 15,
				16, 17, 20, 21, 22, 25, 26, 27, 30, 31, 32, 35, 36, 37, 40, 41, 42, 45, 46, 47, 50, 51, 52, 55, 56, 57,
				60, 61, 62, 65, 66, 67, 70, 71, 72, 75, 76, 77, 80, 81, 82, 85, 86, 87, 90, 91, 92, 95, 96, 97, 100,
				101, 102, 105, 106, 107, 110, 111, 112, 115, 116, 117 };
		this.ap_levelUpEffect = new AnimationPlayer(this.ap_levelUpEffect, "/A27");
		this.isLevelUpPlaying = false;
		this.levelUpCount = 0;
		// Compared with the map's mapName by exact string equality when saving.
		this.noSaveMaps = new String[] { "Map04.map", "Map06.map", "Map25.map", "Map20.map", "Map10.map", "Map15.map",
				"Map30.map", "Map35.map", "Map40.map", "Map45.map", "Map50.map" };
	}

	/**
	 * Drops any previous minimap before asking the map to build a new one with argument 2.
	 */
	public final void buildMinimap() {
		this.releaseMinimap();
		this.minimap = this.instance.map.createMinimap(2);
	}

	/**
	 * Clears the reference so a later buildMinimap can replace it; nothing else is released here.
	 */
	public final void releaseMinimap() {
		if (this.minimap != null) {
			this.minimap = null;
		}
	}
}
