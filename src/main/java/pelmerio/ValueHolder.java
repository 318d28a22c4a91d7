package pelmerio;

/**
 * A simple Value holder
 *
 * @param <T> the type parameter
 */
public interface ValueHolder<T> {
    /**
     * Retrieves the value from this object.
     *
     * @return Object stored in this holder.
     */
    T getValue();
}
