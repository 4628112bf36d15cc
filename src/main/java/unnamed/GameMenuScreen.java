/*
 * Runs the game's front end as one state machine driven by the public state field: a logo and
 * sound prompt, a three-image intro animation, a looping title menu, and sub-screens for save
 * slots, music, help, about, exit confirmation, game over, the ending and a promotional page. The
 * host calls update once per tick to read keys from GameResources, change state and start play,
 * and calls draw to paint the current state. draw also advances the logo timer, the intro frames
 * and the about scroll, so those move at the paint rate. start must run before the menu states are
 * drawn because it creates the animation players and text renderer, and stop releases them before
 * play begins.
 */
package unnamed;

import cat.platform.j2me.MainLet;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Each construction overwrites the static instance field with the new object, so other code
 * reaching GameMenuScreen.instance sees the most recently built menu.
 */
public final class GameMenuScreen implements Renderable2 {
    private Image[] introImages;
    /**
     * Indexed by state - 2, so menu states 2..8 map in order to these seven entries and the state
     * value itself acts as the menu cursor.
     */
    private final String[] menuItems = {"开始游戏", "继续游戏", "更多游戏", "游戏设置", "游戏帮助", "游戏关于", "退出游戏"};
    private AnimationPlayer backgroundSprite;
    private AnimationPlayer saveSlotsSprite;
    private AnimationPlayer saveCursorSprite;
    private TextRenderer textRenderer;
    /**
     * Selected save slot, kept in 0..2 by clamping rather than wrapping, and reset to 0 each time
     * the slot screen opens.
     */
    private int saveSlotIndex;
    private GameScreen gameCanvas;
    /**
     * 0 is intro, 20 is title animation, 2..8 are menu items, 9..13 are slot, music, help, about
     * and exit screens, 14 and 16 are end screens, 15 is a music prompt, and 21/22 are the
     * promotional page.
     */
    public int state;
    private AnimationPlayer musicSprite;
    private AnimationPlayer musicCursorSprite;
    /**
     * 0 selects music on and 1 selects music off; up and down wrap between the two.
     */
    private int musicIndex;
    public static GameMenuScreen instance;

    /**
     * These flags are static, so once the logo and sound prompt are dismissed they stay dismissed
     * for any later instance in the same run.
     */
    private static boolean introAnimEnabled = true;
    private static boolean showLogo = true;
    private static boolean showSoundAsk = true;

    private Image gameLogo;
    private Image logo2;
    private Image soundAskImage;
    private Image introBackground;
    private Image endingImage;

    /**
     * Base values for the intro image positions; index 0 and 2 feed the x calculation and index 1
     * and 3 the y calculation in draw.
     */
    private int[] animOffsets = {12, 89, 148, 96};

    // Intro frames: {yOffset, imageIndex} for each of the three intro images; -1 means nothing is drawn
    private int[][] animFrames = {
        {0, 2, 0, 0, 0, 1}, {0, 2, 0, 0, 0, 1}, {0, 2, 0, 0, 0, 1}, {0, 2, 0, 0, 0, 1}, {0, 2, 0, 0, 0, 1},
        {0, 2, 0, 0, 0, 1}, {0, 2, 0, 0, 0, 1}, {0, 2, 0, 0, 0, 1}, {0, 2, 0, 0, 0, 1}, {11, 2, 11, 0, 11, 1},
        {0, -1, 0, -1, 0, -1}, {0, -1, 0, 5, 0, -1}, {0, -1, 0, -1, 0, -1}, {0, -1, 0, 5, -2, 6}, {-2, 6, 0, -1, -2, 7},
        {-2, 7, 0, 5, -2, 6}, {-2, 6, 0, -1, -2, 7}, {0, -1, 0, 5, 0, -1}, {0, -1, 0, -1, 0, -1}, {0, -1, 0, 5, -2, 6},
        {-2, 6, 0, -1, -2, 7}, {-2, 7, 0, 5, -2, 6}, {-2, 6, 0, -1, -2, 7}, {0, -1, 0, 5, 0, -1}, {0, -1, 0, -1, 0, -1},
        {0, -1, 0, 5, -2, 6}, {-2, 6, 0, -1, -2, 7}, {-2, 7, 0, 5, -2, 6}, {-2, 6, 0, -1, -2, 7}, {0, -1, 11, 2, 0, 5},
        {0, 5, 4, 2, 0, -1}, {0, -1, -4, 2, 0, 5}, {11, 3, 0, 2, 0, -1}, {-4, 3, 0, 2, 0, 5}, {0, 4, 0, 2, 11, 3},
        {0, 4, 0, 2, 0, 3}, {0, 4, 0, 2, 0, 3}, {0, 4, 0, 2, 0, 3}, {0, 4, 0, 2, 0, 3},
        {0, 4, 0, 2, 0, 3}, {0, 4, 0, 2, 0, 3}, {0, 4, 0, 2, 0, 3}, {0, 4, 0, 2, 0, 3},
        {0, 4, 0, 2, 0, 3}, {0, 4, 0, 2, 0, 3}, {0, 4, 0, 2, 0, 3}, {0, 4, 0, 2, 0, 3},
        {0, 4, 0, 2, 0, 3}, {0, 4, 0, 2, 0, 3}, {0, 4, 0, 2, 0, 3}, {0, 4, 0, 2, 0, 3},
        {0, 4, 0, 2, 0, 3}, {0, 4, 0, 2, 0, 3}
    };
    /**
     * Counts draw calls while the logo shows, then is reset to 0 and reused as the row index into
     * animFrames.
     */
    private int animFrameIndex = 0;
    /**
     * Each intro row is held for three draw calls: the tick runs 0, 1, 2 and only advances the row
     * when it exceeds 1.
     */
    private int animTick = 0;

    /**
     * Set only when the exit dialog is confirmed; on the promotional page it turns the right soft
     * key into quit and changes its label.
     */
    private boolean isExitOption = false;

    private static String[] aboutLines;
    /**
     * Start just above the bottom margin, e.g. 320 - 10 - 16 = 294 for a 320-pixel screen with a
     * 16-pixel font; update restores this value on leaving the about screen.
     */
    private int aboutScrollY = GameResources.screenHeight - lineMargin - GameResources.smallFontHeight;
    private int aboutScrollSpeed = 2;

    private static String[] helpLines;
    private static int textMarginX = 25;
    private static int lineMargin = 10;
    /**
     * Zero-based help page shown in state 11, clamped to 0..helpPageCount - 1.
     */
    private int helpPage;
    /**
     * Static and set as a side effect of buildHelpLines, so it is valid only after the constructor
     * has run.
     */
    private static int helpPageCount;

    /**
     * Static text arrays are rebuilt from GameResources fonts and screen size, so those must be
     * set up before this constructor is called.
     */
    public GameMenuScreen(GameScreen screen) {
        this.loadImages();
        this.gameCanvas = screen;
        instance = this;
        this.loadImages();
        helpLines = buildHelpLines();
        aboutLines = buildAboutLines();
    }

    /**
     * Any exception aborts the remaining loads and is only printed, leaving later images null;
     * state is set to 0 only when every load succeeded.
     */
    private void loadImages() {
        try {
            gameLogo = GameUtil.loadImage("/gameLogo.png");
            logo2 = GameUtil.loadImage("/logo2.png");
            soundAskImage = GameUtil.loadImage("/soundAsk.png");
            introBackground = GameUtil.loadImage("/bg1.png");

            // Slots 0..5 hold logo0..logo5 and slots 6 and 7 hold logo51 and logo52; animFrames
            // refers to images by these slot numbers.
            introImages = new Image[8];
            for (int i = 0; i <= 5; i++) {
                introImages[i] = GameUtil.loadImage("/logo" + i + ".png");
            }
            introImages[6] = GameUtil.loadImage("/logo51.png");
            introImages[7] = GameUtil.loadImage("/logo52.png");

            endingImage = GameUtil.loadImage("/last.png");
            state = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the text on "|" so each part starts on its own line, word-wraps every part to the
     * text width, flattens the results in order, and computes the help page count.
     */
    private static String[] buildHelpLines() {
        String raw = "|一.游戏简介|这是一款动作角色扮演游戏。扮演传说中英雄的角色与其他小说中的人物一起征服充满西方奇幻色彩的游戏世界。游戏紧跟着小说剧情发展，每过一个章节就有新的剧情出现。"
            + "|二.操作方法|1.左软键:确定和查看人物属性。|2.右软键:返回和游戏系统设置。|3.2、4、6、8键或导航键控制主角移动。|4.按5键可以进行普通攻击或者确认。|5.如果战斗地图中，如果设置好了道具，那么按*、#键可以使用道具。|"
            + "三.战斗说明|1.屏幕左下角的红色条表示主角的生命，受到怪物攻击就会减少。当为0时，主角死亡，游戏结束 。在游戏中，使用红色药瓶可以回复生命。|2.屏幕左下角的绿色数字表示当前经验，打死怪物会获得经验，当经验到达一定数值时，玩家会升级。|3.战斗中怪物死亡会掉落装备，装备分为武器，头盔，盔甲，鞋子。战斗地图中打开装备菜单即可进行装备。|4.升级后就可以到技能界面学习技能。同时通过升级来提高自身属性。";
        String[] segments = GameUtil.split(raw, "|");
        Vector vector = new Vector();
        for (int i = 0; i < segments.length; ++i) {
            // Wrap width leaves textMarginX on both sides, e.g. 240 - 50 = 190 pixels on a
            // 240-wide screen.
            String[] wrapped = GameUtil.wrapText(GameResources.smallFont, segments[i], GameResources.screenWidth - (textMarginX << 1));
            for (int j = 0; j < wrapped.length; ++j) {
                String line = wrapped[j];
                vector.addElement(line);
                // Every wrapped line is also echoed to standard error.
                System.err.println(line);
            }
        }
        String[] lines = new String[vector.size()];
        vector.copyInto(lines);
        // Lines fitting below the title with a margin top and bottom, e.g. (320 - 20 - 16) / 16 =
        // 17 for a 320-pixel screen and 16-pixel font; draw repeats this formula, so both must
        // stay in step.
        int linesPerPage = (GameResources.screenHeight - (lineMargin << 1) - GameResources.smallFontHeight) / GameResources.smallFontHeight;
        // Ceiling division: 40 lines at 17 per page gives 2 full pages plus a remainder of 6, so 3
        // pages; an exact multiple adds no extra page.
        helpPageCount = lines.length / linesPerPage + (lines.length % linesPerPage == 0 ? 0 : 1);
        return lines;
    }

    /**
     * Same split-and-wrap scheme as the help text, but without paging because the about screen
     * scrolls.
     */
    private static String[] buildAboutLines() {
        String info = "演示网络|演示工作室|客服电话：|010-00000000|客服邮箱：|support@mail.example";
        String[] segments = GameUtil.split(info, "|");
        Vector vector = new Vector();
        for (int i = 0; i < segments.length; i++) {
            String[] wrapped = GameUtil.wrapText(GameResources.smallFont, segments[i], GameResources.screenWidth - (textMarginX << 1));
            for (int j = 0; j < wrapped.length; j++) {
                vector.addElement(wrapped[j]);
            }
        }
        String[] lines = new String[vector.size()];
        vector.copyInto(lines);
        return lines;
    }

    /**
     * All four UI players load the same resource and differ only in the action numbers passed to
     * update; each constructor receives the field's current value.
     */
    public final void start() {
        this.backgroundSprite = new AnimationPlayer(this.backgroundSprite, "/A40");
        this.textRenderer = new TextRenderer();
        this.textRenderer.init();
        this.saveSlotsSprite = new AnimationPlayer(this.saveSlotsSprite, "/UI_con01");
        this.saveCursorSprite = new AnimationPlayer(this.saveCursorSprite, "/UI_con01");
        this.musicSprite = new AnimationPlayer(this.musicSprite, "/UI_con01");
        this.musicCursorSprite = new AnimationPlayer(this.musicCursorSprite, "/UI_con01");
    }

    /**
     * Handles at most one key action per call; every branch breaks after reacting, and the key
     * state is cleared at the end whatever happened.
     */
    public final void update() {
        switch (this.state) {
            // Sound prompt: fire or confirm turns music on, the right soft key turns it off, and
            // either choice clears showSoundAsk so draw moves on to the intro animation and
            // resources get loaded.
            case 0:
                if (GameResources.isFireKey() || GameResources.isConfirmKey()) {
                    GameResources.musicEnabled = true;
                    // Looping is off while music starts during the intro; draw turns it back on
                    // when the animation finishes.
                    BgmPlayer.setLooping(false);
                    this.gameCanvas.playMusic();
                    showSoundAsk = false;
                    GameResources.loadAll();
                    break;
                }
                if (!(GameResources.isRightSoftKey())) break;
                GameResources.musicEnabled = false;
                this.gameCanvas.stopMusic();
                showSoundAsk = false;
                GameResources.loadAll();
                break;
            // Title animation runs until the player reports it finished, then the menu opens on
            // its first item.
            case 20:
                this.backgroundSprite.update(0, 1);
                if (!this.backgroundSprite.isFinished()) break;
                this.state = 2;
                break;
            // Menu states share one handler; moving changes state directly, so the highlighted
            // item is simply state - 2.
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                this.backgroundSprite.update(1, -1);
                // Wraps around: stepping back from 2 gives 1, which is replaced by 8, and stepping
                // forward from 8 gives 9, which becomes 2.
                if (GameResources.isLeftKey() || GameResources.isUpKey()) {
                    --this.state;
                    if (this.state >= 2) break;
                    this.state = 8;
                    break;
                }
                if (GameResources.isRightKey() || GameResources.isDownKey()) {
                    ++this.state;
                    if (this.state <= 8) break;
                    this.state = 2;
                    break;
                }
                // Only fire or the left soft key activates the highlighted item.
                if (!GameResources.isFireKey() && !GameResources.isLeftSoftKey()) break;
                switch (this.state) {
                    case 2: {
                        // Menu resources are released before the map is initialised and the start
                        // script runs.
                        this.stop();
                        GameScreen2 mapState = this.gameCanvas.mapState;
                        if (Debug.enabled) {
                            System.out.println("MapManager.initDefaultStart()");
                        }
                        mapState.init();
                        Cache.run(Cache.prepare("/" + Debug.startScript,
                            mapState.heroes[mapState.mainHeroIndex], true));
                        GameLoader.enterMap(mapState.gameScreen, Debug.startMap, 10, 10);
                        break;
                    }
                    case 3:
                        // Each entry to the slot screen starts with the first slot selected.
                        this.saveSlotIndex = 0;
                        this.state = 9;
                        break;
                    case 4:
                        // The promotional page is entered with whatever isExitOption already
                        // holds.
                        this.state = 21;
                        break;
                    case 5:
                        this.state = 10;
                        break;
                    case 6:
                        this.state = 11;
                        break;
                    case 7:
                        this.state = 12;
                        break;
                    case 8:
                        this.state = 13;
                        break;
                }
                break;
            // Save slot screen; its right soft key returns to the continue item, state 3.
            case 9:
                this.backgroundSprite.update(1, -1);
                this.saveSlotsSprite.update(21, -1);
                this.saveCursorSprite.update(22, -1);
                if (GameResources.isLeftKey() || GameResources.isUpKey()) {
                    --this.saveSlotIndex;
                    if (this.saveSlotIndex >= 0) break;
                    this.saveSlotIndex = 0;
                    break;
                }
                if (GameResources.isRightKey() || GameResources.isDownKey()) {
                    ++this.saveSlotIndex;
                    if (this.saveSlotIndex <= 2) break;
                    this.saveSlotIndex = 2;
                    break;
                }
                if (GameResources.isFireKey() || GameResources.isConfirmKey()) {
                    // Only a used slot loads: menu resources are freed, state is set back to 2 and
                    // the map is initialised before the save is read; an empty slot posts a
                    // message and stays here.
                    if (GameResources.slotUsed[this.saveSlotIndex]) {
                        this.stop();
                        this.state = 2;
                        this.gameCanvas.mapState.init();
                        GameLoader.loadSave(this.gameCanvas, this.saveSlotIndex);
                        break;
                    }
                    GameLoader.addMessage("该档位没有存档！", true);
                    break;
                }
                if (!GameResources.isRightSoftKey()) break;
                this.state = 3;
                break;
            // Music setting screen; confirming applies the choice at once and either exit returns
            // to the settings item, state 5.
            case 10:
                this.backgroundSprite.update(1, -1);
                this.musicSprite.update(12, -1);
                this.musicCursorSprite.update(19, -1);
                if (GameResources.isUpKey()) {
                    --this.musicIndex;
                    if (this.musicIndex >= 0) break;
                    this.musicIndex = 1;
                    break;
                }
                if (GameResources.isDownKey()) {
                    ++this.musicIndex;
                    if (this.musicIndex <= 1) break;
                    this.musicIndex = 0;
                    break;
                }
                if (GameResources.isFireKey() || GameResources.isConfirmKey()) {
                    // The flag is set from the cursor and then drives whether music is started or
                    // stopped.
                    switch (this.musicIndex) {
                        case 0:
                            GameResources.musicEnabled = true;
                            break;
                        case 1:
                            GameResources.musicEnabled = false;
                            break;
                    }
                    if (GameResources.musicEnabled) {
                        this.gameCanvas.playMusic();
                    } else {
                        this.gameCanvas.stopMusic();
                    }
                    this.state = 5;
                    break;
                }
                if (!GameResources.isRightSoftKey()) break;
                this.state = 5;
                break;
            // Help paging stops at the first and last pages instead of wrapping.
            case 11:
                if (GameResources.isUpKey() || GameResources.isLeftKey()) {
                    if (this.helpPage <= 0) break;
                    --this.helpPage;
                    break;
                }
                if (GameResources.isDownKey() || GameResources.isRightKey()) {
                    if (this.helpPage >= helpPageCount - 1) break;
                    ++this.helpPage;
                    break;
                }
                // Leaving help resets the page so it reopens at page 0, and returns to the help
                // item, state 6.
                if (GameResources.isFireKey() || GameResources.isConfirmKey() || GameResources.isRightSoftKey()) {
                    this.helpPage = 0;
                    this.state = 6;
                    break;
                }
                break;
            // Fire alone does not leave the about screen; confirm or the right soft key does, and
            // the scroll position and speed are reset for the next visit.
            case 12:
                if (!GameResources.isConfirmKey() && !GameResources.isRightSoftKey()) break;
                this.state = 7;
                this.aboutScrollY = GameResources.screenHeight - lineMargin - GameResources.smallFontHeight;
                this.aboutScrollSpeed = 2;
                break;
            // Confirm leads to the promotional page in exit mode; the right soft key returns to
            // the exit item, state 8.
            case 13:
                if (GameResources.isConfirmKey()) {
                    GameResources.clearKeys();
                    this.state = 22;
                    this.isExitOption = true;
                    break;
                }
                if (!GameResources.isRightSoftKey()) break;
                this.state = 8;
                break;
            // Game over: confirm goes to the menu's first item and the right soft key quits.
            case 14:
                if (GameResources.isConfirmKey()) {
                    this.state = 2;
                    break;
                }
                if (!GameResources.isRightSoftKey()) break;
                GameScreen.instance.quit();
                break;
            // Same choice as the startup sound prompt, but it moves on to the title animation
            // instead of the intro.
            case 15:
                if (GameResources.isFireKey() || GameResources.isConfirmKey()) {
                    GameResources.musicEnabled = true;
                    this.gameCanvas.playMusic();
                    this.state = 20;
                    GameResources.loadAll();
                    break;
                }
                if (!GameResources.isRightSoftKey()) break;
                GameResources.musicEnabled = false;
                this.gameCanvas.stopMusic();
                this.state = 20;
                GameResources.loadAll();
                break;
            // Ending screen with the same key handling as game over.
            case 16:
                if (GameResources.isConfirmKey()) {
                    this.state = 2;
                    break;
                }
                if (!GameResources.isRightSoftKey()) break;
                GameScreen.instance.quit();
                break;
            // The left soft key stops music, asks the platform to open the page and then quits in
            // both modes; if the request throws, the error is printed and the page stays up.
            case 21:
            case 22:
                if (GameResources.isLeftSoftKey()) {
                    try {
                        this.gameCanvas.stopMusic();
                        MainLet.instance.platformRequest("http://wap.games.example/?from=game");
                        if (this.isExitOption) {
                            GameScreen.instance.quit();
                            break;
                        }
                        GameScreen.instance.quit();
                        break;
                    } catch (ConnectionNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // The right soft key quits in exit mode; otherwise it goes back to the menu's
                // first item.
                if (!GameResources.isRightSoftKey()) break;
                if (this.isExitOption) {
                    GameScreen.instance.quit();
                    break;
                }
                this.state = 2;
                break;
        }
        // Clearing here means a press is acted on by at most one update call.
        GameResources.clearKeys();
    }

    /**
     * Paints the current state; the intro, logo and about screens also change their own counters
     * here, so each draw call moves them forward.
     */
    public final void draw(Graphics graphics) {
        switch (this.state) {
            case 0:
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);

                // The logo is held for 21 draw calls: the counter reaches 21 on the 21st call, is
                // reset and the logo phase ends.
                if (showLogo) {
                    graphics.drawImage(gameLogo, GameResources.screenWidth / 2 - gameLogo.getWidth() / 2,
                        GameResources.screenHeight / 2 - gameLogo.getHeight() - (110 - gameLogo.getHeight()) / 2 - 27, 0);
                    graphics.drawRegion(logo2, 0, 0, logo2.getWidth(), logo2.getHeight(),
                        0, GameResources.screenWidth / 2 - logo2.getWidth() / 2, GameResources.screenHeight / 2, 0);

                    animFrameIndex++;
                    if (animFrameIndex <= 20) break;
                    animFrameIndex = 0;
                    showLogo = false;
                    break;
                }

                // The prompt stays up until update clears showSoundAsk on a key press.
                if (showSoundAsk) {
                    graphics.drawImage(gameLogo, GameResources.screenWidth / 2 - gameLogo.getWidth() / 2,
                        GameResources.screenHeight / 2 - gameLogo.getHeight() - (110 - gameLogo.getHeight()) / 2 - 27, 0);
                    graphics.drawRegion(logo2, 0, 0, logo2.getWidth(), logo2.getHeight(),
                        0, GameResources.screenWidth / 2 - logo2.getWidth() / 2, GameResources.screenHeight / 2, 0);
                    graphics.drawImage(soundAskImage, 0, GameResources.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
                    break;
                }

                if (introAnimEnabled) {
                    int offsetA = 0;
                    int offsetB = 0;
                    int divisor = 6;
                    // Wider screens divide the span by 4 and shift the second and third images
                    // left, narrower ones divide by 6.
                    if (GameResources.screenWidth >= 240) {
                        offsetA = 3;
                        offsetB = 5;
                        divisor = 4;
                    }

                    graphics.drawImage(introBackground, GameResources.screenWidth / 2, GameResources.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

                    // Column x uses span * 1, 3 or 5 / divisor; with divisor 6 and a span of 148
                    // that adds 24, 74 and 123 to the base of 12.
                    if (animFrames[animFrameIndex][1] != -1) {
                        graphics.drawImage(introImages[animFrames[animFrameIndex][1]],
                            GameResources.screenWidth / 2 - introBackground.getWidth() / 2 +
                            animOffsets[0] + animOffsets[2] / divisor,
                            GameResources.screenHeight / 2 - introBackground.getHeight() / 2 +
                            animOffsets[1] + animOffsets[3] / 2 + animFrames[animFrameIndex][0], Graphics.HCENTER | Graphics.VCENTER);
                    }

                    if (animFrames[animFrameIndex][3] != -1) {
                        graphics.drawImage(introImages[animFrames[animFrameIndex][3]],
                            GameResources.screenWidth / 2 - introBackground.getWidth() / 2 +
                            animOffsets[0] + animOffsets[2] * 3 / divisor - offsetA,
                            GameResources.screenHeight / 2 - introBackground.getHeight() / 2 +
                            animOffsets[1] + animOffsets[3] / 2 + animFrames[animFrameIndex][2], Graphics.HCENTER | Graphics.VCENTER);
                    }

                    if (animFrames[animFrameIndex][5] != -1) {
                        graphics.drawImage(introImages[animFrames[animFrameIndex][5]],
                            GameResources.screenWidth / 2 - introBackground.getWidth() / 2 +
                            animOffsets[0] + animOffsets[2] * 5 / divisor - offsetB,
                            GameResources.screenHeight / 2 - introBackground.getHeight() / 2 +
                            animOffsets[1] + animOffsets[3] / 2 + animFrames[animFrameIndex][4], Graphics.HCENTER | Graphics.VCENTER);
                    }

                    // The row advances every third draw call, so the 53 rows take about 159 draws.
                    if (animTick > 1) {
                        animTick = 0;
                        animFrameIndex++;
                    } else {
                        animTick++;
                    }

                    // Once past the last row the intro ends: the title animation starts, intro
                    // images are dropped and the row counter is reset.
                    if (animFrameIndex < animFrames.length) break;

                    state = 20;

                    gameLogo = null;
                    logo2 = null;
                    soundAskImage = null;
                    introBackground = null;

                    // A fresh array of empty slots replaces the loaded images so they can be
                    // reclaimed.
                    introImages = new Image[8];
                    for (int i = 0; i <= 5; i++) {
                        introImages[i] = null;
                    }
                    introImages[6] = null;
                    introImages[7] = null;

                    animFrameIndex = 0;

                    // Music is restarted with looping on, and only if the player chose music at
                    // the prompt.
                    BgmPlayer.setLooping(true);

                    if (GameResources.musicEnabled) {
                        gameCanvas.playMusic();
                    }
                }
                break;

            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                // The background player is drawn centred and the item name sits near the bottom,
                // e.g. 320 / 20 * 19 = 304.
                this.backgroundSprite.draw(graphics, GameResources.screenWidth >> 1, GameResources.screenHeight >> 1);
                int x = GameResources.screenWidth >> 1;
                int y = GameResources.screenHeight / 20 * 19;
                int index = this.state - 2;
                // The more-games item is drawn with a red outline; all others use white text
                // (16777215) with a black outline.
                if (this.state == 4) {
                    GraphicsHelper.drawRedOutlinedText(graphics, this.menuItems[index], x, y, Graphics.HCENTER | Graphics.BASELINE);
                    break;
                }
                GraphicsHelper.drawOutlinedText(graphics, this.menuItems[index], x, y, Graphics.HCENTER | Graphics.BASELINE, 16777215, 0);
                break;

            case 9:
                this.backgroundSprite.draw(graphics, GameResources.screenWidth >> 1, GameResources.screenHeight >> 1);
                this.saveSlotsSprite.draw(graphics, GameResources.screenWidth >> 1, GameResources.screenHeight >> 1);
                // Box coordinates are relative to the sprite drawn at screen centre, so x + (width
                // + boxWidth >> 1) is the box centre, e.g. -50 + (240 + 40 >> 1) = 90.
                Box titleBox = this.saveSlotsSprite.currentFrame().getBox(0);
                if (titleBox != null) {
                    this.textRenderer.drawText(graphics, "存档", titleBox.x + (GameResources.screenWidth + titleBox.width >> 1),
                        titleBox.y + (GameResources.screenHeight + titleBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
                }
                // Box 0 holds the title, boxes 1..3 the slot labels and boxes 4..6 the slot
                // contents; any missing box is skipped.
                String[] slotLabels = {"存档一", "存档二", "自动存档"};
                for (int slot = 0; slot < 3; slot++) {
                    Box labelBox = this.saveSlotsSprite.currentFrame().getBox(slot + 1);
                    if (labelBox != null) {
                        this.textRenderer.drawText(graphics, slotLabels[slot],
                            labelBox.x + (GameResources.screenWidth + labelBox.width >> 1),
                            labelBox.y + (GameResources.screenHeight + labelBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    Box slotBox = this.saveSlotsSprite.currentFrame().getBox(slot + 4);
                    if (slotBox != null) {
                        // The cursor is drawn before the slot text so the text sits on top of it.
                        if (slot == this.saveSlotIndex) {
                            this.saveCursorSprite.draw(graphics, slotBox.x + (GameResources.screenWidth + slotBox.width >> 1),
                                slotBox.y + (GameResources.screenHeight + slotBox.height >> 1));
                        }
                        // An empty slot shows the no-save text; a used one shows its stored time
                        // from GameResources.slotTimes.
                        if (!GameResources.slotUsed[slot]) {
                            this.textRenderer.drawText(graphics, "无存档",
                                slotBox.x + (GameResources.screenWidth + slotBox.width >> 1),
                                slotBox.y + (GameResources.screenHeight + slotBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
                            continue;
                        }
                        this.textRenderer.drawText(graphics, GameResources.slotTimes[slot],
                            slotBox.x + (GameResources.screenWidth + slotBox.width >> 1),
                            slotBox.y + (GameResources.screenHeight + slotBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
                    }
                }
                // Soft key labels sit at the bottom corners to match the left and right soft keys
                // handled in update.
                graphics.drawString("确定", 0, GameResources.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
                graphics.drawString("返回", GameResources.screenWidth, GameResources.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
                break;

            case 10:
                this.backgroundSprite.draw(graphics, GameResources.screenWidth >> 1, GameResources.screenHeight >> 1);
                this.musicSprite.draw(graphics, GameResources.screenWidth >> 1, GameResources.screenHeight >> 1);
                Box optionBox = null;
                Box musicTitleBox = this.musicSprite.currentFrame().getBox(0);
                if (musicTitleBox != null) {
                    this.textRenderer.drawText(graphics, "音乐",
                        musicTitleBox.x + (GameResources.screenWidth + musicTitleBox.width >> 1),
                        musicTitleBox.y + (GameResources.screenHeight + musicTitleBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
                }
                optionBox = this.musicSprite.currentFrame().getBox(1);
                if (optionBox != null) {
                    if (this.musicIndex == 0) {
                        // Same box centre as the other screens, computed by halving each term
                        // separately, which can differ by a pixel after rounding.
                        this.musicCursorSprite.draw(graphics,
                            optionBox.x + (optionBox.width >> 1) + (GameResources.screenWidth >> 1),
                            optionBox.y + (optionBox.height >> 1) + (GameResources.screenHeight >> 1));
                    }
                    this.textRenderer.drawText(graphics, "音乐开",
                        optionBox.x + (GameResources.screenWidth + optionBox.width >> 1),
                        optionBox.y + (GameResources.screenHeight + optionBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
                }
                optionBox = this.musicSprite.currentFrame().getBox(2);
                if (optionBox != null) {
                    if (this.musicIndex == 1) {
                        this.musicCursorSprite.draw(graphics,
                            optionBox.x + (optionBox.width >> 1) + (GameResources.screenWidth >> 1),
                            optionBox.y + (optionBox.height >> 1) + (GameResources.screenHeight >> 1));
                    }
                    this.textRenderer.drawText(graphics, "音乐关",
                        optionBox.x + (GameResources.screenWidth + optionBox.width >> 1),
                        optionBox.y + (GameResources.screenHeight + optionBox.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
                }
                graphics.drawString("确定", 0, GameResources.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
                graphics.drawString("返回", GameResources.screenWidth, GameResources.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
                break;

            case 11:
                graphics.setFont(GameResources.smallFont);
                // setColor takes only the low 24 bits, so -1 gives white.
                graphics.setColor(-1);
                graphics.drawString("帮助", GameResources.screenWidth >> 1, lineMargin, Graphics.HCENTER | Graphics.TOP);
                int linesPerPage = (GameResources.screenHeight - (lineMargin << 1) - GameResources.smallFontHeight) / GameResources.smallFontHeight;
                // Shows rows helpPage * linesPerPage up to the next page or the end of the text,
                // so the last page may be short.
                for (int line = this.helpPage * linesPerPage;
                     line < helpLines.length && line < (this.helpPage + 1) * linesPerPage;
                     line++) {
                    // Rows start one font height below lineMargin so the first line sits under the
                    // title.
                    graphics.drawString(helpLines[line], textMarginX,
                        lineMargin + (line - this.helpPage * linesPerPage + 1) * GameResources.smallFontHeight, Graphics.LEFT | Graphics.TOP);
                }
                graphics.drawString("返回", GameResources.screenWidth, GameResources.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
                break;

            case 12:
                // Text moves up by aboutScrollSpeed pixels per draw call.
                this.aboutScrollY -= this.aboutScrollSpeed;
                // Once the whole block, lines times font height, has passed above the top, it
                // restarts from the bottom edge.
                if (this.aboutScrollY < -GameResources.smallFontHeight * aboutLines.length) {
                    this.aboutScrollY = GameResources.screenHeight;
                }
                graphics.setColor(-1);
                graphics.drawString("关于", GameResources.screenWidth >> 1, lineMargin, Graphics.HCENTER | Graphics.TOP);
                // Clipping starts below the title, so scrolling text is never drawn over it.
                graphics.setClip(0, lineMargin + GameResources.smallFontHeight,
                    GameResources.screenWidth, GameResources.screenHeight);
                int lineY = this.aboutScrollY;
                for (int line = 0; line < aboutLines.length; line++) {
                    // Only lines fully inside the visible band are drawn; lines above it are
                    // skipped but still advance lineY.
                    if (lineY > 0 && lineY < GameResources.screenHeight - GameResources.smallFontHeight) {
                        graphics.drawString(aboutLines[line], textMarginX, lineY, Graphics.LEFT | Graphics.TOP);
                        lineY += GameResources.smallFontHeight;
                        continue;
                    }
                    // The first line below the band ends the loop, since every later line is lower
                    // still.
                    if (lineY > GameResources.screenHeight - GameResources.smallFontHeight) {
                        break;
                    }
                    lineY += GameResources.smallFontHeight;
                }
                // The clip is restored to the full screen before the soft key label is drawn.
                graphics.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
                graphics.drawString("返回", GameResources.screenWidth, GameResources.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
                break;

            case 13:
                graphics.setColor(16777215);
                graphics.drawString("是否退出游戏？", GameResources.screenWidth >> 1,
                    GameResources.screenHeight >> 1, Graphics.HCENTER | Graphics.BOTTOM);
                graphics.drawString("确认", 0, GameResources.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
                graphics.drawString("返回", GameResources.screenWidth, GameResources.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
                break;

            case 14:
                // -16777216 has zero low 24 bits, so the fill is black.
                graphics.setColor(-16777216);
                graphics.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
                graphics.setColor(-1);
                GraphicsHelper.drawText(graphics, "游戏结束！",
                    GameResources.screenWidth >> 1, GameResources.screenHeight >> 1, Graphics.HCENTER | Graphics.BOTTOM);
                GraphicsHelper.drawText(graphics, "返回菜单", 0, GameResources.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
                GraphicsHelper.drawText(graphics, "退出游戏", GameResources.screenWidth,
                    GameResources.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
                break;

            case 15:
                graphics.setColor(-16777216);
                graphics.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
                graphics.setColor(-1);
                graphics.drawString("是否开启音乐？", GameResources.screenWidth >> 1,
                    GameResources.screenHeight >> 1, Graphics.HCENTER | Graphics.BASELINE);
                graphics.drawString("是", 0, GameResources.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
                graphics.drawString("否", GameResources.screenWidth, GameResources.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
                break;

            case 16:
                graphics.setColor(-16777216);
                graphics.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
                graphics.setColor(-1);
                GraphicsHelper.drawText(graphics, "..全剧终..",
                    GameResources.screenWidth / 2, GameResources.screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
                GraphicsHelper.drawText(graphics, "返回菜单", 0, GameResources.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
                GraphicsHelper.drawText(graphics, "退出游戏", GameResources.screenWidth,
                    GameResources.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
                break;

            case 20:
                this.backgroundSprite.draw(graphics, GameResources.screenWidth >> 1, GameResources.screenHeight >> 1);
                break;

            case 21:
            case 22:
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
                graphics.drawImage(endingImage, GameResources.screenWidth / 2 - endingImage.getWidth() / 2,
                    GameResources.screenHeight / 2 - endingImage.getHeight() / 2, 0);
                graphics.setColor(16777215);
                // These three lines use fixed y positions, not ones scaled to the screen height.
                graphics.drawString("更多精彩游戏", GameResources.screenWidth / 2, 60, Graphics.HCENTER | Graphics.TOP);
                graphics.drawString("尽在游戏频道", GameResources.screenWidth / 2, 90, Graphics.HCENTER | Graphics.TOP);
                graphics.drawString("wap.games.example", GameResources.screenWidth / 2, 120, Graphics.HCENTER | Graphics.TOP);
                graphics.drawString("确定", 0, GameResources.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
                // In exit mode the right label reads as quit, matching the quit action in update;
                // otherwise it reads as back.
                if (this.isExitOption) {
                    graphics.drawString("退出", GameResources.screenWidth, GameResources.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
                    break;
                }
                graphics.drawString("返回", GameResources.screenWidth, GameResources.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    /**
     * Releases every player and the renderer and nulls the fields; the null checks let repeated
     * calls skip what is already released.
     */
    public final void stop() {
        this.introImages = null;
        if (this.backgroundSprite != null) {
            this.backgroundSprite.release();
            this.backgroundSprite = null;
        }
        if (this.textRenderer != null) {
            this.textRenderer.release();
            this.textRenderer = null;
        }
        if (this.saveSlotsSprite != null) {
            this.saveSlotsSprite.release();
            this.saveSlotsSprite = null;
        }
        if (this.saveCursorSprite != null) {
            this.saveCursorSprite.release();
            this.saveCursorSprite = null;
        }
        if (this.musicSprite != null) {
            this.musicSprite.release();
            this.musicSprite = null;
        }
        if (this.musicCursorSprite != null) {
            this.musicCursorSprite.release();
            this.musicCursorSprite = null;
        }
    }

    /**
     * The menu keeps nothing in save data, so reading and writing do nothing.
     */
    @Override
    public final void read(DataInputStream stream) {
    }

    @Override
    public final void write(SaveStore store) {
    }
}
