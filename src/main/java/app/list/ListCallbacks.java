package app.list;

/**
 * What a list screen's presenter tells its host: the pull-to-refresh state and the loaded list.
 */
public interface ListCallbacks {
    boolean isRefreshing();

    void stopRefreshing();

    void onListLoaded(ListEvent event);
}
