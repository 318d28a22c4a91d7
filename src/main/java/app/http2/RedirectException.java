package app.http2;

import java.io.IOException;

/**
 * A REST call answered with a redirect that wasn't followed; location is where it points.
 */
public class RedirectException extends IOException {
    public final int code;
    public final String location;

    public RedirectException(int code, String location) {
        super("HTTP " + code + " redirect to " + location);
        this.code = code;
        this.location = location;
    }

    public String getLocation() {
        return location;
    }
}
