package pm;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public interface f_2 {
    void a(@NotNull e_2 call, @NotNull okhttp3.Response response);

    void b(@NotNull e_2 call, @NotNull IOException e);
}
