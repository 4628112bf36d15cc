/*
 * A doubly linked list of Ghost sprites threaded through each Ghost's own next and previous
 * fields, with a running size. Every add, remove and clear that changes the list sets the owning
 * TileMap's sortDirty flag.
 */
package unnamed;

public final class SpriteList {

    private TileMap owner;
    public Ghost head;
    public int size;

    public SpriteList(TileMap map) {
        owner = map;
    }
    /**
     * 添加精灵到列表
     */
    public final void add(Ghost sprite) {
        if (head == null) {
            head = sprite;
            if (Debug.enabled) 
			System.out.println("add new role"); 
        } else {
            // A sprite with a non-negative id is rejected if that id is already present; negative
            // ids are never checked, and the first sprite added into an empty list is accepted
            // without any check.
            if (sprite.id >= 0 && findById(sprite.id) != null) {
                if (Debug.enabled) 
				System.out.println(" already contain "); 
                return ;
            } else {
                if (Debug.enabled) 
				System.out.println(" not contain " + sprite.id); 
            }
            // No tail pointer is kept, so each append walks the whole chain.
            Ghost end = findTail();
            end.next = sprite;
            sprite.previous = end;
        }
        size++;
        owner.sortDirty = true;
    }
    
    /**
     * 查找尾节点
     */
    private Ghost findTail() {
        Ghost node;
        if ((node = head).next == null) {
            return node;
        }
        while (node.next != null) {
            node = node.next;
        }
        return node;
    }
    /**
     * 根据ID查找精灵
     */
    public final Ghost findById(int id) {
        Ghost curr = head;
        while (curr != null) {
            if (curr.id == id) {
                return curr;
            }
            curr = curr.next;
        }
        if (Debug.enabled) 
		System.out.println("Sprite get null of id " + id); 
        return null;
    }
    /**
     * 移除指定精灵
     */
    public final void remove(Ghost sprite) {
        // The sprite is released before it is unlinked, and its own next and previous fields are
        // left unchanged.
        sprite.release();
        if (head.equals(sprite)) {
            head = head.next;
        } else {
            if (sprite.previous != null) {
                sprite.previous.next = sprite.next;
            }
            if (sprite.next != null) {
                sprite.next.previous = sprite.previous;
            }
        }
        size--;
        owner.sortDirty = true;
    }
    /**
     * 清空精灵列表
     */
    public final void clear() {
        if (head == null) {
            return;
        }
        Ghost current = head;
        while (current != null) {
            Ghost next = current.next;
            // Each node's links are cleared so that no detached sprite keeps pointing into the old
            // chain.
            current.previous = null;
            current.next = null;
            current = next;
        }
        head.previous = null;
        head.next = null;
        head = null;
        size = 0;
        owner.sortDirty = true;
    }
}
