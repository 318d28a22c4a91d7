package jp.co.draratro.eulapp.framework.core;

import app.dialog4.DialogHost;

/**
 * The agreement dialog host that the application hands out through createAgreementHandler; it is
 * a {@link DialogHost}, and its callbacks are DialogHost's own DialogListener.
 */
public interface EulaPpAnalyticsInterface extends DialogHost {
}
