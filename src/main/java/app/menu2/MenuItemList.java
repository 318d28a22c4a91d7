package app.menu2;

/**
 * One row of a MenuModel: an item or a titled group of items.
 */
public interface MenuItemList {
    String getKey();
}
