package app.logs.common;

/** The default transport: an HTTP POST per upload (see UploaderV1). */
public enum DefaultTransport implements LogTransport {
    INSTANCE
}
