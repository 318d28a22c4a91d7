package app.elvolin;

import androidx.lifecycle.MutableLiveData;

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
    public static final MutableLiveData<String> messageLiveData = new MutableLiveData<>();
    @NotNull
    public static final MutableLiveData<Boolean> flagLiveData = new MutableLiveData<>();

    @NotNull
    public static MutableLiveData<Boolean> getFlagLiveData() {
        return flagLiveData;
    }

    @NotNull
    public static MutableLiveData<String> getMessageLiveData() {
        return messageLiveData;
    }
}
