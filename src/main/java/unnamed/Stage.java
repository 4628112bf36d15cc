/*
 * Plays a timed sequence frame by frame. update fires effect records whose trigger frame matches
 * the counter and advances the counter until maxFrames, then returns the owner to its map state.
 * draw finds the camera track covering the current frame, interpolates the frame rate, and clips a
 * centred window. It then paints either through the tile map in mode 1 or by drawing the back, mid
 * and front sprite layers. stop detaches those layers and drops the effect and track arrays.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class Stage implements Renderable2 {

    public GameScreen owner;
    /** 精灵对象列表 */
    public PathActor[] actors, midSprites, backSprites, frontSprites;
    /** 记录列表 */
    public DataRecord[] effects;
    /** 镜头段列表 */
    public EntityListLoader cameraTracks;
    /** 地图 */
    public TileMap map;
    /** 最大帧数与当前帧 */
    public int maxFrames,frameCounter;
    /** 是否播放中，结束时是否退出 */
    public boolean running, ownMap;
    /** 模式 */
    public int mode;

    public Stage(GameScreen screen) {
        owner = screen;
    }

    public final void start() {
    }

    public final void draw(Graphics g) {
        g.setColor(0xFF000000);
        g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);

        if (cameraTracks != null) {
            ShapeHeader track = null;
            
            for (int index = 0; index < cameraTracks.entities.length; index++) {
                ShapeHeader header = cameraTracks.entities[index];
                
                // The first track whose inclusive frame range holds frameCounter is used. If none
                // does, only the black fill is drawn.
                if (header.startFrame <= frameCounter & header.endFrame >= frameCounter) {
                    track = header;
                    break;
                }
            }
            
            if (track != null) {
                // Ramps the frame rate linearly: start 10 and end 20 fps over frames 0..100 gives
                // 15 fps at frame 50. The track must span more than one frame and the result must
                // not be 0, or a division throws.
                GameResources.setFrameRate(track.startFps + ((frameCounter - track.startFrame) * (track.endFps - track.startFps)) / (track.endFrame - track.startFrame));
                // Width and height are percentages of the screen: 50 on a 240-wide screen gives
                // 120, clipped from x 60.
                int w = (track.width * GameResources.screenWidth) / 100;
                int h = (track.height * GameResources.screenHeight) / 100;
                Point p = track.positionAt(frameCounter);
                
                if (p != null) {
                    // Shifts the point by half the window so it becomes the window's top-left
                    // corner. (-w) >> 1 rounds down, so w 121 moves it by -61.
                    p.translate(-w >> 1, -h >> 1);
                    g.setClip((GameResources.screenWidth - w) >> 1, (GameResources.screenHeight - h) >> 1, w, h);
                    
                    if (cameraTracks.stage.mode == 1) {
                        // Marks all three sort passes before scrolling so objects are re-sorted
                        // for this camera position.
                        cameraTracks.map.sortDirty = true;
                        cameraTracks.map.frontNeedsSort = true;
                        cameraTracks.map.backNeedsSort = true;
                        cameraTracks.map.scrollTo(p.x, p.y);
                        cameraTracks.map.paint(g, 0, 0, false);
                    } else {
                        int mapX = p.x;
                        int mapY = p.y;
                        // The sprites come from the stage the tracks belong to and are drawn
                        // relative to the camera point, in back, mid, front order.
                        Stage level = cameraTracks.stage;
                        for (int i = 0; i < level.backSprites.length; i++) {
                            level.backSprites[i].draw(g, mapX, mapY);
                        }
                        for (int i = 0; i < level.midSprites.length; i++) {
                            level.midSprites[i].draw(g, mapX, mapY);
                        }
                        for (int i = 0; i < level.frontSprites.length; i++) {
                            level.frontSprites[i].draw(g, mapX, mapY);
                        }
                    }
                }
            }
        }
    }

    public final void stop() {
        // Only mode 1 takes the layers off the map, using slots 0, 1 and 2 for back, mid and
        // front.
        if (midSprites != null && mode == 1) {
            map.removeObjects(backSprites, 0);
            map.removeObjects(midSprites, 1);
            map.removeObjects(frontSprites, 2);
        }
            
        backSprites = null;
        midSprites = null;
        frontSprites = null;

        if (effects != null) {
            for (int s = 0; s < effects.length; s++) {
                effects[s] = null;
            }
            effects = null;
        }
        
        // Requires cameraTracks to be set on entry; it is null after this call.
        EntityListLoader tracks = cameraTracks;
        
        for (int s = 0; s < tracks.entities.length; s++) {
            tracks.entities[s] = null;
        }
        
        tracks.entities = null;
        cameraTracks = null;
    }

    public final void update() {
        // Frozen while speech is shown: no effects fire and the counter does not move.
        if (running && !GameResources.speechShown) {
            if (effects != null) {
                for (int s = 0; s < effects.length; s++) {
                    // Effects fire before the counter advances. With maxFrames 3, frames 0 to 3
                    // each get one pass, and the pass that fires frame 3 also ends the run.
                    if (effects[s].triggerFrame == frameCounter) {
                        effects[s].apply();
                    }
                }
            }
            
            if (frameCounter < maxFrames) {
                frameCounter++;
            } else {
                running = false;
                
                if (ownMap) { //退出模式段
                    // A stage that owns its map releases and reloads it, then returns to the map
                    // state with 0 and three true flags.
                    map.release();
                    map.reload();
                    map = null;
                    owner.setGameState(owner.mapState, 0, true, true, true);
                } else {
                    if (mode == 1) {
                        // Otherwise, mode 1 marks the shared map for re-sorting and takes the
                        // layers off it. Either way, the owner then returns to mapState with -1
                        // and three false flags.
                        map.sortDirty = true;
                        map.removeObjects(backSprites, 0);
                        map.removeObjects(midSprites, 1);
                        map.removeObjects(frontSprites, 2);
                        map = null;
                    }
                    owner.setGameState(owner.mapState, -1, false, false, false);
                }
            }
        }
    }

    public final void read(DataInputStream stream) {
    }

    public final void write(SaveStore slot) {
    }
}
