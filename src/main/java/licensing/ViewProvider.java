package licensing;

/**
 * Supplies the view of one piece of content.
 */
public interface ViewProvider<T> {
    T getView();
}
