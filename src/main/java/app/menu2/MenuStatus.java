package app.menu2;

/**
 * The state the presenter pushes for one row: checked, a value text, and whether it shows.
 */
public class MenuStatus {
    public boolean enabled;
    public String value;
    public boolean visible = true;

    public void setChecked(boolean checked) {
        this.enabled = checked;
    }

    public void setText(String text) {
        this.value = text;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getValue() {
        return value;
    }

    public boolean isVisible() {
        return visible;
    }
}
