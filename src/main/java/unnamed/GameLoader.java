package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class GameLoader {
	public static Counter findEntry(String name) {
		Counter entry = null;
		for (int i = 0; i < GameResources.animations.length; i++) {
			if (GameResources.animations[i] != null
					&& GameResources.animations[i].label.equals(name)) {
				entry = GameResources.animations[i];
				break;
			}
		}
		return entry;
	}

	public static Quest findItem(String name) {
		Quest item = null;
		for (int i = 0; i < GameResources.sprites.length; i++) {
			if (GameResources.sprites[i].title.equals(name)) {
				item = GameResources.sprites[i];
				break;
			}
		}
		return item;
	}

	public static Quest getItem(int index) {
		Quest item = null;
		if (index < GameResources.sprites.length) {
			item = GameResources.sprites[index];
		}
		return item;
	}

	public static Attribute getNamedEntry(String key) {
		return (Attribute) GameResources.cache.get(key);
	}

	protected static Attribute findEntryIn(ScriptContext env, String key) {
		Attribute br = getNamedEntry(key);
		if (br == null) {
			for (int i = 0; i < env.globals.size(); i++) {
				if (((Attribute) env.globals.elementAt(i)).name.equals(key)) {
					br = (Attribute) env.globals.elementAt(i);
					break;
				}
			}
			if (br == null) {
				for (int i = 0; i < env.locals.size(); i++) {
					if (((Attribute) env.locals.elementAt(i)).name.equals(key)) {
						br = (Attribute) env.locals.elementAt(i);
						break;
					}
				}
			}

		}
		return br;
	}

	public static ValueListener resolveEntry(ScriptContext env, String key) {
		ValueListener entry = null;
		entry = findEntryIn(env, key);
		if (entry == null) {
			entry = findEntry(key);
		}
		return entry;
	}

	public static void layoutText(ScriptContext env, String SS, int w) {
		final String text = expandText(env, SS);

		int charNum = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (ColorCode.indexOfCode(c) != -1) {
				charNum++;
			}
		}
		GameResources.intTable = new int[charNum];
		GameResources.intTable2 = new int[charNum];
		int backIndex = 0;
		final StringBuffer backBuffer = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			final int colorIndex = ColorCode.indexOfCode(c);
			if (colorIndex != -1) {
				GameResources.intTable[backIndex] = ColorCode.colors[colorIndex];
				GameResources.intTable2[backIndex] = i - backIndex;
				backIndex++;
			} else {
				backBuffer.append(c);
			}
		}
		GameResources.stringTable = GameUtil.wrapText(
				GameResources.smallFont, backBuffer.toString(), w);
		for (int i = 0; i < GameResources.stringTable.length; i++) {
			if (Debug.enabled) {
				System.out
						.println(GameResources.stringTable[i]);
			}
		}
	}

	/**
	 * 替换文本中的变量
	 */
	public static String expandText(ScriptContext env, String sS) {
		if (sS.indexOf('[') == -1) {
			return sS; // 不含有变量
		}
		final StringBuffer buf = new StringBuffer();
		int index = sS.indexOf('[');
		int index2 = 0;
		buf.append(sS.substring(0, index));
		for (int i = index + 1; i < sS.length(); i++) {
			if (sS.charAt(i) == ']') {
				index2 = i;
				final String varName = sS.substring(index + 1, index2);
				final Attribute var = GameLoader.findEntryIn(env, varName);
				buf.append(var.getValue());
			}
			if (sS.charAt(i) == '[') {
				index = i;
				buf.append(sS.substring(index2 + 1, index));
			}
		}
		buf.append(sS.substring(sS.lastIndexOf(']') + 1));
		return buf.toString();
	}

	public static void addMessage(String msg, boolean needWait) {
		GameResources.pendingQueue.addElement(new MessageBox(msg,
				needWait));
	}

	public static void enterState(ScriptContext env, int wrapWidth,
			String content) {
		if (wrapWidth > -1) {
			layoutText(env, content, GameScreen.PANEL_SMALL_WIDTH);
		}
		GameResources.loaded = true;
		GameScreen.charsRevealed = 0;
		GameResources.resetState();
		GameScreen.linesPerPage = GameScreen.PANEL_SMALL_HEIGHT
				/ GameResources.smallFontHeight;
	}

	// trigger event for role
	public static void addEvent(TileMap map, int x, int y, int width,
			int height, int type, boolean turnTo, String script, int index,
			boolean isFriends) {
		final Ghost npc = map.actors.findById(index);
		Cache.prepare(script, npc, isFriends);
		if (Debug.enabled) {
			System.out.println("find role " + npc.id);
		}
		ScriptEvent event = new ScriptEvent(turnTo, npc);
		event.script = script;
		event.area = new Rect(x, y, width, height);
		event.once = isFriends;
		event.type = type;
		map.triggers.addElement(event);
	}

	public static void showMessage(GameScreen game, String mapName,
			int trigger, int direction) {
		game.mapState.map
				.loadMap(mapName, trigger, direction, false, true);
	}

	public static void loadSave(GameScreen game, int saveIndex) {
		final SaveManager mgr = game.saveManager;
		final SaveStore store = new SaveStore(GameResources.recordPrefix + saveIndex);
		final DataInputStream input = new DataInputStream(
				new ByteArrayInputStream(store.readRecord()));
		try {
			mgr.game.mapState.map.markSortDirty();
			input.readUTF();
			input.readUTF();
			final int skillLength = input.readInt();
			for (int i = 0; i < skillLength; i++) {
				final int index = input.readInt();
				GameResources.animations[index].setValue(input.readInt());
			}
			((Walker) GameScreen2.instance.mainHero()).stats.gold = input.readInt();
			for (int i = 0; i < GameResources.sprites.length; i++) {
				GameResources.sprites[i].claimed = input.readInt();
			}
			final int attrCount = input.readInt();
			GameResources.cache.clear();
			for (int i = 0; i < attrCount; i++) {
				final String key = input.readUTF();
				final int value = input.readInt();
				GameResources.cache.put(key, new Attribute(key, value));
			}
			for (int i = 0; i < GameResources.boxes.length; i++) {
				final TreasureChest box = GameResources.boxes[i];
				if (!box.trapped) {
					box.setOpened(input.readBoolean());
				}
			}
			for (int i = 0; i < mgr.savers.size(); i++) {
				((Loadable) mgr.savers.elementAt(i)).read(input);
			}
			input.close();
		} catch (IOException ex) {
		}
	}

	public static boolean applyChoice(GameScreen game, int index) {
		final SaveManager mgr = game.saveManager;
		if (index == -1) {
			for (int i = 0; i < GameResources.slotUsed.length; i++) {
				if (!GameResources.slotUsed[i]) {
					return mgr.save(i);
				}
			}
		} else {
			return mgr.save(index);
		}
		return false;
	}

	public static Stage loadScene(GameScreen game, String name) {
		Stage sc = game.cutscene;
		String sname = name;
		if (!sname.endsWith(".scene")) {
			sname += ".scene";
		}
		try {
			final DataInputStream in = GameUtil.openResource("/" + sname);
			sc.maxFrames = in.readShort();

			final String mapLatestName = in.readUTF();
			// mode 0: no map, 1: played on a map
			if (mapLatestName.equals("")) {
				sc.mode = 0;
				sc.ownMap = false;
			} else {
				sc.mode = 1;
				final String mapName = mapLatestName.endsWith(".map") ? mapLatestName
						: mapLatestName + ".map";
				if (sc.owner.mapState.map.mapName.equals(mapName)) {
					sc.map = sc.owner.mapState.map;
					sc.ownMap = false;
				} else {
					sc.map = new TileMap(sc.owner.mapState);
					sc.map.loadMap(mapName, 0, 0, true, false);
					sc.ownMap = true;
				}
			}
			int bottomLength = 0;
			int topLength = 0;
			int midLength = 0;
			final PathActor[] ss = new PathActor[in.readByte()];
			for (int i = 0; i < ss.length; i++) {
				final PathActor scenario = new PathActor(i, sc);
				scenario.load(in);
				ss[i] = scenario;
				if (scenario.layer == 0) {
					bottomLength++;
				} else if (scenario.layer == 1) {
					midLength++;
				} else {
					topLength++;
				}
			}
			sc.actors = ss;
			sc.midSprites = new PathActor[midLength];
			sc.backSprites = new PathActor[bottomLength];
			sc.frontSprites = new PathActor[topLength];
			int mid = 0;
			int bottom = 0;
			int top = 0;
			for (int i = 0; i < ss.length; i++) {
				if (ss[i].layer == 1) {
					sc.midSprites[mid] = ss[i];
					mid++;
				} else if (ss[i].layer == 0) {
					sc.backSprites[bottom] = ss[i];
					bottom++;
				} else {
					sc.frontSprites[top] = ss[i];
					top++;
				}
			}
			if (sc.mode == 1) {
				sc.map.addObjects(sc.backSprites, 0);
				sc.map.addObjects(sc.midSprites, 1);
				sc.map.addObjects(sc.frontSprites, 2);
			}
			sc.effects = new DataRecord[in.readByte()];
			for (int i = 0; i < sc.effects.length; i++) {
				DataRecord record = null;
				final int effectType = in.readByte();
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
				sc.effects[i] = record;

			}
			sc.cameraTracks = new EntityListLoader();
			sc.cameraTracks.read(in, sc);
			in.close();
		} catch (Exception ex) {
			return sc;
		}
		sc = game.cutscene;
		sc.running = true;
		sc.frameCounter = 0;
		if (sc.ownMap) {
			sc.owner.setGameState(sc.owner.cutscene, 0, true, true, true);
		} else {
			sc.owner.setGameState(sc.owner.cutscene, -1, false, true, false);
		}
		return game.cutscene;
	}

	public static void spawnNpc(GameScreen2 desktop, int index,
			int direction, int col, int row, boolean scatter) {
		final Monster npc = new Monster(index, desktop.mainHero(), desktop.pathfinder,
				desktop.map, col * TileMap.tileSize, row
						* TileMap.tileSize, scatter);
		desktop.map.actors.add(npc);
	}

	public static void setViewport(int timer, int direction, int type) {
		GameScreen.shakeFrames = timer << 1;
		GameScreen.shakeMode = (byte) direction;
		GameScreen.shakeStep = (byte) type;
	}
}
