/*
 * Holds shared static game state: fonts, screen size, dialog and story flags, key input, loaded
 * data tables and save-slot summaries. loadAll runs once and reads goods, quests, NPCs, enemies,
 * skills, monsters and chests from binary resources in a fixed order. Each table is followed by a
 * hook that runs only if that table was read completely. Most table files start with a skipped UTF
 * string and an int count. The save record stores are probed last. The key helpers classify
 * currentKey against negative codes and keypad constants.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;

public final class GameResources {
	
	public final static Font smallFont	   = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Depends on smallFont on the line above being set first, because static fields initialize in
	 * textual order.
	 */
	public final static int smallFontHeight = smallFont.getHeight();
	public static Font largeFont;    // 大字体

	static {
		// 调用结果不保存
		smallFont.charWidth('\u554a');
		largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	}

	public static long startTime;

    public static String[] textLines;
    public static int[] textColors;
    public static int[] colorPositions;

    public static boolean speechShown = false;
    public static boolean choiceShown;
    
    public static String[] labels;
    
    public static boolean storyShown;

    public static int storyX;
    public static int storyY;

    public static boolean captureKeys;
	public static int capturedKey;
	public static boolean scriptIdle;
	
	public static int currentKey;
	
	/**
	 * Default logical screen size. Stage scales its camera clip from these values, so 50 percent
	 * of the width gives 120 pixels.
	 */
	public static int screenWidth = 240;
	public static int screenHeight = 320;


	public static Vector screenEffects = new Vector();
    public static Walker mainHero;


	public static Vector pendingQueue = new Vector();

	public static Dialog currentDialog;

    public static int dialogDelay = 2000;
    public static boolean dialogShown;


    public static StringPair[] npcEntries;

    public static int cameraTargetId;

    public static int mapCount;

    public static int sceneCount;

    public static boolean musicEnabled = false;

    public static Hashtable globalVariables = new Hashtable();
    public static Quest[] quests;
    public static Counter[] goods;

    /**
     * Save stores are named by appending the slot index, giving rpg_zpx_mid_ds0 through
     * rpg_zpx_mid_ds2 for three slots.
     */
    public static String recordPrefix = "rpg_zpx_mid_ds";

    /**
     * Set at the start of loadAll, so a second call returns at once even if the first one failed
     * partway.
     */
    private static boolean initialized;

    private static void loadEnemies() {
        try {
            // Each enemy record holds a name, a skipped string, kind, variant, exp, an animation
            // name and a death script. Each ItemInfo is built with its array index.
            DataInputStream stream = GameUtil.openResource("/" + Debug.enemyFile + ".bin");
            stream.readUTF();
            int count = stream.readInt();
            enemyTypes = new ItemInfo[count];

            for(int v = 0; v < count; v++)
            {
                enemyTypes[v] = new ItemInfo(v);
                ItemInfo item = enemyTypes[v];
                item.name = stream.readUTF();
                stream.readUTF();
                item.kind = stream.readInt();
                item.variant = stream.readInt();
                item.exp = stream.readInt();
                item.animName = stream.readUTF();
                item.deathScript = stream.readUTF();
            }

            stream.close();
            // Reached only if every record was read. Any exception returns quietly, which skips
            // ItemIndex.build and can leave null entries after the failing record.
            ItemIndex.build();
        } catch (Exception e) {
            return;
        }
    }

    private static void loadNpcs() {
        try {
            DataInputStream stream = GameUtil.openResource("/" + Debug.npcFile + ".bin");
            stream.readUTF();
            int count = stream.readInt();
            npcEntries = new StringPair[count];

            for(int i = 0; i < count; i++) {
                // Each entry is three consecutive UTF strings. HeroData.load runs only when all of
                // them were read.
                npcEntries[i] = new StringPair(stream.readUTF(), stream.readUTF(), stream.readUTF());
            }

            stream.close();
            HeroData.load();
        } catch (Exception e) {
            return;
        }
    }

    private static void loadQuests() {
        try {
            DataInputStream stream = GameUtil.openResource("/" + Debug.questFile + ".bin");
            stream.readUTF();
            int count = stream.readInt();
            quests = new Quest[count];

            for(int i = 0; i < count; i++) {
                // Each quest reads two ints and then two strings, in the constructor's argument
                // order.
                quests[i] = new Quest(stream.readInt(), stream.readInt(), stream.readUTF(), stream.readUTF());
            }

            stream.close();
            MissionData.load();
        } catch (Exception e) {
            return;
        }
    }

    public static TreasureChest[] boxes;

    private static void loadBoxes() {
        try {
            DataInputStream stream = GameUtil.openResource("/" + Debug.chestFile + ".bin");
            stream.readUTF();
            int count = stream.readInt();
            boxes = new TreasureChest[count];
            if (Debug.enabled) {
                System.out.println("load box sum " + boxes.length);
            }
            for(int i = 0; i < boxes.length; i++) {
                boxes[i] = new TreasureChest();
                // Each chest reads its own fields from the shared stream, so the chests must be
                // read in file order.
                boxes[i].load(stream);
            }
            stream.close();
        } catch (Exception e) {
            // A failed load leaves an empty array, so code that loops over boxes still runs.
            boxes = new TreasureChest[0];
        }
    }

    public static void loadAll() {
        if (initialized) return;

        initialized = true;
        // Runs before any table file is opened. Each loader below catches its own exceptions, so
        // one failing table does not stop the later ones.
        Debug.init();

        try {
            DataInputStream stream = GameUtil.openResource("/" + Debug.goodsFile + ".bin");
            stream.readUTF();
            int count = stream.readInt();
            goods = new Counter[count];

            for(int i = 0; i < count; i++) {
                goods[i] = new Counter(i, stream.readUTF());
            }

            stream.close();
            // Runs only after the whole goods list was read; a failure skips it silently.
            EquipDatabase.loadItems();
        } catch (Exception e) {
        }

        loadQuests();
        loadNpcs();
        loadEnemies();

        String path = "/Magic.bin";

        try {
            // Uses the same class-relative lookup of an absolute path that openResource performs.
            DataInputStream stream = new DataInputStream(path.getClass().getResourceAsStream(path));
            int byteCount = stream.readInt();
            SharedData.headerBytes = new int[byteCount];
            
            for(int i = 0; i < SharedData.headerBytes.length; i++)
                SharedData.headerBytes[i] = stream.readByte();
            
            int slotCount = stream.readInt();
            SharedData.skills = new Slot[slotCount];
            
            for(int i = 0; i < slotCount; i++) {
                Slot slot = new Slot();
                // Unused fields are still read and discarded to keep the stream aligned, so the
                // order of reads must match the file layout exactly.
                stream.readInt();
                stream.readUTF();
                slot.description = stream.readUTF();
                slot.base = stream.readInt();
                stream.readInt();
                stream.readInt();
                stream.readInt();
                slot.bonus1 = stream.readInt();
                slot.bonus2 = stream.readInt();
                slot.bonus3 = stream.readInt();
                slot.bonus4 = stream.readInt();
                slot.bonus5 = stream.readInt();
                slot.growth = stream.readInt();
                stream.readByte();
                stream.readByte();
                stream.readByte();
                slot.requiredLevel = stream.readInt();
                slot.price = stream.readInt();
                slot.iconIndex = stream.readByte();
                slot.maxLevel = stream.readByte();
                
                SharedData.skills[i] = slot;
            }
            stream.close();
        } catch (Exception e) {
            // Unlike the other tables, a failure here prints a stack trace, and SharedData.skills
            // may be left partly filled.
            e.printStackTrace();
        }

        MonsterTable.load();
        loadBoxes();

        // Probes every save slot after all tables have loaded. With slotCount 3, the stores ending
        // in 0, 1 and 2 are checked.
        for(int i = 0; i < slotCount; i++) {
            slotUsed[i] = loadSaveSlot(i, recordPrefix + i);
        }
    }

    /**
     * Must stay above the three arrays. Static fields initialize in textual order, so if this line
     * moved below them it would still be 0 when they are sized, giving empty arrays.
     */
    private static int slotCount = 3;
    public static boolean[] slotUsed = new boolean[slotCount];
    public static String[] slotDates = new String[slotCount];
	public static String[] slotTimes = new String[slotCount];


    private static boolean loadSaveSlot(int index, String storeName) {
        try {
            // Opening with create set to false throws if the store is missing. That sends control
            // to the catch before the second open, which uses create set to true, could make an
            // empty store.
            RecordStore.openRecordStore(storeName, false).closeRecordStore();
            RecordStore store = RecordStore.openRecordStore(storeName, true);
            // Record 1 holds the slot's date string followed by its time string. A store without
            // record 1 also ends up in the catch.
            byte[] record = store.getRecord(1);
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(record));
            slotDates[index] = stream.readUTF();
            slotTimes[index] = stream.readUTF();
            if (Debug.enabled)
                System.out.println(storeName + " exists:" + slotDates[index]);
            store.closeRecordStore();
            return true;
        } catch (Exception e) {
            // A missing or unreadable slot shows a placeholder date and an empty time, and is
            // reported as unused.
            slotDates[index] = "无记录";
            slotTimes[index] = "";
            return false;
        }
    }



    public static ItemInfo[] enemyTypes;


    public static void setFrameRate(int fps) {
        // Turns frames per second into a per-frame delay in milliseconds: 20 gives 50 and 15 gives
        // 66, while 0 throws ArithmeticException.
        Debug.frameDelay = 1000 / fps;
    }

    public static int normalizeKey(int keyCode) {
        // Returns -1 through -7 and the twelve keypad codes unchanged, and maps every other code
        // to 0.
        switch(keyCode) {
            case -7:
                return -7;
            case -6:
                return -6;
            case -5:
                return -5;
            case -4:
                return -4;
            case -3:
                return -3;
            case -2:
                return -2;
            case -1:
                return -1;
            case Canvas.KEY_POUND:
                return Canvas.KEY_POUND;
            case Canvas.KEY_STAR:
                return Canvas.KEY_STAR;
            case Canvas.KEY_NUM0:
                return Canvas.KEY_NUM0;
            case Canvas.KEY_NUM1:
                return Canvas.KEY_NUM1;
            case Canvas.KEY_NUM2:
                return Canvas.KEY_NUM2;
            case Canvas.KEY_NUM3:
                return Canvas.KEY_NUM3;
            case Canvas.KEY_NUM4:
                return Canvas.KEY_NUM4;
            case Canvas.KEY_NUM5:
                return Canvas.KEY_NUM5;
            case Canvas.KEY_NUM6:
                return Canvas.KEY_NUM6;
            case Canvas.KEY_NUM7:
                return Canvas.KEY_NUM7;
            case Canvas.KEY_NUM8:
                return Canvas.KEY_NUM8;
            case Canvas.KEY_NUM9:
                return Canvas.KEY_NUM9;
            default:
                return 0;
        }
    }

	public static final boolean isUpKey() {
		if (currentKey == -1 || currentKey == Canvas.KEY_NUM2)
			return true;
		else
			return false;
	}
	
	public static final boolean isDownKey() {
		if (currentKey == -2 || currentKey == Canvas.KEY_NUM8)
			return true;
		else
			return false;
	}
	
	public static final boolean isLeftKey() {
		if (currentKey == -3 || currentKey == Canvas.KEY_NUM4)
			return true;
		else
			return false;
	}
	
	public static final boolean isRightKey() {
		if (currentKey == -4 || currentKey == Canvas.KEY_NUM6)
			return true;
		else
			return false;
	}
	
	public static final boolean isFireKey() {
		if (currentKey == -5 || currentKey == Canvas.KEY_NUM5)
			return true;
		else
			return false;
	}
	
	public static final boolean isConfirmKey() {
		// Accepts the fire codes plus -6, so a press of -6 satisfies both this method and
		// isLeftSoftKey.
		if (currentKey == -5 || currentKey == Canvas.KEY_NUM5 || currentKey == -6)
			return true;
		else
			return false;
	}

	public static final boolean isLeftSoftKey() {
		if (currentKey == -6)
			return true;
		else
			return false;
	}
	
	public static final boolean isRightSoftKey() {
		if (currentKey == -7)
			return true;
		else
			return false;
	}
	
	public static final boolean isStarKey() {
		if (currentKey == Canvas.KEY_STAR)
			return true;
		else
			return false;
	}
	
	public static final boolean isPoundKey() {
		if (currentKey == Canvas.KEY_POUND)
			return true;
		else
			return false;
	}
	
	public static void clearKeys() {
		// Empties the shared pressed-key queue as well as the current key, so no buffered press is
		// handled after this call.
		GameScreen.pressedKeys.removeAllElements();
		currentKey = 0;
	}
}
