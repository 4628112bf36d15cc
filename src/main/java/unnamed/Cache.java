/*
 * Loads compiled scripts into ScriptContext objects, caching each by path unless it is loaded
 * once, and runs them one at a time from a queue. run appends a context to pendingScripts, and
 * update executes the head of that queue instruction by instruction until an instruction asks to
 * wait for a later frame. step dispatches on the opcode and acts on game state through GameLoader,
 * GameResources and the static game screen. The game screen and choice menu are static and set
 * through the constructor and setChoiceMenu, so both must be set before a script that uses them
 * runs.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 脚本缓存与执行器: 读入脚本, 排队, 每帧执行到需要等待的指令为止
 */
public final class Cache {
    /** 等待执行的脚本 */
    public static Vector pendingScripts = new Vector();
    /**
     * Parsed contexts keyed by resource path; init empties both the queue and this cache, while
     * clear empties only the cache.
     */
    private static Hashtable scripts = new Hashtable();
    private static GameScreen game;
    private static Dialog choiceMenu;

    /**
     * Opcode values exactly as stored in the script file; step treats an unknown value as a no-op
     * that moves to the next instruction.
     */
    public static final int END = 0;
    public static final int SAY = 1;
    public static final int MESSAGE = 2;
    public static final int CHOICE = 3;
    public static final int SET = 4;
    public static final int ADD = 5;
    public static final int IF = 6;
    public static final int GOTO = 7;
    public static final int ITEM = 8;
    public static final int QUEST = 9;
    public static final int MAP = 10;
    public static final int SPAWN = 11;
    public static final int EVENT = 12;
    public static final int SHAKE = 13;
    public static final int SCENE = 14;
    public static final int WEATHER = 15;
    public static final int BARS = 16;
    public static final int EFFECT = 17;
    public static final int FLASH = 18;
    public static final int TRANSITION = 19;
    public static final int STORY = 20;
    public static final int WORLDMAP = 21;
    public static final int AREA = 22;
    public static final int SHOP = 23;
    public static final int TITLE = 24;
    public static final int HINTS = 25;

    public Cache(GameScreen game) {
        Cache.game = game;
    }

    public final void setChoiceMenu(Dialog choiceMenu) {
        Cache.choiceMenu = choiceMenu;
    }

    public static void init() {
        pendingScripts.removeAllElements();
        scripts.clear();
    }

    public static void clear() {
        scripts.clear();
    }

    /**
     * 读入脚本: short 变量数, 变量名 (UTF); short 指令数, 每条 (short 操作码, byte n, n 个 int 参数, byte m, m 个 UTF 参数);
     * short 标签数, 每个 (UTF 名, byte 类型, short 指令序号). 不小于 0x100000 的 int 参数指第 (值-0x100000) 个变量
     */
    public static ScriptContext prepare(String path, Ghost npc, boolean once) {
        // On a cache hit the stored context comes back as it is, and the npc argument is not used;
        // it keeps the Ghost it was first built with.
        ScriptContext ctx = (ScriptContext) scripts.get(path);
        if (ctx != null) {
            return ctx;
        }
        try {
            DataInputStream in = GameUtil.openResource(path);
            ctx = new ScriptContext(npc);
            int count = in.readShort();
            for (int i = 0; i < count; i++) {
                // Globals fill the first variable slots in file order, and variable() indexes
                // locals only after them.
                ctx.globals.addElement(global(in.readUTF()));
            }
            count = in.readShort();
            ctx.codes = new short[count];
            ctx.intArgs = new int[count][];
            ctx.strings = new String[count][];
            for (int i = 0; i < count; i++) {
                ctx.codes[i] = in.readShort();
                // Argument counts are read as signed bytes, so an instruction holds at most 127 of
                // each kind.
                ctx.intArgs[i] = new int[in.readByte()];
                for (int j = 0; j < ctx.intArgs[i].length; j++) {
                    ctx.intArgs[i][j] = in.readInt();
                }
                ctx.strings[i] = new String[in.readByte()];
                for (int j = 0; j < ctx.strings[i].length; j++) {
                    ctx.strings[i][j] = in.readUTF();
                }
            }
            count = in.readShort();
            for (int i = 0; i < count; i++) {
                String name = in.readUTF();
                ctx.labels.put(name, new Anchor(name, in.readByte(), in.readShort()));
            }
            in.close();
            ctx.loaded = true;
        } catch (Exception e) {
            if (Debug.enabled) {
                System.out.println("no script " + path);
            }
            return null;
        }
        // A context loaded with once set is not cached, so each such call reads the file again and
        // returns a new context.
        if (!once) {
            scripts.put(path, ctx);
        }
        return ctx;
    }

    /**
     * 排队执行脚本
     */
    public static void run(ScriptContext ctx) {
        if (ctx == null) {
            return;
        }
        ctx.selectMain();
        // update clears running-based work by removing the context once running becomes false;
        // queuing a context that is already queued adds it a second time.
        ctx.running = true;
        ctx.finished = false;
        pendingScripts.addElement(ctx);
    }

    /**
     * 每帧执行队首脚本; 没有脚本时由玩家操作
     */
    public final void update() {
        if (pendingScripts.size() == 0) {
            GameResources.scriptIdle = true;
            return;
        }
        GameResources.scriptIdle = false;
        ScriptContext ctx = (ScriptContext) pendingScripts.elementAt(0);
        // Instructions that do not wait run in the same frame; only the head of the queue runs, so
        // later scripts wait until it ends.
        while (ctx.running && step(ctx)) {
        }
        // running goes false only on END or on running past the last instruction.
        if (!ctx.running) {
            ctx.finished = true;
            pendingScripts.removeElement(ctx);
        }
    }

    /**
     * 天气: 0 无, 1 雨 (数量, 最短, 长度范围, 斜度), 2 雪 (数量, 速度), 3 平铺背景和飘落的树叶/雪 (数量, 风速; 图片名)
     */
    private static void weather(GameScreen2 map, ScriptContext ctx) {
        // Argument 0 is the weather type and argument 1 the particle count; for example rain [1,
        // 30, 4, 8, 2] gives 30 drops with minimum length 4, length range 8 and slant 2.
        int count = ctx.resolve(1);
        map.particleCount = count;
        // Any other type, including 0, allocates nothing but still sets the count and weatherType.
        switch (ctx.resolve(0)) {
            case 1:
                map.particleMinLength = ctx.resolve(2);
                map.particleLengthRange = ctx.resolve(3);
                map.particleSlant = ctx.resolve(4);
                // Rain arrays start zeroed, while snow and leaves get random positions inside the
                // screen.
                map.rainLife = new int[count];
                map.rainStartX = new int[count];
                map.rainStartY = new int[count];
                break;
            case 2:
                map.particleSpeedBase = ctx.resolve(2);
                map.flakeX = new int[count];
                map.flakeY = new int[count];
                map.flakeSpeed = new int[count];
                map.flakeVelocity = new int[count];
                map.flakeSize = new int[count];
                map.flakeFlipped = new boolean[count];
                for (int i = 0; i < count; i++) {
                    map.flakeX[i] = GameUtil.randomBelow(GameResources.screenWidth);
                    map.flakeY[i] = GameUtil.randomBelow(GameResources.screenHeight);
                    map.flakeVelocity[i] = 1;
                }
                break;
            case 3:
                map.windSpeed = ctx.resolve(2);
                // String arguments are resource names, made absolute with a leading slash.
                map.tileImage = GameUtil.loadImage("/" + ctx.getString(0));
                map.leafImage = GameUtil.loadImage("/" + ctx.getString(1));
                map.snowImage = GameUtil.loadImage("/" + ctx.getString(2));
                map.leafX = new int[count];
                map.leafY = new int[count];
                map.leafIsSnow = new boolean[count];
                for (int i = 0; i < count; i++) {
                    map.leafX[i] = GameUtil.randomBelow(GameResources.screenWidth);
                    map.leafY[i] = GameUtil.randomBelow(GameResources.screenHeight);
                    map.leafIsSnow[i] = GameUtil.coinFlip();
                }
                break;
        }
        map.weatherType = ctx.resolve(0);
    }

    /** 全局变量, 没有时以 0 新建 */
    private static Attribute global(String name) {
        // A name not found is created with value 0 and put in GameResources.globalVariables.
        Attribute var = GameLoader.getNamedEntry(name);
        if (var == null) {
            var = new Attribute(name, 0);
            GameResources.globalVariables.put(name, var);
        }
        return var;
    }

    private static Attribute variable(ScriptContext ctx, int index) {
        // Arguments of 0x100000 or more are variable references; with 2 globals, 0x100003 gives
        // slot 3, which is local 1.
        int slot = ctx.intArgs[ctx.instructionIndex][index] - 0x100000;
        if (slot < ctx.globals.size()) {
            return (Attribute) ctx.globals.elementAt(slot);
        }
        return (Attribute) ctx.locals.elementAt(slot - ctx.globals.size());
    }

    private static void jump(ScriptContext ctx, String label) {
        // A label missing from the table makes get return null and the cast access throw.
        ctx.instructionIndex = ((Anchor) ctx.labels.get(label)).instructionIndex;
    }

    /**
     * 执行一条指令; 需要等到下一帧时返回 false
     */
    private static boolean step(ScriptContext ctx) {
        // Running past the last instruction ends the script as END does.
        if (ctx.instructionIndex >= ctx.codes.length) {
            ctx.running = false;
            return false;
        }
        int op = ctx.codes[ctx.instructionIndex];
        boolean goOn = true;
        // next is taken before dispatch; branches that jump return early so it is not applied.
        int next = ctx.instructionIndex + 1;
        switch (op) {
            case END:
                ctx.running = false;
                return false;
            case SAY:
                // Returning false leaves the rest of the script for a later update call.
                GameLoader.startSpeech(ctx, 1, ctx.getString(0));
                goOn = false;
                break;
            case MESSAGE:
                // The same flag is passed to addMessage and decides whether the script yields.
                GameLoader.addMessage(GameLoader.expandText(ctx, ctx.getString(0)), ctx.isEnabled(0));
                goOn = !ctx.isEnabled(0);
                break;
            case CHOICE:
                // The choice variable is reset to 0 before the menu is queued; MessageBoxRenderer
                // highlights the entry it holds.
                global(ChoiceKeys.names[2]).setValue(0);
                GameResources.labels = ctx.strings[ctx.instructionIndex];
                GameResources.choiceShown = true;
                GameResources.pendingQueue.addElement(choiceMenu);
                goOn = false;
                break;
            case SET:
                variable(ctx, 0).setValue(ctx.resolve(1));
                break;
            case ADD:
                variable(ctx, 0).setValue(variable(ctx, 0).getValue() + ctx.resolve(1));
                break;
            case IF: {
                // Arguments are [left, operator, right]: 0 is ==, 1 is !=, 2 is <, and any other
                // value is >=. For example [0x100000, 2, 5] jumps when the first variable is below
                // 5.
                int left = ctx.resolve(0);
                int right = ctx.resolve(2);
                boolean holds;
                switch (ctx.intArgs[ctx.instructionIndex][1]) {
                    case 0:
                        holds = left == right;
                        break;
                    case 1:
                        holds = left != right;
                        break;
                    case 2:
                        holds = left < right;
                        break;
                    default:
                        holds = left >= right;
                        break;
                }
                if (holds) {
                    jump(ctx, ctx.getString(0));
                    return true;
                }
                break;
            }
            case GOTO:
                jump(ctx, ctx.getString(0));
                return true;
            case ITEM:
                GameLoader.findEntry(ctx.getString(0)).add(ctx.resolve(0));
                break;
            case QUEST: {
                Quest quest = GameLoader.findQuest(ctx.getString(0));
                // State 1 goes through claim(); any other value is assigned directly.
                if (ctx.resolve(0) == 1) {
                    quest.claim();
                } else {
                    quest.state = ctx.resolve(0);
                }
                break;
            }
            case MAP:
                // The index is advanced here because the early return skips the normal advance, so
                // the script resumes after MAP.
                ctx.instructionIndex = next;
                GameLoader.enterMap(game, ctx.getString(0), ctx.resolve(0), ctx.resolve(1));
                return false;
            case SPAWN:
                GameLoader.spawnMonster(game.mapState, ctx.resolve(0), 0, ctx.resolve(1), ctx.resolve(2), ctx.resolve(3) != 0);
                break;
            case EVENT:
                GameLoader.addEvent(game.mapState.map, ctx.resolve(0), ctx.resolve(1), ctx.resolve(2), ctx.resolve(3),
                        ctx.resolve(4), ctx.resolve(5) != 0, ctx.getString(0), ctx.resolve(6), ctx.resolve(7) != 0);
                break;
            case SHAKE:
                GameLoader.startShake(ctx.resolve(0), ctx.resolve(1), ctx.resolve(2));
                break;
            case SCENE:
                // 播放过场动画, 回到地图后才继续
                if (!ctx.paused) {
                    ctx.paused = true;
                    GameLoader.loadScene(game, ctx.getString(0));
                    return false;
                }
                if (game.gameState != game.mapState) {
                    return false;
                }
                ctx.paused = false;
                break;
            case WEATHER:
                weather(game.mapState, ctx);
                break;
            case BARS:
                game.blackLeftTarget = ctx.resolve(0);
                game.blackTopTarget = ctx.resolve(1);
                game.blackRightTarget = ctx.resolve(2);
                game.blackBottomTarget = ctx.resolve(3);
                break;
            case EFFECT:
                GameResources.screenEffects.addElement(new SpriteEffect(new AnimationPlayer("/" + ctx.getString(0)),
                        ctx.resolve(0), ctx.resolve(1), ctx.resolve(2), 1));
                break;
            case FLASH:
                GameScreen.flashFrames = ctx.resolve(0);
                GameScreen.flashColorA = ctx.resolve(1);
                GameScreen.flashColorB = ctx.resolve(2);
                break;
            case TRANSITION:
                // Re-enters the current state, with argument 0 passed as the transition value.
                game.setGameState(game.gameState, ctx.resolve(0), false, false, false);
                break;
            case STORY:
                // Text is laid out 40 pixels narrower than the screen and placed 20 pixels from
                // the left, starting at the bottom edge.
                GameLoader.layoutText(ctx, ctx.getString(0), GameResources.screenWidth - 40);
                GameResources.storyX = 20;
                GameResources.storyY = GameResources.screenHeight;
                GameResources.storyShown = true;
                goOn = false;
                break;
            case WORLDMAP:
                game.mapState.mapMenu.selectedChoice = 0;
                game.mapState.mapMenu.choiceOffset = 0;
                game.mapState.mapMenu.showChoices = true;
                game.mapState.state = 4;
                break;
            case AREA:
                ((Walker) game.mapState.mainHero()).stats.mapUnlocked[ctx.resolve(0)] = true;
                break;
            case SHOP: {
                GameMenu menu = game.mapState.mapMenu;
                // The instruction's own int argument array becomes the shop list; the cursor,
                // scroll and description positions are reset to 0.
                menu.npcShopItems = ctx.intArgs[ctx.instructionIndex];
                menu.npcShopIndex = 0;
                menu.scrollOffset = 0;
                menu.npcShopDescScrollY = 0;
                menu.npcShopState = 0;
                game.mapState.state = 5;
                break;
            }
            case TITLE:
                game.menuState.state = ctx.resolve(0);
                game.setGameState(game.menuState, -1, true, true, true);
                break;
            case HINTS:
                // 0: 森林地图上的方向键提示
                game.mapState.mapMenu.hintMode = (byte) ctx.resolve(0);
                break;
        }
        // Reached by every instruction that neither jumped nor returned early.
        ctx.instructionIndex = next;
        return goOn;
    }
}
