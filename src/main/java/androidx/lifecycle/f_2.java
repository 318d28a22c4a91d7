package androidx.lifecycle;

import androidx.annotation.NonNull;

public interface f_2 {
    /**
     * Unless overridden, every implementer returns the same shared k1.a_2.a_3.b value.
     */
    @NonNull
    default k1.a_2 getDefaultViewModelCreationExtras() {
        return k1.a_2.a_3.b;
    }
}
