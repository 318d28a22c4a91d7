package license.ui;

import android.view.View;

import contract.ViewProvider;

/**
 * Only providers of this type are shown by LicenseFragment.
 */
public abstract class LicenseItem implements ViewProvider<View> {
}
