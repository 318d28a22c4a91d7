package app.elvolin;

import androidx.lifecycle.p_2;

import org.jetbrains.annotations.NotNull;

/**
 * Holder for application state.
 * Changes to this object will not be persisted after process shutdown.
 */
public final class AppStateHolder {

    /**
     * Single shared instance. The fields are static, so every caller sees the same objects.
     */
    @NotNull
    public static final AppStateHolder INSTANCE = new AppStateHolder();
    /**
     * Message and flag values are kept only in memory, for the life of the process.
     */
    @NotNull
    public static final p_2<String> messageLiveData = new p_2<>();
    @NotNull
    public static final p_2<Boolean> flagLiveData = new p_2<>();

    @NotNull
    public p_2<Boolean> getFlagLiveData() {
        return flagLiveData;
    }

    @NotNull
    public p_2<String> getMessageLiveData() {
        return messageLiveData;
    }
}
