/*
 * Contract for a source of settings state: identifying fields, an enabled flag, and a list of
 * pages that callers replace, clear, count, and show or update by number.
 */
package app.settings;

import java.util.List;

public interface SettingsDataSource {

  void setTitle(final String title);
  String getName();
  int getVersion();
  void setEnabled(final boolean enabled);
  boolean isEnabled();
  void setPages(final List<SettingsPage> pages);
  List<SettingsPage> getPages();
  void clearPages();
  void showPage(final boolean animated, final int number);
  void updatePage(final boolean animated, final int number);
  int getPageCount();

}
