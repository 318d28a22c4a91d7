/*
 * Presenter contract for the information list: InfoListFragment forwards lifecycle events, swipes
 * and size-based refreshes here, and asks whether to pause the ad or clear new arrivals.
 */
package app.information;

import agreement.Startable;

import app.reader.AdSize;

public interface InfoListPresenter extends Startable {
    void refreshContents(final AdSize contentsSize, final boolean isForceUpdate);

    void onListShown();

    void onViewResumed();

    void onViewPaused();

    void onViewDestroyed();

    boolean shouldPauseAd();

    void onItemClicked(final int position);

    boolean hasNewArrivals();

    void clearNewArrivalStatus();

    void onInfoIdSelected(String ituId);

    void onViewDetached();
}
