package app.theming;

import android.content.Context;

/**
 * The app's theme: its mode, the colour for that mode and the theme resource the screens apply.
 */
public interface ThemeManager {
    enum ThemeMode {
        Dark,
        Light,
        FollowSystem
    }

    int getColor();

    ThemeMode getMode();

    void addListener(ThemeListener listener);

    void initialize(Context context);

    int getThemeResId();
}
