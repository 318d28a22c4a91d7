package pm;

import org.jetbrains.annotations.NotNull;

public interface v_2 {
    /**
     * Takes a non-null a_2 and must return a non-null b0_2.
     */
    @NotNull
    b0_2 a(@NotNull a_2 chain);

    interface a_2 {
        @NotNull
        z_2 b();

        @NotNull
        b0_2 a(@NotNull z_2 request);

        @NotNull
        e_2 call();
    }
}
