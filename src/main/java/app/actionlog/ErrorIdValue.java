package app.actionlog;

/** An error id logged with a screen action. */
public interface ErrorIdValue {
    String value();
}
