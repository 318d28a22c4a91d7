package consent;

/**
 *
 * The RunnableTask interface
 */
public interface RunnableTask<T> extends Runnable { }
