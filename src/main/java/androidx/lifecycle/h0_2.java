package androidx.lifecycle;

import android.view.View;

import androidx.annotation.NonNull;

public class h0_2 {
    public static void a(@NonNull View view, k_2 owner) {
        // Replaces any owner already tagged under j1.a_2.a. Passing null stores null.
        view.setTag(j1.a_2.a, owner);
    }
}
