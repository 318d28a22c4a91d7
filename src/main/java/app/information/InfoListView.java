/*
 * View contract the list presenter drives; onValue, inherited from ResultListener, is how
 * InfoListFragment receives its presenter.
 */
package app.information;

import androidx.recyclerview.widget.RecyclerView;

import agreement.ResultListener;

public interface InfoListView extends ResultListener<InfoListPresenter> {
    void showList();

    void showNoInformation();

    void showConnectionError();

    RecyclerView getRecyclerView();

    void showDialog();

    void hideDialog();

    void showUnknownState();
}
