package app.menu2;

public class MenuItem2 implements MenuItemList {
    public final String id;
    public final MenuItemAction type;
    public final boolean enabled;

    public MenuItem2(String id, MenuItemAction type, boolean enabled) {
        this.id = id;
        this.type = type;
        this.enabled = enabled;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getKey() {
        return id;
    }

    public MenuItemAction getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
