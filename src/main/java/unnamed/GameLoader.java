/*
 * Static helpers that connect script execution to the shared game state held in GameResources:
 * lookups of counters, quests and named attributes, text expansion and colour-coded layout for
 * speech panels, trigger registration on a map, and reading and writing save slots. Attribute
 * lookup goes through the global table, then the context's globals, then its locals, and
 * resolveEntry falls back to the counter array last. expandText uses that same lookup to replace
 * bracketed names before layoutText wraps the result, and startSpeech relies on the line and
 * colour arrays that layoutText fills. loadSave reads one record field by field in a fixed order,
 * so any change to what is stored must keep the same sequence.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class GameLoader {
	/**
	 * Linear scan of the goods array by label that skips null slots; returns the first match, or
	 * null when none matches.
	 */
	public static Counter findEntry(String name) {
		Counter entry = null;
		for (int i = 0; i < GameResources.goods.length; i++) {
			if (GameResources.goods[i] != null
					&& GameResources.goods[i].label.equals(name)) {
				entry = GameResources.goods[i];
				break;
			}
		}
		return entry;
	}

	/**
	 * Returns the first quest whose title equals name, or null when the loop finds none.
	 */
	public static Quest findQuest(String name) {
		Quest item = null;
		for (int i = 0; i < GameResources.quests.length; i++) {
			if (GameResources.quests[i].title.equals(name)) {
				item = GameResources.quests[i];
				break;
			}
		}
		return item;
	}

	public static Quest getQuest(int index) {
		Quest item = null;
		// Only the upper bound is checked; an index at or past the end yields null.
		if (index < GameResources.quests.length) {
			item = GameResources.quests[index];
		}
		return item;
	}

	public static Attribute getNamedEntry(String key) {
		// The global table returns null for an absent key, which findEntryIn treats as "keep
		// searching".
		return (Attribute) GameResources.globalVariables.get(key);
	}

	/**
	 * The first hit wins in the order global table, env.globals, env.locals, so a global attribute
	 * hides a local one with the same name.
	 */
	protected static Attribute findEntryIn(ScriptContext env, String key) {
		Attribute variable = getNamedEntry(key);
		if (variable == null) {
			for (int i = 0; i < env.globals.size(); i++) {
				if (((Attribute) env.globals.elementAt(i)).name.equals(key)) {
					variable = (Attribute) env.globals.elementAt(i);
					break;
				}
			}
			if (variable == null) {
				for (int i = 0; i < env.locals.size(); i++) {
					if (((Attribute) env.locals.elementAt(i)).name.equals(key)) {
						variable = (Attribute) env.locals.elementAt(i);
						break;
					}
				}
			}

		}
		return variable;
	}

	public static ValueListener resolveEntry(ScriptContext env, String key) {
		ValueListener entry = null;
		// Attribute and Counter results are both held as a ValueListener, so callers get whichever
		// matched first and attributes take precedence.
		entry = findEntryIn(env, key);
		if (entry == null) {
			entry = findEntry(key);
		}
		return entry;
	}

	public static void layoutText(ScriptContext env, String rawText, int width) {
		final String text = expandText(env, rawText);

		// Two passes: the first counts colour-code characters to size both colour arrays exactly,
		// and the second strips those characters, recording for each one its colour and where it
		// takes effect in the stripped text.
		int codeCount = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (ColorCode.indexOfCode(c) != -1) {
				codeCount++;
			}
		}
		GameResources.textColors = new int[codeCount];
		GameResources.colorPositions = new int[codeCount];
		int codeIndex = 0;
		final StringBuffer plainText = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			final int colorIndex = ColorCode.indexOfCode(c);
			if (colorIndex != -1) {
				GameResources.textColors[codeIndex] = ColorCode.colors[colorIndex];
				// i - codeIndex converts to a stripped-text index: with codes at expanded indexes
				// 1 and 4, the recorded positions are 1 and 3, because one code had already been
				// removed before the second.
				GameResources.colorPositions[codeIndex] = i - codeIndex;
				codeIndex++;
			} else {
				plainText.append(c);
			}
		}
		// Wrapping works on the stripped text, so line widths ignore the code characters.
		GameResources.textLines = GameUtil.wrapText(
				GameResources.smallFont, plainText.toString(), width);
		for (int i = 0; i < GameResources.textLines.length; i++) {
			if (Debug.enabled) {
				System.out
						.println(GameResources.textLines[i]);
			}
		}
	}

	/**
	 * 替换文本中的变量
	 */
	public static String expandText(ScriptContext env, String text) {
		if (text.indexOf('[') == -1) {
			return text; // 不含有变量
		}
		final StringBuffer buf = new StringBuffer();
		// Text before the first '[' is copied unchanged; afterwards each ']' appends the value of
		// the name since the last '[', and each later '[' appends the literal text between the
		// previous ']' and itself.
		int openIndex = text.indexOf('[');
		int closeIndex = 0;
		buf.append(text.substring(0, openIndex));
		for (int i = openIndex + 1; i < text.length(); i++) {
			if (text.charAt(i) == ']') {
				closeIndex = i;
				final String varName = text.substring(openIndex + 1, closeIndex);
				final Attribute var = GameLoader.findEntryIn(env, varName);
				buf.append(var.getValue());
			}
			if (text.charAt(i) == '[') {
				openIndex = i;
				buf.append(text.substring(closeIndex + 1, openIndex));
			}
		}
		// The tail after the last ']' closes the result; e.g. "Hi [n], bye" with n = 5 becomes "Hi
		// " + "5" + ", bye".
		buf.append(text.substring(text.lastIndexOf(']') + 1));
		return buf.toString();
	}

	public static void addMessage(String msg, boolean needWait) {
		GameResources.pendingQueue.addElement(new MessageBox(msg,
				needWait));
	}

	public static void startSpeech(ScriptContext env, int layoutMode,
			String content) {
		// A negative layoutMode skips layout and reuses the textLines and colour arrays already in
		// GameResources.
		if (layoutMode > -1) {
			layoutText(env, content, GameScreen.PANEL_SMALL_WIDTH);
		}
		GameResources.speechShown = true;
		// Reveal restarts from the first character, and lines per page come from integer division,
		// e.g. a panel 60 high with a 12-pixel font gives 5.
		GameScreen.charsRevealed = 0;
		GameResources.clearKeys();
		GameScreen.linesPerPage = GameScreen.PANEL_SMALL_HEIGHT
				/ GameResources.smallFontHeight;
	}

	// trigger event for role
	public static void addEvent(TileMap map, int x, int y, int width,
			int height, int type, boolean turnTo, String script, int npcId,
			boolean once) {
		// The NPC is looked up by id and its script prepared at registration; turnTo is only
		// handed to the ScriptEvent constructor.
		final Ghost npc = map.actors.findById(npcId);
		Cache.prepare(script, npc, once);
		if (Debug.enabled) {
			System.out.println("find role " + npc.id);
		}
		ScriptEvent event = new ScriptEvent(turnTo, npc);
		event.script = script;
		event.area = new Rect(x, y, width, height);
		event.once = once;
		event.type = type;
		map.triggers.addElement(event);
	}

	public static void enterMap(GameScreen game, String mapName,
			int tileX, int tileY) {
		game.mapState.map
				.loadMap(mapName, tileX, tileY, false, true);
	}

	public static void loadSave(GameScreen game, int saveIndex) {
		final SaveManager mgr = game.saveManager;
		// Each slot is a separate record named by recordPrefix followed by the slot index.
		final SaveStore store = new SaveStore(GameResources.recordPrefix + saveIndex);
		final DataInputStream input = new DataInputStream(
				new ByteArrayInputStream(store.readRecord()));
		// An IOException ends the restore without any report, leaving whatever was already applied
		// in place.
		try {
			mgr.game.mapState.map.markSortDirty();
			// Two strings are read and discarded to reach the state fields.
			input.readUTF();
			input.readUTF();
			final int counterCount = input.readInt();
			for (int i = 0; i < counterCount; i++) {
				final int index = input.readInt();
				// Each stored counter carries its own index, so counters absent from the record
				// keep their current values.
				GameResources.goods[index].setValue(input.readInt());
			}
			((Walker) GameScreen2.instance.mainHero()).stats.gold = input.readInt();
			for (int i = 0; i < GameResources.quests.length; i++) {
				// One int per quest is read, so the quest count must equal the count at save time.
				GameResources.quests[i].state = input.readInt();
			}
			final int attrCount = input.readInt();
			// Global attributes are replaced rather than merged.
			GameResources.globalVariables.clear();
			for (int i = 0; i < attrCount; i++) {
				final String key = input.readUTF();
				final int value = input.readInt();
				GameResources.globalVariables.put(key, new Attribute(key, value));
			}
			for (int i = 0; i < GameResources.boxes.length; i++) {
				final TreasureChest box = GameResources.boxes[i];
				// Trapped chests consume no byte from the stream.
				if (!box.trapped) {
					box.setOpened(input.readBoolean());
				}
			}
			// Savers are read in their registration order, after all fixed fields.
			for (int i = 0; i < mgr.savers.size(); i++) {
				((Loadable) mgr.savers.elementAt(i)).read(input);
			}
			input.close();
		} catch (IOException ex) {
		}
	}

	public static boolean saveGame(GameScreen game, int slot) {
		final SaveManager mgr = game.saveManager;
		// Slot -1 picks the first slot whose slotUsed flag is false; when every slot is used
		// nothing is saved and the result is false.
		if (slot == -1) {
			for (int i = 0; i < GameResources.slotUsed.length; i++) {
				if (!GameResources.slotUsed[i]) {
					return mgr.save(i);
				}
			}
		} else {
			return mgr.save(slot);
		}
		return false;
	}

	/**
	 * Fills game.cutscene from the named .scene resource: frame count, optional map name, actors,
	 * effects and camera tracks, then switches the owner into the cutscene state. On any exception
	 * the stage is returned without being started and may hold partly loaded data.
	 */
	public static Stage loadScene(GameScreen game, String name) {
		Stage stage = game.cutscene;
		String sname = name;
		if (!sname.endsWith(".scene")) {
			sname += ".scene";
		}
		try {
			final DataInputStream in = GameUtil.openResource("/" + sname);
			stage.maxFrames = in.readShort();

			final String sceneMapName = in.readUTF();
			// mode 0: no map, 1: played on a map
			if (sceneMapName.equals("")) {
				stage.mode = 0;
				stage.ownMap = false;
			} else {
				stage.mode = 1;
				final String mapName = sceneMapName.endsWith(".map") ? sceneMapName
						: sceneMapName + ".map";
				// A scene naming the map already loaded shares it and leaves ownMap false;
				// otherwise it loads its own copy, and ownMap later selects the setGameState
				// arguments.
				if (stage.owner.mapState.map.mapName.equals(mapName)) {
					stage.map = stage.owner.mapState.map;
					stage.ownMap = false;
				} else {
					stage.map = new TileMap(stage.owner.mapState);
					stage.map.loadMap(mapName, 0, 0, true, false);
					stage.ownMap = true;
				}
			}
			int bottomLength = 0;
			int topLength = 0;
			int midLength = 0;
			// Actors are counted per layer first so the three layer arrays are sized exactly; any
			// layer other than 0 or 1 goes to the front array.
			final PathActor[] actors = new PathActor[in.readByte()];
			for (int i = 0; i < actors.length; i++) {
				final PathActor actor = new PathActor(i, stage);
				actor.load(in);
				actors[i] = actor;
				if (actor.layer == 0) {
					bottomLength++;
				} else if (actor.layer == 1) {
					midLength++;
				} else {
					topLength++;
				}
			}
			stage.actors = actors;
			stage.midSprites = new PathActor[midLength];
			stage.backSprites = new PathActor[bottomLength];
			stage.frontSprites = new PathActor[topLength];
			int mid = 0;
			int bottom = 0;
			int top = 0;
			for (int i = 0; i < actors.length; i++) {
				if (actors[i].layer == 1) {
					stage.midSprites[mid] = actors[i];
					mid++;
				} else if (actors[i].layer == 0) {
					stage.backSprites[bottom] = actors[i];
					bottom++;
				} else {
					stage.frontSprites[top] = actors[i];
					top++;
				}
			}
			// Only scenes played on a map add their sprites to it, as layers 0, 1 and 2.
			if (stage.mode == 1) {
				stage.map.addObjects(stage.backSprites, 0);
				stage.map.addObjects(stage.midSprites, 1);
				stage.map.addObjects(stage.frontSprites, 2);
			}
			stage.effects = new DataRecord[in.readByte()];
			for (int i = 0; i < stage.effects.length; i++) {
				DataRecord record = null;
				final int effectType = in.readByte();
				// An effect type other than 0 or 1 leaves a null entry in effects.
				switch (effectType) {
				case 0:
					record = new NamedEvent();
					record.readFrom(in);
					break;
				case 1:
					record = new ConfigRecord();
					record.readFrom(in);
					break;
				}
				stage.effects[i] = record;

			}
			stage.cameraTracks = new EntityListLoader();
			stage.cameraTracks.read(in, stage);
			in.close();
		} catch (Exception ex) {
			return stage;
		}
		stage = game.cutscene;
		stage.running = true;
		stage.frameCounter = 0;
		if (stage.ownMap) {
			stage.owner.setGameState(stage.owner.cutscene, 0, true, true, true);
		} else {
			stage.owner.setGameState(stage.owner.cutscene, -1, false, true, false);
		}
		return game.cutscene;
	}

	public static void spawnMonster(GameScreen2 mapState, int typeIndex,
			int direction, int col, int row, boolean scatter) {
		// Column and row are tile coordinates converted to pixels, e.g. column 3 with a tileSize
		// of 16 gives x = 48.
		final Monster monster = new Monster(typeIndex, mapState.mainHero(), mapState.pathfinder,
				mapState.map, col * TileMap.tileSize, row
						* TileMap.tileSize, scatter);
		mapState.map.actors.add(monster);
	}

	public static void startShake(int duration, int mode, int step) {
		// The shift doubles the duration, e.g. 5 gives 10 shake frames; mode and step are
		// truncated to bytes.
		GameScreen.shakeFrames = duration << 1;
		GameScreen.shakeMode = (byte) mode;
		GameScreen.shakeStep = (byte) step;
	}
}
