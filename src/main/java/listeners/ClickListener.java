package listeners;

import android.view.View;

/**
 * Told when an ad view is clicked; it gets the clicked view's parent.
 */
public interface ClickListener {
    void onClick(View view);
}
