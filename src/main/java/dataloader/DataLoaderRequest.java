/*
 * Holds the parts of one download request: base URL, certificate URL, domain and resource name,
 * all validated in the constructor. Each missing argument is logged and rejected with a
 * NetworkException, checked in the order base URL, domain, resource name, certificate URL, so only
 * the first failing one is reported. The request tag and legacy name are mutable public fields
 * that the constructor leaves unset.
 */
package dataloader;

import error.NetworkException;

import app.net.RequestTag;

import app.util2.StringUtils;

import java.net.URL;

public class DataLoaderRequest {

    public static final String TAG = "DataLoaderRequest";

    /**
     * These four final fields are assigned only after every check passes, so a constructed request
     * always has them non-null, and both strings non-empty.
     */
    public final URL baseUrl;
    public final URL certificateUrl;
    public final String domain;
    /**
     * Not set by the constructor; this field and requestTag stay null until assigned
     * directly.
     */
    public String legacyName;
    public final String resourceName;
    /**
     * Mutable and not set by the constructor, so getRequestTag returns null until some code
     * assigns it.
     */
    public RequestTag requestTag;

    public DataLoaderRequest(URL baseUrl, String domain, String resourceName, URL certificateUrl) {
        super();
        if (baseUrl == null) {
            DataLoaderLogger.getInstance().error(TAG, "baseUrl is null.");
            throw new NetworkException("baseUrl cannot be null.");
        }
        // Empty strings are rejected as well as null here, unlike the two URL arguments, which are
        // only null-checked.
        if (StringUtils.isNullOrEmpty(domain)) {
            DataLoaderLogger.getInstance().error(TAG, "domain is null or empty.");
            throw new NetworkException("domain cannot be null or empty.");
        }
        if (StringUtils.isNullOrEmpty(resourceName)) {
            DataLoaderLogger.getInstance().error(TAG, "resourceName is null or empty.");
            throw new NetworkException("resourceName cannot be null or empty.");
        }
        if (certificateUrl == null) {
            DataLoaderLogger.getInstance().error(TAG, "certificateUrl is null.");
            throw new NetworkException("certificateUrl cannot be null.");
        }
        this.baseUrl = baseUrl;
        this.domain = domain;
        this.resourceName = resourceName;
        this.certificateUrl = certificateUrl;
    }

    public URL getBaseUrl() {
        return this.baseUrl;
    }

    public URL getCertificateUrl() {
        return this.certificateUrl;
    }

    public String getDomain() {
        return this.domain;
    }

    public RequestTag getRequestTag() {
        return this.requestTag;
    }

    public String getResourceName() {
        return this.resourceName;
    }

    @Deprecated
    public String getLegacyName() {
        return this.legacyName;
    }
}
