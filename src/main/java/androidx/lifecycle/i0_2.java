package androidx.lifecycle;

import android.view.View;

import androidx.annotation.NonNull;

public class i0_2 {
    public static void a(@NonNull View view, ViewModelStoreOwner owner) {
        // Same as h0_2.a, but under the separate key R.id.view_tree_view_model_store_owner.
        view.setTag(androidx.lifecycle.viewmodel.R.id.view_tree_view_model_store_owner, owner);
    }
}
