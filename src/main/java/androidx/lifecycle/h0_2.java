package androidx.lifecycle;

import android.view.View;

import androidx.annotation.NonNull;

public class h0_2 {
    public static void a(@NonNull View view, LifecycleOwner owner) {
        // Replaces any owner already tagged under R.id.view_tree_lifecycle_owner. Passing null stores null.
        view.setTag(androidx.lifecycle.runtime.R.id.view_tree_lifecycle_owner, owner);
    }
}
