/*
 * Cloneable contract: a method returning a non-null okhttp3 Response, cancel(), and a boolean
 * method.
 */
package pm;

import org.jetbrains.annotations.NotNull;

public interface e_2 extends Cloneable {
    @NotNull
    okhttp3.Response d();

    void cancel();

    boolean i();
}
