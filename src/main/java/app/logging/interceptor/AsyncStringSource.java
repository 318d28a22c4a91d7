package app.logging.interceptor;

import java.util.concurrent.Future;

/**
 * Provider that produces asynchronous string values.
 */
public interface AsyncStringSource {

    /**
     * Returns a Future that will provide the string value.
     *
     * @return Future of the value
     */
    Future<String> getPrimary();

    /**
     * Returns a Future that will provide the string value.
     *
     * @return Future of the value
     */
    Future<String> getSecondary();
}
