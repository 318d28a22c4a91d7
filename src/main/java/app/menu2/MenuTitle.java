package app.menu2;

import java.util.List;

/**
 * A titled group of items.
 */
public class MenuTitle implements MenuItemList {
    public final String name;
    public final List<MenuItem2> items;

    public MenuTitle(String name, List<MenuItem2> items) {
        this.name = name;
        this.items = items;
    }

    @Override
    public String getKey() {
        return name;
    }

    public List<MenuItem2> getItems() {
        return items;
    }
}
