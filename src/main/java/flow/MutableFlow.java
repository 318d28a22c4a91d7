package flow;

/**
 * 変更可能な Flow の基底インターフェースを提供します。
 */
public interface MutableFlow<T> extends Flow, FlowCollector {
    /**
     * Sets the value.
     *
     * @param value the value
     */
    void setValue(T value);
}
