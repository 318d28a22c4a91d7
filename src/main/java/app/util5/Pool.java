/*
 * Contract for reusing instances: acquire hands one out, and release takes one back and reports
 * whether it was kept.
 */
package app.util5;

import androidx.annotation.NonNull;

public interface Pool<T> {
    boolean release(@NonNull T instance);

    T acquire();
}
