/*
 * Declares one method that supplies a client identifier, annotated as never null.
 */
package ralrevan;

import org.jetbrains.annotations.NotNull;

public interface Provider {
    @NotNull String fetchClientId();
}
