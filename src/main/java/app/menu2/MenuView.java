package app.menu2;

/**
 * Shows a MenuModel and the status of its rows.
 */
public interface MenuView {
    void refresh(MenuModel model);

    void updateItemStatus(String key, MenuStatus status);

    void setState(MenuModel model, boolean forceRefresh);

    void setListener(MenuListener listener);
}
