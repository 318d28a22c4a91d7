// Stand-in for the Flutter engine (io.flutter embedding, not served by any registry): an error
// envelope, as the side that made a method call receives it.
package io.flutter.plugin.common;

public class FlutterException extends RuntimeException {
    public final String code;
    public final Object details;

    FlutterException(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
