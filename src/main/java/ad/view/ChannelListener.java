/*
 * Callbacks that get a HideType with an AdError on data, or a HideType alone on close.
 */
package ad.view;

import app.reader.AdError;

import org.jetbrains.annotations.NotNull;

public interface ChannelListener {
    void onData(@NotNull HideType hideType, @NotNull AdError adError);

    void onClosed(@NotNull HideType hideType);
}
