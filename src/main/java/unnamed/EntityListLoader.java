/*
 * Reads a count-prefixed list of entities from map data. Each entity is created from a one-byte
 * type tag and then reads its own fields from the same stream; the stage and its map are recorded
 * first.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 实体列表加载器类
 * 负责从地图数据中读取实体信息
 */
public final class EntityListLoader {

    // 实体数组 根据数量创建对应大小的数组
    public ShapeHeader[] entities;
    TileMap map;
    Stage stage;

    /**
     * 从数据流中读取实体信息
     * @param inputStream 数据输入流
     * @param stage 当前地图对象
     * @throws IOException IO异常
     */
    public final void read(DataInputStream inputStream, Stage stage) throws IOException {
        this.stage = stage;
        this.map = stage.map;

        // 读取实体数量
        byte entityCount = inputStream.readByte();
        // The count is a signed byte, and the array is sized exactly to it.
        entities = new ShapeHeader[entityCount];

        // 循环读取每个实体的信息
        for (int i = 0; i < entityCount; i++) {
            ShapeHeader entity = null;
            byte entityType = inputStream.readByte();
            // Tag 1 yields a LinearTrack; any other tag value yields an EquipSlot.
            if (entityType == 1) {
                // 类型为1的实体
                entity = new LinearTrack();
            } else {
                // 其他类型的实体
                entity = new EquipSlot();
            }
            // Each entity consumes its own bytes, so the next type tag is read straight after
            // them.
            entity.readFrom(inputStream, stage);
            entities[i] = entity;
        }
    }
}
