package app.actionlog;

import java.util.LinkedHashMap;
import java.util.Map;

/** An action on a screen: its kind, the screen id and the parameters put on it. */
public class ScreenActionEvent {
    public final ActionType actionType;
    public final String screenId;
    public final Map<String, String> parameters = new LinkedHashMap<>();

    public ScreenActionEvent(ActionType actionType, String screenId) {
        this.actionType = actionType;
        this.screenId = screenId;
    }

    public void putParameter(String name, String value) {
        parameters.put(name, value);
    }
}
