package app.request2;

/**
 * One REST call: its path under the server's base URL, its HTTP method and the type its answer is
 * read into.
 */
public interface Request<T> {
    String getPath();

    String getMethod();

    Class<T> getResponseType();
}
