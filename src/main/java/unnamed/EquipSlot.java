package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 过场镜头段: 镜头跟随场景中的一个角色
 * 继承自ShapeHeader
 */
public final class EquipSlot extends ShapeHeader {

    /** 镜头跟随的角色 */
    private PathActor actor;

    /** 该角色在场景角色表中的序号 */
    private int actorIndex;
    
    /**
     * 取某一帧时镜头的位置(即所跟随角色的位置)
     * @param frame 场景帧号
     * @return 该帧的位置点
     */
    public final Point positionAt(int frame) {
        return actor.positionAt(frame);
    }
   
    /**
     * 从数据流中读取镜头段数据
     * @param dis 数据输入流
     * @param stage 舞台数据
     * @throws IOException IO异常
     */
    public final void readFrom(DataInputStream dis, Stage stage) throws IOException {
        super.readFrom(dis, stage);
        // One signed byte indexes stage.actors, so the actors must be loaded before this segment
        // is read.
        actorIndex = dis.readByte();
        actor = stage.actors[actorIndex];
    }
}
