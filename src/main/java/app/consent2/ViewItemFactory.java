/*
 * Builds menu entries for policy content, each keyed by a PolicyType: single items, links,
 * headers, and titled groups that wrap a list of items.
 */
package app.consent2;

import app.menu2.MenuItem2;
import app.menu2.MenuItemList;
import app.menu2.MenuTitle;

import java.util.List;

public interface ViewItemFactory {
    MenuItem2 createItem(PolicyType type, String text, String paragraph);
    MenuItemList createHeader(PolicyType type);
    MenuItem2 createLink(PolicyType type, String menuIn);
    MenuTitle createSection(PolicyType type, List<MenuItem2> list, CharSequence spannable);
    MenuTitle createList(PolicyType type, List<MenuItem2> mapList);
}
