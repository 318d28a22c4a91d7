package app.menu2;

/**
 * The kind of preference row an item is shown as.
 */
public enum MenuItemAction {
    SWITCH,
    CHECKBOX,
    CHECKBOX_UNMODIFIABLE,
    ACTION_BY_CUSTOMER,
    DESCRIPTION,
    DESCRIPTION_RIGHT
}
