package app.redirect2;

/**
 * The answer of a request whose result is where the server redirects it.
 */
public class RedirectResponse {
    public final String location;

    public RedirectResponse(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }
}
