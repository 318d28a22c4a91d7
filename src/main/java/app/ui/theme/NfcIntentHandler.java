/*
 * Callback that BaseThemeActivity invokes with itself and each accepted NFC tag-discovery intent.
 */
package app.ui.theme;

import android.app.Activity;
import android.content.Intent;

public interface NfcIntentHandler {
    void handleIntent(Activity activity, Intent intent);
}
