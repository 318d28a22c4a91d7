package app.eula.flow;

import agreement.Startable;

/**
 * Presenter with main logic for EULA step.
 */
public interface Stage extends Startable {
    /**
     * Proceeds to the next step.
     */
    void proceed();
}
