/*
 * A labelled item count keyed by item id: setValue overwrites the count, add and subtract adjust
 * it, and toString renders the label, an x and the count.
 */
package unnamed;

public final class Counter implements ValueListener {
    public int itemId;
    public int count;
    public String label;
    public Counter(int itemId, String label) {
        this.itemId = itemId;
        this.label = label;
    }
    
    // 实现 ValueListener 的直接赋值接口
    public final void setValue(int value) {
        this.count = value;
    }
    
    public final void add(int count) {
        this.count += count;
    }
    
    public final void subtract(int count) {
        this.count -= count;
    }
    
    public final String toString() {
        return new StringBuffer().append(label).append("x").append(count).toString();
    }
}
