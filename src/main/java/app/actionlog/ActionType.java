package app.actionlog;

/** The kind of a screen action log: a direct (guide or error) link, or help. */
public enum ActionType {
    DIRECT,
    HELP
}
