/*
 * Callback pair receiving an okhttp3 Call with either its Response or an IOException.
 */
package pm;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public interface f_2 {
    void a(@NotNull okhttp3.Call call, @NotNull okhttp3.Response response);

    void b(@NotNull okhttp3.Call call, @NotNull IOException e);
}
