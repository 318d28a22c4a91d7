package app.list;

/** The list that finished loading. */
public enum ListEvent {
    Information
}
