/*
 * Queries the Google Play advertising ID through AdvertisingIdClient, with the shared application
 * instance as context, and answers three questions: whether tracking is allowed, whether the
 * current ID equals the one stored under SettingKey.AdId, and whether an ad-check EULA item was
 * accepted. Each query calls fetchAdIdInfo anew, which blocks on Play services, so callers must
 * stay off the main thread. A missing application or a failed lookup gives null info.
 */
package app.util6;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.List;

import agreement.AgreementItem;
import agreement.AgreementConfigHolder;
import agreement.EulaItem;
import settings.SettingKey;
import logging.Logger;
import app.settings.SettingsPage;
import app.settings.SettingsDataSource;
import jp.co.draratro.hes.home.SshApplication;
import jp.co.draratro.hes.home.registry.SettingsStore;
import settings.prefs.EulaPreferences;

public class AdIdHelper {

    public static final String TAG = "a";

    // Check AdId status (ON, OFF)
    public static boolean isAdIdOptedOut() {

        // Getting GAID
        AdvertisingIdClient.Info idInfo = fetchAdIdInfo();
        // Null info, from a failed lookup or a missing application, reports not opted out, unlike
        // isTrackingEnabled, which reports false for null.
        return idInfo != null && idInfo.isLimitAdTrackingEnabled();
    }

    // Get AdId
    public static String getAdId() {

        AdvertisingIdClient.Info info = fetchAdIdInfo();
        boolean isTrackingEnabled = isTrackingEnabled(info);

        // isTrackingEnabled is false for null info, so getId below is only reached with a non-null
        // result.
        if (!isTrackingEnabled) {
            return null;
        }
        return info.getId();
    }

    public static AdvertisingIdClient.Info fetchAdIdInfo() {
        AdvertisingIdClient.Info idInfo = null;
        try {
            final SshApplication context = SshApplication.getSharedInstance();

            if (context == null) {
                Logger.debug(TAG, "getAdIdInfo() : context is null");
                return null;
            }

            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            Logger.debug(TAG, "get AdId succeeded " + idInfo.toString());
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            Logger.warn(TAG, "get AdId failed");
            return null;
        }
        return idInfo;
    }

    // Check AdId usage
    public static boolean isAdIdUsable() {
        AdvertisingIdClient.Info adIdInfo = fetchAdIdInfo();
        // One fetched result feeds both checks, so the tracking state and the ID comparison come
        // from the same lookup.
        return isTrackingEnabled(adIdInfo) && matchesStoredAdId(adIdInfo);
    }

    public static boolean matchesStoredAdId(AdvertisingIdClient.Info adIdInfo) {
        if (adIdInfo == null) return false;
        final Context context = SshApplication.getSharedInstance();
        if (context == null) return false;

        final SettingsStore ss = SettingsStore.getOrCreate(context.getApplicationContext());
        String storedId = ss.getSetting(SettingKey.AdId);
        String currentId = adIdInfo.getId();
        // A stored null never matches: with current ID "x" and nothing stored, "x".equals(null) is
        // false.
        return currentId != null && currentId.equals(storedId);
    }

    public static boolean isTrackingEnabled(AdvertisingIdClient.Info idInfo) {

        if(idInfo == null) return false;
        // Tracking is treated as enabled exactly when isLimitAdTrackingEnabled() is false.
        boolean isOptOuted = idInfo.isLimitAdTrackingEnabled();

        Logger.debug(TAG, "isOptOuted = " + isOptOuted);
        return !isOptOuted;
    }

    // Check AD acceptance status
    public static boolean isAdServiceEnabled() {

        final SshApplication app = SshApplication.getSharedInstance();
        if (app == null) {
            return false;
        }

        AgreementConfigHolder configStore = AgreementConfigHolder.getInstance();
        List<AgreementItem> list = configStore.getConfig().getAgreementItems();
        // With no configured agreement items the result is false, even when always-upload is
        // configured.
        if (list == null) {
            return false;
        }

        if (app.getEuConfig().isAdIdUploadAlways()) {
            return true;
        }

        Context context = app.getApplicationContext();
        EulaPreferences.MigrationHook cs = app.getCountrySelection();
        final SettingsDataSource sds = new EulaPreferences(context, cs);

        boolean enabledAgreement = false;
        // The result turns true once any ad-check-target EULA item has a stored page with the same
        // ID that is accepted, and then stays true; for example, target items A unaccepted and B
        // accepted give true. All items are scanned with no early exit.
        for(AgreementItem item : list)
        {
            List<EulaItem> eulaList = item.getEulaItems();
            for (EulaItem e : eulaList) {
                if(e.isAdCheckTarget()) { // Items subject to the ad check
                    // Find the stored setting for this item
                    for(SettingsPage storedPage : sds.getPages())
                    {
                        boolean isEnabled = storedPage.isAccepted();
                        if(storedPage.getId().equals(e.getId()) && (enabledAgreement || isEnabled))
                        {
                            enabledAgreement = true;
                        }
                    }
                }
            }
        }
        return enabledAgreement;
    }
}
