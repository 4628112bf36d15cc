/*
 * Plays frame-based sprite animation over SpriteData that is shared by file path. load looks the
 * path up in three static parallel vectors (names, data and reference counts), reusing an entry
 * and raising its count, or creating one with count 1. release undoes that and frees the images
 * when the last user leaves. update advances the current action in steps of 50 time units, draw
 * renders the current frame, and the static collides method compares the boxes of two frames.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 动画播放器类。
 * 用于播放和管理精灵动画，动画数据按路径共享并计数引用。
 */
public final class AnimationPlayer {
    /**
     * Index into data.actions of the action being played; only update changes it.
     */
    private int animIndex;
    public int frame;
    private boolean playing = false;
    /**
     * Loops left for the current action; update refills it from loopCount once it has dropped to
     * zero or below.
     */
    private int repeatCount = 0;
    public int frameTime;
    private boolean stopped = false;
    /**
     * names, dataList and refCounts are parallel, so one index describes one loaded path; every
     * add and remove must touch all three together.
     */
    private static Vector names = new Vector();
    private static Vector dataList = new Vector();
    private static Vector refCounts = new Vector();
    public SpriteData data;
    /**
     * Drops the previous player's claim on its data before loading, which keeps the shared
     * reference counts balanced when animations are swapped.
     */
    public AnimationPlayer(AnimationPlayer anim, String path) {
    	if (anim != null) {
    		anim.release();
    	}
        this.load(path, false);
    }
    public AnimationPlayer(String path) {
        this(path, false);
    }
    /**
     * 构造函数-3
     * @param path 动画数据路径
     * @param separateImages 未使用，加载时始终传入false
     */
    private AnimationPlayer(String path, boolean separateImages) {
        load(path, false);
    }
    
    /**
     * 加载动画 可共享
     */
    private void load(String name, boolean separateImages) {
        // Normalising the suffix makes "hero" and "hero.bin" share one entry instead of loading
        // the data twice.
        if (!name.endsWith(".bin")) {
            name = new StringBuffer().append(name).append(".bin").toString();
        }
        int index = names.indexOf(name);
        if (index != -1) {
            SpriteData existingData = (SpriteData) dataList.elementAt(index);
            int refCount = ((Integer) refCounts.elementAt(index)).intValue();
            refCounts.setElementAt(new Integer(refCount + 1), index); // 增加一份使用计数
            this.data = existingData; // 复用现有动画数据
        } else {
            // 新建动画数据并记录，使用计数为1
            SpriteData newData = new SpriteData(name, separateImages);
            this.data = newData;
            names.addElement(name);
            dataList.addElement(newData);
            refCounts.addElement(new Integer(1));
        }
        data.addPlayer(this); // 将自己登记为该动画数据的使用者
    }   
    /**
     * 重置动画
     */
    public final void reset() {
        this.frame = 0;
        this.frameTime = 0;
    }

        /**
     * 更新动画状态
     * 控制动画帧的播放和循环
     */
    public final void update(int actId, int loopCount) {
        // An action index past the table, or a frame past the end of the action held before any
        // switch, stops playback without advancing anything.
        if (actId >= this.data.actions.length) {
            this.playing = false;
            return;
        } else if (this.data.actions[this.animIndex].frames.length <= this.frame) {
            this.playing = false;
            return;
        }
        // Switching to another action restarts it from frame 0; repeating the same action
        // continues where it was.
        if (this.animIndex != actId) {
            this.frame = 0;
            this.frameTime = 0;
        }
        this.animIndex = actId;
        this.playing = true;
        // Refilled only when spent, so a new loopCount takes effect only after the running loops
        // end; with loopCount 0 the count goes to -1 at each wrap and is reset to 0, so the action
        // loops indefinitely.
        if (this.repeatCount <= 0) {
            this.repeatCount = loopCount;
        }
        if (this.playing) {
            // A frame advances once the accumulated time reaches its duration. Example: with a
            // duration of 100, frameTime reads 0, 50, then 100, so the frame changes on the third
            // call. On the last frame each wrap uses one loop, and at zero playback stops on that
            // last frame.
            if (this.frameTime >= this.data.actions[this.animIndex].durations[this.frame]) {
                this.frameTime = 0;
                if (this.frame < this.data.actions[this.animIndex].frames.length - 1) {
                    this.frame++;
                } else {
                    this.repeatCount--;
                    if (this.repeatCount == 0) {
                        this.playing = false;
                    } else {
                        this.frame = 0;
                    }
                }
            }
            frameTime += 50;  // 每次更新推进50
        }
    }    
    /**
     * 在屏幕上绘制动画当前帧。
     * 如果动画已结束，则不绘制。
     * @param g 图形渲染上下文。
     */
    public final void draw(Graphics g, int x, int y) {
        // Draws nothing when the frame index is beyond the current action's frames.
        if (this.data.actions[this.animIndex].frames.length <= this.frame) {
            return;
        }
        this.data.actions[this.animIndex].frames[this.frame].draw(g, x, y);
    }
     /**
     * 检测两组边界框（碰撞框）之间是否发生碰撞。
     * 
     * @param boxesA 第一组边界框。
     * @param x1 第一组边界框的X偏移量。
     * @param y1 第一组边界框的Y偏移量。
     * @param kindA 第一组中参与检测的边界框类型。
     * @param boxesB 第二组边界框，只检测类型为0的框。
     * @param x2 第二组边界框的X偏移量。
     * @param y2 第二组边界框的Y偏移量。
     * @param kindB 未使用。
     * @return 如果任意一对边界框发生碰撞则返回true，否则返回false。
     */
    public static boolean collides(Box[] boxesA, int x1, int y1, int kindA, Box[] boxesB, int x2, int y2,
        int kindB) {
        // Only boxes of kind kindA in the first set are tested, and only against kind-0 boxes in
        // the second. The offsets move each box into a shared space, and the first overlapping
        // pair ends the search.
        for (int indexA = 0; indexA < boxesA.length; indexA++) {
            Box boxA;
            if ((boxA = boxesA[indexA]).kind == kindA) {
                for (int indexB = 0; indexB < boxesB.length; indexB++) {
                    Box boxB;
                    if ((boxB = boxesB[indexB]).kind == 0) {
                        // 使用GameUtil.rectsIntersect方法检测两个矩形是否相交
                        if (GameUtil.rectsIntersect(boxA.x + x1, boxA.y + y1, boxA.width, boxA.height, boxB.x + x2, boxB.y + y2, boxB.width, boxB.height)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    public final Frame currentFrame() {
        return this.data.actions[this.animIndex].frames[this.frame];
    }

    /**
     * Takes the frame at the given index within the current action, not the current frame.
     */
    public final Rect getBounds(int index) {
        return this.data.actions[this.animIndex].frames[index].getBounds();
    }
    /**
     * 获取动画是否已结束。
     * @return 如果动画未在播放中则返回true，否则返回false。
     */
    public final boolean isFinished() {
        if (! this.playing) {
            return true;
        }
        return false;
    }
    /**
     * 获取指定索引位置的动画帧。
     */
    public final Frame getFrameAt(int index) {
        // Reads the data's flat frame table rather than the current action's frames.
        return this.data.frames[index];
    }
    /**
     * 获取指定索引位置的动画序列。
     */
    public final WeightedPool getSequence(int index) {
        return this.data.actions[index];
    }

    /**
     * 获取当前动画序列。
     * @return 当前的动画序列对象。
     */
    public final WeightedPool getCurrentSequence() {
        return this.data.actions[this.animIndex];
    }
    /**
     * 释放动画资源
     */
    public final void release() {
        // Relies on data.path matching the normalised name that load registered.
        int index = names.indexOf(this.data.path);
        int refs;
        // With more than one user only the count drops; the last user removes all three parallel
        // entries and releases the images.
        if ((refs = ((Integer) refCounts.elementAt(index)).intValue()) > 1) {
            refCounts.setElementAt(new Integer(refs - 1), index); // 不只这一份使用
        } else { // 移除记录并释放动画对应的图片
            names.removeElementAt(index);
            dataList.removeElementAt(index);
            this.data.releaseImages();
            refCounts.removeElementAt(index);
        }
        data.removePlayer(this);  // 删除使用中的 AnimationPlayer
    }
    /**
     * 检查指定动画序列是否包含hit类型帧。
     * @param index 动画序列索引。
     * @return 如果包含hit类型帧则返回true，否则返回false。
     */
    public final boolean hasHitFrames(int index) {
        // Scans every frame of the action and stops at the first box of kind 0.
        WeightedPool animSeq = this.data.actions[index];
        for (int i = 0; i < animSeq.frames.length; i++) {
            Frame frame = animSeq.frames[i];
            for (int j = 0; j < frame.boxes.length; j++) {
                Box box = frame.boxes[j];
                if (box.kind == 0) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * 检查指定动画序列是否包含普通攻击类型帧。
     * @param index 动画序列索引。
     * @return 如果包含普通攻击类型帧则返回true，否则返回false。
     */
    public final boolean hasAttackFrames(int index) {
        // Same scan as hasHitFrames, but it looks for boxes of kind 1.
        WeightedPool animSeq = this.data.actions[index];
        for (int i = 0; i < animSeq.frames.length; i++) {
            Frame frame = animSeq.frames[i];
            for (int j = 0; j < frame.boxes.length; j++) {
                Box box = frame.boxes[j];
                if (box.kind == 1) {
                    return true;
                }
            }
        }
        return false;
    }
}
