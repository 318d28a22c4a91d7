package app.menu2;

/**
 * Receives the rows' events from a MenuView.
 */
public interface MenuListener {
    void start();

    void onItemChanged(String key);

    void onItemAccepted(String key, boolean isAccepted);

    void onItemClicked(String key);
}
