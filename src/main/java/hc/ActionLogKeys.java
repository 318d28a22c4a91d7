package hc;

/** Key names in a stored action log's JSON. */
public final class ActionLogKeys {

    private ActionLogKeys() { }

    public enum Action {
        actionTypeId;

        public String getKey() {
            return name();
        }
    }
}
