/*
 * Base type for license views that LicenseFragment adds to its screen.
 */
package license.ui;

import android.view.View;

import licensing.ViewProvider;

public abstract class LicenseItem implements ViewProvider<View> {
}
