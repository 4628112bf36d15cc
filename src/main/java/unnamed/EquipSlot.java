package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 装备槽位类,用于管理装备系统中的单个装备部件
 * 继承自ShapeHeader
 */
public final class EquipSlot extends ShapeHeader {

    /** 装备部件对应的数据表 */
    private PathActor actor;

    /** 装备槽位的索引标识 */
    private int actorIndex;
    
    /**
     * 根据状态号获取对应的装备部件位置点
     * @param state 装备部件的状态值
     * @return 对应状态的位置点
     */
    public final Point positionAt(int frame) {
        return actor.positionAt(frame);
    }
   
    /**
     * 从数据流中读取装备槽位数据
     * @param dis 数据输入流
     * @param h 舞台数据
     * @throws IOException IO异常
     */
    public final void readFrom(DataInputStream dis, Stage stage) throws IOException {
        super.readFrom(dis, stage);
        actorIndex = dis.readByte();
        actor = stage.actors[actorIndex];
    }
}
