package androidx.lifecycle;

import androidx.annotation.NonNull;

public interface f_2 {
    /**
     * Unless overridden, every implementer returns the same shared CreationExtras.Empty value.
     */
    @NonNull
    default viewmodel.CreationExtras getDefaultViewModelCreationExtras() {
        return viewmodel.CreationExtras.Empty.INSTANCE;
    }
}
