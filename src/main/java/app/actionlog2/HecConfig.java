/*
 * Log configuration that fixes the SDK key, user identifier, session token and device group to
 * constants and wraps the given sink key in an ApiKeyHeader sink. It also keeps the two opting
 * URLs that OptInEventReporter reads to build its consent client.
 */
package app.actionlog2;

import actionlog.LogConfig;

import app.auth.ApiKeyHeader;

public class HecConfig extends LogConfig {

    public final String optingBaseUrl;
    public final String optingCertificateUrl;

    /**
     * optingBaseUrl and optingCertificateUrl are the opting client's config base URL and
     * certificate URL. Both must be non-empty.
     */
    public HecConfig(String sinkKey, String tag, String category, String optingBaseUrl, String optingCertificateUrl) {
        setSdkKey("HomeEntertainmentConnect");
        setSink(new ApiKeyHeader(sinkKey));
        setUserIdentifier("YOUR_APP_ID");
        setSessionToken("hec");
        setDeviceGroup("1.0");
        setTag(tag);
        setCategory(category);
        this.optingBaseUrl = optingBaseUrl;
        this.optingCertificateUrl = optingCertificateUrl;
    }

    public String getOptingBaseUrl() {
        return optingBaseUrl;
    }

    public String getOptingCertificateUrl() {
        return optingCertificateUrl;
    }
}
