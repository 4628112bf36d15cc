/*
 * Plays MIDI background music for the current scene through one static Player that every instance
 * shares. forScene picks a track name from the scene type, and a constructor loads that .mid
 * resource, realizes it, prefetches it and sets its loop count from the looping flag. Because the
 * loop count is fixed at construction, setLooping must be called before the player is built to
 * take effect. Playback only begins when resume() starts the prefetched player; pause() stops it
 * back to the prefetched state, and release() closes it and clears the reference.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * 音乐播放器类 用于播放游戏中的背景音乐
 */
public final class BgmPlayer {

    // 音乐播放器实例
    private static Player player;
    // 是否循环播放标志
    private static boolean looping = false;

    // 城镇地图
    private static String[] townMaps = {"Map01.map", "Map02.map", "Map03.map"};
    // 起始地图
    private static String[] startMaps = {"Map00.map"};
    // 地下城地图
    private static String[] dungeonMaps = {"Map04.map", "Map05.map", "Map06.map", "Map07.map", 
        "Map08.map", "Map09.map", "Map10.map", "Map11.map", "Map12.map", "Map13.map", "Map14.map", 
        "Map15.map", "Map16.map", "Map17.map", "Map18.map", "Map19.map", "Map20.map", "Map21.map", 
        "Map22.map", "Map23.map", "Map24.map", "Map25.map", "Map36.map", "Map37.map", "Map38.map", 
        "Map39.map", "Map40.map", "Map41.map", "Map42.map", "Map43.map", "Map44.map", "Map45.map", 
        "Map46.map", "Map47.map", "Map48.map", "Map49.map", "Map50.map", "Map51.map", "Map52.map", 
        "Map53.map", "Map54.map"};
    // 洞穴地图
    private static String[] caveMaps = {"Map26.map", "Map27.map", "Map28.map", "Map29.map", "Map30.map", 
        "Map31.map", "Map32.map", "Map33.map", "Map34.map", "Map35.map"};

    /**
     * 构造函数 加载并初始化指定名称的音乐文件
     * @param musicName 音乐文件名称(不含扩展名)
     */
    private BgmPlayer(String musicName) {
        // The name resolves to a root resource with .mid appended, so "bg" becomes "/bg.mid".
        InputStream inputStream = getClass().getResourceAsStream("/" + musicName + ".mid");

        // Any exception from creating or preparing the player is swallowed, so the constructor
        // never throws; pause and resume check player for null and for its state before acting.
        try {
            // 创建媒体播放器实例
            player = Manager.createPlayer(inputStream, "audio/midi");
            // Realizing and then prefetching leaves the player in the PREFETCHED state, which is
            // the state resume() requires before it calls start().
            player.realize();
            player.prefetch();

            // The loop count is set only here, so changing looping later does not affect a player
            // that already exists.
            if (looping) {
                // 设置无限循环
                player.setLoopCount(-1);
            } else {
                // 只播放一次
                player.setLoopCount(1);
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }

    /**
     * 设置是否循环播放
     * @param flag 是否循环播放标志
     */
    public static void setLooping(boolean flag) {
        if (flag) {
            looping = true;
        } else {
            looping = false;
        }
    }

    /**
     * 根据场景渲染对象获取对应的BGM播放器
     * @param scene 场景渲染对象
     * @return 对应场景的BGM播放器实例
     */
    public static BgmPlayer forScene(Renderable2 scene) {
        BgmPlayer bgmPlayer = null;
        String musicName = null;

        // A map screen picks its track from the current map's file name, which is read from the
        // shared GameScreen2 instance rather than from the scene argument.
        if (scene instanceof GameScreen2) {
            String mapName = GameScreen2.instance.map.mapName;

            // 根据地图名称选择对应的音乐
            musicName = trackFor(mapName);
            bgmPlayer = new BgmPlayer(musicName);

        } else if (scene instanceof GameMenuScreen) {
            // Menu state 0 gets the "tiger" track; every other menu state and every other scene
            // type fall back to "bg".
            if (GameMenuScreen.instance.state == 0) {
                musicName = "tiger";
                bgmPlayer = new BgmPlayer(musicName);
            } else {
                // 默认音乐
                musicName = "bg";
                bgmPlayer = new BgmPlayer(musicName);
            }
        } else {
            // 默认音乐
            musicName = "bg";
            bgmPlayer = new BgmPlayer(musicName);
        }

        // Each branch constructs a player, so the result is non-null even when loading fails
        // inside the constructor.
        return bgmPlayer;
    }

    /**
     * 根据地图名称确定使用的音乐，每组地图都使用"bg"
     * @param mapName 地图名称
     * @return 对应的音乐文件名称
     */
    private static String trackFor(String mapName) {
        // The town, start, dungeon and cave lists are checked in turn, and later lists are skipped
        // once a match is found; every branch, including the unmatched fallback, assigns "bg", so
        // both "Map05.map" and an unknown name return "bg".
        String musicName = null;
        boolean found = false;

        // 检查城镇地图
        for (int i = 0; i < townMaps.length; i++) {
            // The loop keeps scanning after a match; found only gates the lists that follow.
            if (townMaps[i].equals(mapName)) {
                found = true;
                musicName = "bg";
            }
        }

        if (!found) {
            // 检查起始地图
            for (int i = 0; i < startMaps.length; i++) {
                if (startMaps[i].equals(mapName)) {
                    found = true;
                    musicName = "bg";
                }
            }

            if (!found) {
                // 检查地下城地图
                for (int i = 0; i < dungeonMaps.length; i++) {
                    if (dungeonMaps[i].equals(mapName)) {
                        found = true;
                        musicName = "bg";
                    }
                }

                if (!found) {
                    // 检查洞穴地图
                    for (int i = 0; i < caveMaps.length; i++) {
                        if (caveMaps[i].equals(mapName)) {
                            found = true;
                            musicName = "bg";
                        }
                    }

                    // 默认音乐
                    if (!found) {
                        musicName = "bg";
                    }
                }
            }
        }

        return musicName;
    }

    /**
     * 构造函数 加载并初始化指定名称和循环次数的音乐文件
     * @param musicName 音乐文件名称(不含扩展名)
     * @param loopCount 循环次数
     */
    public BgmPlayer(String musicName, int loopCount) {
        // Loads the player the same way as the private constructor, but a looping player takes the
        // given loopCount instead of -1; with looping off the argument is ignored and the track
        // plays once.
        InputStream inputStream = getClass().getResourceAsStream("/" + musicName + ".mid");

        try {
            // 创建媒体播放器实例
            player = Manager.createPlayer(inputStream, "audio/midi");
            player.realize();
            player.prefetch();

            if (looping) {
                // 设置指定循环次数
                player.setLoopCount(loopCount);
            } else {
                // 只播放一次
                player.setLoopCount(1);
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }

    /**
     * 暂停音乐播放
     */
    public static void pause() {
        // Only a started player is stopped; pausing a stopped, released or never-created player
        // does nothing.
        if (player != null && player.getState() == Player.STARTED) {
            try {
                player.stop();
            } catch (MediaException e) {
                // 忽略异常
            }
        }
    }

    /**
     * 恢复音乐播放
     */
    public static void resume() {
        // Starts only from PREFETCHED, the state that both a freshly built player and a paused one
        // are in.
        if (player != null && player.getState() == Player.PREFETCHED) {
            try {
                player.start();
            } catch (MediaException e) {
                // 忽略异常
            }
        }
    }

    /**
     * 释放音乐资源
     */
    public static void release() {
        if (player == null) {
            return;
        }

        // Clearing the reference makes later pause and resume calls do nothing until a new
        // BgmPlayer is built.
        player.close();
        player = null;
    }
}
