package app.eula.flow;

/**
 * Callback interface for flow updates.
 */
public interface FlowListener {
    /**
     * Called when flow is ended.
     */
    void onComplete();

    /**
     * Called on step performed.
     */
    void onStep();
}
