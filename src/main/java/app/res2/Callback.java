/*
 * Single-method listener; handle receives a ResourceEvent that must not be null.
 */
package app.res2;

import org.jetbrains.annotations.NotNull;

public interface Callback {

    void handle(@NotNull ResourceEvent event);

}
