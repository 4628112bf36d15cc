/*
 * Holds TimedMessage entries that expire after a fixed number of expireItems calls. Each call
 * first ages the live messages, then removes the expired ones.
 */
package unnamed;

import java.util.Vector;

public final class TimedList {

    /**
     * TimedMessage objects in insertion order.
     */
    public Vector items;

    public TimedList() {
        items = new Vector(1, 1);
    }

    public final void add(String text, int itemId) {
        items.addElement(new TimedMessage(text, itemId));
    }

    public final void expireItems() {
        // 计时：每轮 age +1，超过默认寿命则标记过期
        for (int i = 0; i < items.size(); i++) {
            TimedMessage msg = (TimedMessage) items.elementAt(i);
            if (msg.expired) {
                continue; // 已标记过期的跳过
            }

            msg.age++;

            // age is raised before this test, so a message is marked on the call that lifts its
            // age to 31 and is removed in that same call.
            if (msg.age > 30) { // 默认寿命 30 轮
                msg.expired = true;
            }
        }

        // 移除所有已过期的消息
        for (int i = 0; i < items.size(); i++) {
            TimedMessage msg = (TimedMessage) items.elementAt(i);
            if (msg.expired) {
                items.removeElementAt(i);
                i--; // 移除后索引前移，保持 i 指向下一个未检查的元素
            }
        }
    }
}
