/*
 * Hostname verifier that hands every check to the platform default HttpsURLConnection verifier and
 * returns that verifier's answer unchanged.
 */
package app.net2;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class PermissiveVerifier extends UrlHttpConnection.BaseHostnameVerifier {

    public final UrlHttpConnection outer;

    public PermissiveVerifier(UrlHttpConnection outer) {
        // The base class is an inner class of UrlHttpConnection, so outer.super() supplies the
        // enclosing instance its constructor needs.
        outer.super();
        this.outer = outer;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
