package pm;

import org.jetbrains.annotations.NotNull;

public interface v_2 {
    /**
     * Takes a non-null a_2 and must return a non-null okhttp3.Response.
     */
    @NotNull
    okhttp3.Response a(@NotNull a_2 chain);

    interface a_2 {
        @NotNull
        okhttp3.Request b();

        @NotNull
        okhttp3.Response a(@NotNull okhttp3.Request request);

        @NotNull
        okhttp3.Call call();
    }
}
