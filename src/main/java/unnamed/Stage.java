package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class Stage implements Renderable2 {

    public GameScreen owner;
    /** 精灵对象列表 */
    public PathActor[] mainSprites, midSprites, backSprites, frontSprites;
    /** 记录列表 */
    public DataRecord[] effects;
    /** 戏演员行为加载列表 */
    public EntityListLoader cutscene;
    /** 地图 */
    public TileMap controller;
    /** 最大帧数与当前帧 */
    public int maxFrames,frameCounter;
    /** 是否播放中，结束时是否退出 */
    public boolean running, exiting;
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

        if (cutscene != null) {
            ShapeHeader command = null;
            
            for (int index = 0; index < cutscene.entities.length; index++) {
                ShapeHeader header = cutscene.entities[index];
                
                if (header.offsetX <= frameCounter & header.offsetY >= frameCounter) {
                    command = header;
                    break;
                }
            }
            
            if (command != null) {
                GameResources.setFrameRate(command.category + ((frameCounter - command.offsetX) * (command.variant - command.category)) / (command.offsetY - command.offsetX));
                int w = (command.width * GameResources.screenWidth) / 100;
                int h = (command.height * GameResources.screenHeight) / 100;
                Point p = command.getPart(frameCounter);
                
                if (p != null) {
                    p.translate(-w >> 1, -h >> 1);
                    g.setClip((GameResources.screenWidth - w) >> 1, (GameResources.screenHeight - h) >> 1, w, h);
                    
                    if (cutscene.level.mode == 1) {
                        cutscene.ownerKind.sortDirty = true;
                        cutscene.ownerKind.frontNeedsSort = true;
                        cutscene.ownerKind.backNeedsSort = true;
                        cutscene.ownerKind.scrollTo(p.x, p.y);
                        cutscene.ownerKind.paint(g, 0, 0, false);
                    } else {
                        int mapX = p.x;
                        int mapY = p.y;
                        Stage level = cutscene.level;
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
        if (midSprites != null && mode == 1) {
            controller.removeObjects(backSprites, 0);
            controller.removeObjects(midSprites, 1);
            controller.removeObjects(frontSprites, 2);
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
        
        EntityListLoader cs = cutscene;
        
        for (int s = 0; s < cs.entities.length; s++) {
            cs.entities[s] = null;
        }
        
        cs.entities = null;
        cutscene = null;
    }

    public final void update() {
        if (running && !GameResources.loaded) {
            if (effects != null) {
                for (int s = 0; s < effects.length; s++) {
                    if (effects[s].value == frameCounter) {
                        effects[s].apply();
                    }
                }
            }
            
            if (frameCounter < maxFrames) {
                frameCounter++;
            } else {
                running = false;
                
                if (exiting) { //退出模式段
                    controller.release();
                    controller.reload();
                    controller = null;
                    owner.setGameState(owner.mapState, 0, true, true, true);
                } else {
                    if (mode == 1) {
                        controller.sortDirty = true;
                        controller.removeObjects(backSprites, 0);
                        controller.removeObjects(midSprites, 1);
                        controller.removeObjects(frontSprites, 2);
                        controller = null;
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
