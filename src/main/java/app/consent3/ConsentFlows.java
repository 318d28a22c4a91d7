/*
 * Builds the consent step for a launch by comparing the offered document and usage versions with
 * what the settings store already holds, so only pages that need a new answer go into the list. If
 * no page needs one, the caller gets a step that just starts the flow.
 */
package app.consent3;

import agreement.AgreementItem;
import agreement.EulaItem;
import app.dialog4.DialogHost;
import app.dialog4.VersionedName;
import app.settings.SettingsDataSource;
import app.settings.SettingsPage;
import app.launch.Launcher;

import java.util.ArrayList;
import java.util.List;

public class ConsentFlows
{
    public static ConsentStep createController(final ConsentHost host, final SettingsDataSource dataSource, final List<ConsentPage> eulas, final ConsentStarter starter, final DialogHost dialog) {
        return new ConsentController(host, eulas, dataSource, starter, dialog);
    }
    
    public static SettingsPage findUsageById(final List<SettingsPage> usages, final String id) {
        for (final SettingsPage usage : usages) {
            if (usage.getId().equals(id)) {
                return usage;
            }
        }
        return null;
    }
    
    /**
     * A null document gets version -1 and is skipped. The EULA page is added when the stored page
     * count is below its version, the privacy page when the stored version is below its version,
     * with a non-empty url taking the place of the document's own.
     */
    public static synchronized ConsentStep createFlow(final ConsentHost host, final SettingsDataSource dataSource, final VersionedName eulaDoc, final VersionedName ppDoc, final List<AgreementItem> requiredUsages, final String title, final String url, final Launcher flow, final DialogHost dialog) {
        final ConsentStarter starter = new ConsentStarter(flow);
        final List<ConsentPage> eulas = new ArrayList<ConsentPage>();
        final int eulaVersion = (eulaDoc == null) ? -1 : eulaDoc.getVersion();
        final int ppVersion = (ppDoc == null) ? -1 : ppDoc.getVersion();
        if (eulaDoc != null && dataSource.getPageCount() < eulaVersion) {
            eulas.add(new ConsentPage("eula", eulaDoc.getUrl(), eulaDoc.getVersion(), "", false));
        }
        if (ppDoc != null && dataSource.getVersion() < ppVersion) {
            final String pp = (url != null && !url.isEmpty()) ? url : ppDoc.getUrl();
            eulas.add(new ConsentPage("pp", pp, ppDoc.getVersion(), "", false));
        }
        if (requiredUsages != null) {
            int usageId = 0;
            for (final AgreementItem item : requiredUsages) {
                // Keys count every usage group, added or not: with three groups where only the
                // second needs an answer, the list holds just PP_USAGE_ID_1.
                final ConsentPage consentTopic = new ConsentPage(String.format("PP_USAGE_ID_%s", usageId), item.getText(), 0, item.getPolicy().getName(), false);
                boolean ppOptionalNeed = false;
                for (final EulaItem usage : item.getOptions()) {
                    final SettingsPage existingUsage = findUsageById(dataSource.getPages(), usage.getId());
                    // An option needs an answer when never stored or stored at a lower version, so
                    // stored 2 against offered 3 is true. Only an up-to-date, accepted entry
                    // pre-accepts the item.
                    final boolean needUpdate = existingUsage == null || existingUsage.getVersion() < usage.getVersion();
                    consentTopic.addItem(usage.getId(), usage.getTitle(), usage.getDescription(), usage.getVersion(), usage.isRequired(), usage.isEnabled(), !needUpdate && existingUsage.isAccepted());
                    ppOptionalNeed |= needUpdate;
                }
                if (ppOptionalNeed) {
                    eulas.add(consentTopic);
                }
                ++usageId;
            }
        }
        if (!eulas.isEmpty()) {
            return createController(host, dataSource, eulas, starter, dialog);
        }
        return new NoOpConsentController(starter);
    }
}
