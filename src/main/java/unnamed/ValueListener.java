package unnamed;

/**
 * 数值监听器接口。
 * 定义了设置数值的方法，用于监听和处理数值变化。
 */
public interface ValueListener {
    /**
     * 设置数值。
     * @param value 要设置的数值。
     */
    void setValue(int value);
}
