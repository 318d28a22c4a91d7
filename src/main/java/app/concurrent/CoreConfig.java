/*
 * Pool sizes come from the processor count, so four cores give a minimum of five and a maximum of
 * nine.
 */
package app.concurrent;

public class CoreConfig {
    public static final int CORE_COUNT = Runtime.getRuntime().availableProcessors();
    public static final int MIN_POOL_SIZE = CORE_COUNT + 1;
    public static final int MAX_POOL_SIZE = CORE_COUNT * 2 + 1;
}
