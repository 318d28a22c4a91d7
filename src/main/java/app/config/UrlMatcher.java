/*
 * Decides whether a URL may be opened by comparing its parsed host with the QA and production
 * hosts, plus two vendor hosts that are limited to paths containing /direct/.
 */
package app.config;

import java.net.URI;
import java.net.URISyntaxException;

import server.Environment;

import util.StyleMap;

public class UrlMatcher {
    public static final String PRODUCTION_HOST = Environment.PRODUCTION.getValue();
    public static final String QA_HOST = Environment.QA.getValue();

    /**
     * Returns false for empty or unparsable input and for URIs without a host, such as a relative
     * path. Host matching ignores case but must be exact, so subdomains do not pass.
     */
    public static boolean isAllowedUrl(String url) {
        if (StyleMap.isEmpty(url)) {
            return false;
        }

        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            return false;
        }
        String host = uri.getHost();
        if (host == null) {
            return false;
        }

        if (matchesHost(host, QA_HOST)) {
            return true;
        }

        if (matchesHost(host, PRODUCTION_HOST)) {
            return true;
        }

        if (host.equalsIgnoreCase("connect.vendor.example") || host.equalsIgnoreCase("help.vendor.example")) {
            String path = uri.getPath();
            return path != null && path.contains("/direct/");
        }

        return false;
    }

    private static boolean matchesHost(String host, String allowed) {
        if (StyleMap.isEmpty(allowed)) {
            return false;
        }
        String allowedHost = allowed;
        try {
            // A bare host gets a leading // so URI reads it as an authority. Only the host part is
            // compared.
            URI parsed = new URI(allowed.contains("://") ? allowed : "//" + allowed);
            if (parsed.getHost() != null) {
                allowedHost = parsed.getHost();
            }
        } catch (URISyntaxException ignored) {
            // Compare against the value as given.
        }
        return host.equalsIgnoreCase(allowedHost);
    }
}
