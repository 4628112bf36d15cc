/*
 * A map chest entity that loads its placement, type, reward table and gold range from a stream and
 * hands out loot when opened. open() branches on chestType. Type 1 only logs and stays closed.
 * Type 2 triggers its reward entries. Other types trigger their rewards, add random gold to the
 * main hero and queue a list dialog. Every type except 1 then switches the sprite to its open
 * action, which draw applies together with an optional debug box around the chest tile.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TreasureChest extends Ghost {
    // 布尔类型字段
    public boolean opened,trapped;
    public String mapPrefix;   // 出现在名字以此开头的地图上
    private byte chestType; // 宝箱类型
    private static String[] chestNames = {"宝箱","宝箱","宝箱"};    // 宝箱类型名称
    public int chestTileX,chestTileY;   // 位置坐标
    private SlotTrigger[] rewards;  // 奖励配置数组
    private int minGold,maxGold;    // 最小/最大金币
    private static String spritePath = "/"+Debug.chestSprite;      // 动画资源路径
    private int actionIndex;  // 动画动作: 0 关, 1 开
    public TreasureChest() {
        super(-2, null, null, null);    // 调用父类构造函数
        // chestType still holds its default 0 when the constructor runs, so the label always comes
        // from the first name; load does not update it.
        label = chestNames[chestType];  // 设置标签名称
    }

    /**
     * 设置宝箱类型
     * @param typeIndex 类型索引
     */
    public final void setTypeIndex(int typeIndex) {
        // The type index is stored in id, and the sprite is loaded from the shared path and set to
        // action 0 (closed) before its bounds are read.
        id = typeIndex;
        sprite = new AnimationPlayer(spritePath);
        sprite.update(0, -1);
        loadSpriteBounds();
    }

    /**
     * 从数据流加载实体数据
     * @param inputStream 数据输入流
     * @throws IOException IO异常
     */
    public final void load(DataInputStream inputStream) throws IOException {
        // Field order is fixed: prefix string, type, tile x, tile y, trap flag, reward count, each
        // reward, then minimum and maximum gold.
        mapPrefix = inputStream.readUTF();
        chestType = inputStream.readByte();
        chestTileX = inputStream.readInt();
        chestTileY = inputStream.readInt();
        trapped = inputStream.readBoolean();

        // 读取奖励数量并创建数组
        byte rewardCount = inputStream.readByte();
        rewards = new SlotTrigger[rewardCount];

        for (int i = 0; i < rewardCount; i++) {
            SlotTrigger reward = new SlotTrigger(this);
            reward.itemIndex = inputStream.readInt();
            // One byte per reward is read and discarded so that the stream stays aligned.
            inputStream.readByte();
            reward.chance = inputStream.readByte();
            reward.minCount = inputStream.readByte();
            reward.maxCount = inputStream.readByte();
            rewards[i] = reward;
        }

        minGold = inputStream.readInt();
        maxGold = inputStream.readInt();
    }

    /**
     * 设置宝箱打开状态
     * @param opened 是否打开
     */
    public final void setOpened(boolean opened) {
        this.opened = opened;
        if (opened) {
            actionIndex = 1;
        } else {
            actionIndex = 0;
        }
    }
 
    public final void open() {
        // An already open chest only shows a 1500 ms notice; keys are cleared on this path and on
        // every other exit.
        if (opened) {
            // 宝箱已打开，显示提示信息
            // 添加消息框到对话队列
            GameResources.pendingQueue.addElement(
                new MessageBox("D箱子是开着的", 1500, true));
            GameResources.clearKeys();
            return;
        }

        // A type 1 chest changes nothing and is left closed, so it can be opened again.
        if (chestType == 1) {
            // 类型为1（收费）的宝箱，只输出调试信息
            if (Debug.logEnabled) {
                System.out.println("收费");
            }
        } else if (chestType == 2) {
            // 类型为2的宝箱，只触发所有奖励
            for (int i = 0; i < rewards.length; i++) {
                rewards[i].trigger();
            }
        } else {
            // 其他类型的宝箱
            // 初始化对话选项和奖励列表
            Vector options = new Vector();
            Vector rewardsList = new Vector();

            // 触发所有奖励
            for (int i = 0; i < rewards.length; i++) {
                rewards[i].trigger();
            }

            // 计算随机金币奖励
            int goldReward = GameUtil.randomRange(minGold, maxGold);
            if (goldReward != 0) {
                options.addElement("金钱");
                // The main hero is cast to Walker to reach its stats, and the gold is added there.
                PlayerStats stats = ((Walker) GameScreen2.instance.mainHero()).stats;
                stats.gold = ((Walker) GameScreen2.instance.mainHero()).stats.gold + goldReward;
                // options and rewardsList stay index-aligned, so the label at position i pairs
                // with the amount at i.
                rewardsList.addElement(new Integer(goldReward));
            }

            // 显示列表对话框
            GameResources.pendingQueue.addElement(new ListDialog(options, rewardsList, 10000, true));
        }

        // 收费宝箱之外的宝箱设置为打开状态
        if (chestType != 1) {
            setOpened(true);
        }

        GameResources.clearKeys();
    }

    /**
     * 绘制宝箱实体
     * @param g 图形上下文
     * @param cameraX 摄像机X偏移
     * @param cameraY 摄像机Y偏移
     */
    public final void draw(Graphics g, int cameraX, int cameraY) {
        // 如果调试模式开启，绘制包围盒
        if (Debug.drawBounds) {
            g.setColor(0x00ff00);
            // The box extends 2 pixels beyond the tile on each side, so a 16-pixel tile gets a
            // 20-pixel square.
            g.fillRect(chestTileX*TileMap.tileSize-cameraX-2
                , chestTileY*TileMap.tileSize-cameraY-2
                , TileMap.tileSize+4,TileMap.tileSize+4);
        }
        if (this.visible) {
            // The action is reapplied on each draw, so a call to setOpened shows on the next
            // frame.
            sprite.update(this.actionIndex, -1);
            sprite.draw(g,x - cameraX,getBottom() - cameraY);
        }
    }

    /**
     * Chests have no per-frame logic.
     */
    public final void update(TileMap map) {

    }

    public final void updateSpriteFrame(TileMap map) {

    }
}
