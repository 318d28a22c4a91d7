package app.net;

/**
 * A caller's tag carried on the HTTP requests of a download (okhttp's Request.tag).
 */
public interface RequestTag {
}
