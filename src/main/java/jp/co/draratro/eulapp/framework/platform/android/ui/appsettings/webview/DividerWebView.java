/*
 * A WebView that tracks whether content lies beyond its top and bottom edges and also signals when
 * the user reaches the bottom. Draw, scroll and size changes each run both checks, divider state
 * first. The divider listener hears only changes in either flag; the scroll listener hears only
 * the moment the bottom is reached.
 */
package jp.co.draratro.eulapp.framework.platform.android.ui.appsettings.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

import logging.Logger;

public class DividerWebView extends WebView {

    public static final String TAG = DividerWebView.class.getSimpleName();

    public DividerStateListener dividerListener;
    public ScrollStateListener scrollListener;

    /**
     * Last reported flags; both start false, so nothing is dispatched until content first extends
     * past an edge.
     */
    public boolean wasTopDivided;
    public boolean wasBottomDivided;

    public boolean topEnabled = true;
    public boolean bottomEnabled = true;

    /**
     * True while the view was last seen exactly at the bottom; it resets when the view leaves the
     * bottom so the next arrival notifies again.
     */
    public boolean wasAtBottom = false;

    public DividerWebView(Context context) {
        super(context);
    }

    public DividerWebView(final Context context, final AttributeSet attributes) {
        super(context, attributes);
    }

    public final void dispatchDividerState(final boolean top, final boolean bottom) {
        Logger.debug(TAG, "notifyDividerStateChange top:" + top + " bottom:" + bottom);
        if (dividerListener != null) {
            // topEnabled and bottomEnabled only mask what the listener receives; the tracked flags
            // keep the real values.
            dividerListener.onDividerStateChanged(top && topEnabled, bottom && bottomEnabled);
        }
    }

    public final void updateDividerState() {
        final int scrollY = getScrollY();
        final int contentHeight = computeVerticalScrollRange();
        final int viewHeight = getMeasuredHeight();
        final boolean isTopDivided = scrollY > 0;
        final boolean isBottomDivided = scrollY < (contentHeight - viewHeight);

        if (isTopDivided != wasTopDivided || isBottomDivided != wasBottomDivided) {
            dispatchDividerState(isTopDivided, isBottomDivided);
            wasTopDivided = isTopDivided;
            wasBottomDivided = isBottomDivided;
        }
    }

    // Notifies the scroll listener once each time the bottom is reached
    public final void updateScrollState() {
        final int scrollY = getScrollY();
        final int contentHeight = computeVerticalScrollRange();
        final int viewHeight = getMeasuredHeight();
        // Bottom needs exact equality: with content 1000 px and a 400 px view only scrollY 600
        // counts, and 599 does not.
        final boolean isScrolledToBottom = scrollY == (contentHeight - viewHeight);

        if (isScrolledToBottom != wasAtBottom) {
            // The flag is updated even with no listener, so a listener set while already at the
            // bottom is not told until the view leaves and returns.
            if (isScrolledToBottom && scrollListener != null) {
                scrollListener.onScrolledToBottom();
            }
            wasAtBottom = isScrolledToBottom;
        }
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        updateDividerState();
        updateScrollState();
    }

    @Override
    public void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateDividerState();
        updateScrollState();
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateDividerState();
        updateScrollState();
    }

    public void setOnDividerStateChangeListener(final DividerStateListener listener) {
        this.dividerListener = listener;
    }

    public void setOnScrollStateListener(final ScrollStateListener listener) {
        this.scrollListener = listener;
    }

    public interface DividerStateListener {
        void onDividerStateChanged(boolean top, boolean bottom);
    }

    public interface ScrollStateListener {
        void onScrolledToBottom();
    }
}
