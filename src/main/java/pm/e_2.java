package pm;

import org.jetbrains.annotations.NotNull;

public interface e_2 extends Cloneable {
    @NotNull
    b0_2 d();

    void cancel();

    boolean i();
}
