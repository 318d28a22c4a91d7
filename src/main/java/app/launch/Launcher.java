package app.launch;

/**
 * Starts what follows the agreement flow.
 */
public interface Launcher {
    void start();
}
