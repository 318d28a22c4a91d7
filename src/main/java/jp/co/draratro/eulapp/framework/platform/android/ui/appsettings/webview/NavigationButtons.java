/*
 * Wraps four button images for a web page toolbar, turning their clicks into NavigationAction
 * values for one listener and letting callers enable back and forward or swap reload with cancel.
 * Click handlers are bound in the constructor and read the listener field on each click, so a
 * listener set or replaced later takes effect at once, and clicks while it is null are ignored.
 */
package jp.co.draratro.eulapp.framework.platform.android.ui.appsettings.webview;

import android.view.View;
import android.widget.ImageView;

public class NavigationButtons {

    public final ImageView backButton;
    public final ImageView forwardButton;
    public final ImageView reloadButton;
    public final ImageView cancelButton;

    public NavigationListener listener;

    /**
     * All four views must be non-null, since bindClickListeners sets a click listener on each.
     */
    public NavigationButtons(final ImageView backButton, final ImageView forwardButton, final ImageView reloadButton, final ImageView cancelButton) {
        this.backButton = backButton;
        this.forwardButton = forwardButton;
        this.reloadButton = reloadButton;
        this.cancelButton = cancelButton;
        bindClickListeners();
    }

    public final void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNavigationAction(NavigationAction.BACK);
                }
            }
        });
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNavigationAction(NavigationAction.FORWARD);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNavigationAction(NavigationAction.CANCEL);
                }
            }
        });
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNavigationAction(NavigationAction.RELOAD);
                }
            }
        });
    }

    /**
     * CANCEL has no case here, so setting its state does nothing; cancel is only shown or hidden
     * through RELOAD.
     */
    public void setButtonState(final NavigationAction action, final boolean enabled) {
        switch (action) {
            case BACK:
                backButton.setEnabled(enabled);
                break;
            case FORWARD:
                forwardButton.setEnabled(enabled);
                break;
            case RELOAD:
                // Reload and cancel swap places only while one of them is shown
                if (reloadButton.getVisibility() == View.VISIBLE || cancelButton.getVisibility() == View.VISIBLE) {
                    // Example: enabled true shows reload and hides cancel, and false shows cancel
                    // and hides reload; if both are already hidden, neither call changes anything,
                    // so a layout that hides both keeps them hidden.
                    if (enabled) {
                        reloadButton.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.GONE);
                    } else {
                        reloadButton.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    public void setListener(final NavigationListener listener) {
        this.listener = listener;
    }

    public enum NavigationAction {
        BACK,
        FORWARD,
        RELOAD,
        CANCEL
    }

    public interface NavigationListener {
        void onNavigationAction(NavigationAction action);
    }
}
