package app.menu2;

import java.util.List;

public class MenuModel {
    public final List<MenuItemList> items;

    public MenuModel(List<MenuItemList> items) {
        this.items = items;
    }

    public List<MenuItemList> getItems() {
        return items;
    }
}
