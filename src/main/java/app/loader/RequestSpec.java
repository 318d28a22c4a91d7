package app.loader;

/**
 * Where a resource is listed: its metadata list lies at baseUrl/domain/resourceName, which is
 * also its id.
 */
public class RequestSpec {

    public final String baseUrl;
    public final String domain;
    public final String resourceName;
    public String legacyName;

    public RequestSpec(String baseUrl, String domain, String resourceName) {
        this.baseUrl = baseUrl;
        this.domain = domain;
        this.resourceName = resourceName;
    }

    public RequestSpec(RequestSpec copyFrom) {
        this(copyFrom.baseUrl, copyFrom.domain, copyFrom.resourceName);
        this.legacyName = copyFrom.legacyName;
    }

    public void setLegacyName(String legacyName) {
        this.legacyName = legacyName;
    }

    public String getDomain() {
        return domain;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getId() {
        return (baseUrl.endsWith("/") ? baseUrl : baseUrl + "/") + domain + "/" + resourceName;
    }
}
