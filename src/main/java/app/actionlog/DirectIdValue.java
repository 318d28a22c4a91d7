package app.actionlog;

/** A direct id logged with a screen action. */
public interface DirectIdValue {
    String value();
}
