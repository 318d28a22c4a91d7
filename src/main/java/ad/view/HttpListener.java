/*
 * Callbacks for an HTTP-style exchange on a ViewEvent: a start, response headers as a
 * name-to-values map, an ErrorInfo body, or an error message.
 */
package ad.view;

import app.error.ErrorInfo;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface HttpListener {
    void onHeaders(@NotNull ViewEvent adManagerImpl, Map<String, ? extends List<String>> map);

    void onStart(@NotNull ViewEvent adManagerImpl);

    void onBody(@NotNull ViewEvent adManagerImpl, @NotNull ErrorInfo body);

    void onError(@NotNull String message);
}
