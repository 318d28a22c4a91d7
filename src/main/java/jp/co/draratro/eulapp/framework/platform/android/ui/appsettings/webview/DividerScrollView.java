/*
 * A ScrollView that reports whether content lies hidden above and below the visible area, so
 * dividers can be drawn at its edges. Each draw, scroll or size change recomputes both flags, and
 * the listener is told only when one of them changed since the last report.
 */
package jp.co.draratro.eulapp.framework.platform.android.ui.appsettings.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ScrollView;

import logging.Logger;

public class DividerScrollView extends ScrollView {

    public static final String TAG = DividerScrollView.class.getSimpleName();

    public DividerStateListener dividerListener;

    /**
     * Last reported flags; both start false, so nothing is dispatched until content first extends
     * past an edge.
     */
    public boolean wasTopDivided;
    public boolean wasBottomDivided;

    /**
     * Masks that can force a flag to false in what the listener receives, while the tracked state
     * keeps the real value.
     */
    public boolean topEnabled = true;
    public boolean bottomEnabled = true;

    public DividerScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final void dispatchDividerState(final boolean top, final boolean bottom) {
        Logger.debug(TAG, "notifyDividerStateChange top:" + top + " bottom:" + bottom);
        if (dividerListener != null) {
            dividerListener.onDividerStateChanged(top && topEnabled, bottom && bottomEnabled);
        }
    }

    public final void updateDividerState() {
        final int scrollY = getScrollY();
        final int contentHeight = computeVerticalScrollRange();
        final int viewHeight = getMeasuredHeight();
        final boolean isTopDivided = scrollY > 0;
        // Example: content 1000 px tall in a 400 px view at scrollY 600 gives top true and bottom
        // false, since 600 is not below 1000 - 400.
        final boolean isBottomDivided = scrollY < (contentHeight - viewHeight);

        if (isTopDivided != wasTopDivided || isBottomDivided != wasBottomDivided) {
            dispatchDividerState(isTopDivided, isBottomDivided);
            wasTopDivided = isTopDivided;
            wasBottomDivided = isBottomDivided;
        }
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        updateDividerState();
    }

    @Override
    public void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateDividerState();
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateDividerState();
    }

    public void setOnDividerStateChangeListener(final DividerStateListener listener) {
        this.dividerListener = listener;
    }

    public interface DividerStateListener {
        void onDividerStateChanged(boolean top, boolean bottom);
    }
}
