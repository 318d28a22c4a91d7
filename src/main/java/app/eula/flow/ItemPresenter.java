package app.eula.flow;

import agreement.Startable;
import java.util.Map;

/**
 * Presenter interface for EULA step.
 */
public interface ItemPresenter extends Startable {
    /**
     * Passes current items' options values to the flow and moves to the next page in the flow.
     * @param nextPageTag item's tag used to identify callback.
     * @param values item's option values.
     */
    void advanceWithValues(String nextPageTag, Map<String, Boolean> values);

    /**
     * Passes current items' option value true to the flow and moves to the next page in the flow.
     * @param nextPageTag item's tag used to identify callback.
     */
    void acceptItem(String nextPageTag);

    /**
     * Passes current items' option value false to the flow and moves to the next page in the flow.
     * @param nextPageTag item's tag used to identify callback.
     */
    void rejectItem(String nextPageTag);
}
