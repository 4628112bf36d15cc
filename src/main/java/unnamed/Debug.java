/*
 * Static switches for debug output and drawing, image format and frame pacing, plus the resource
 * names of data tables, sprites and the new-game start script and map.
 */
package unnamed;

/**
 * 调试开关与资源名设置
 */
public final class Debug {
    /**
     * When set, Cache.prepare prints the path of any script it cannot load.
     */
    public static boolean enabled = false;
    public static boolean logEnabled = false;
    public static boolean debugLog = false;
    public static boolean debugDraw = false;
    public static boolean drawBounds = false;
    public static boolean showBounds = false;
    public static boolean showCollision = false;
    /** 图片按 .png 读取 */
    public static boolean pngMode = true;
    /** 每帧毫秒数 */
    public static int frameDelay = 50;

    /**
     * Bare resource names with no slash or extension.
     */
    public static final String goodsFile = "Goods";
    public static final String questFile = "Quest";
    public static final String npcFile = "Npc";
    public static final String enemyFile = "Enemy";
    public static final String chestFile = "Box";
    public static final String chestSprite = "box";
    public static final String warpAnim = "door";
    public static final String markerResource = "mark";
    public static final String overlayResource = "overlay";
    /** 新游戏的开场脚本与起始地图 */
    public static final String startScript = "start";
    public static final String startMap = "Map00";

    public static void init() {
    }
}
