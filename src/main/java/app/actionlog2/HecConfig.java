package app.actionlog2;

import actionlog.LogConfig;

import app.auth.ApiKeyHeader;

public class HecConfig extends LogConfig {

    public final String bridgeId;
    public final String deviceId;

    /**
     * bridgeId and deviceId are used as the opting client's config base URL and certificate URL.
     * Both must be non-empty.
     */
    public HecConfig(String sinkKey, String tag, String category, String bridgeId, String deviceId) {
        setSdkKey("HomeEntertainmentConnect");
        setSink(new ApiKeyHeader(sinkKey));
        setUserIdentifier("YOUR_APP_ID");
        setSessionToken("hec");
        setDeviceGroup("1.0");
        setTag(tag);
        setCategory(category);
        this.bridgeId = bridgeId;
        this.deviceId = deviceId;
    }

    public String getBridgeId() {
        return bridgeId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
