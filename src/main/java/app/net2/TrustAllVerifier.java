/*
 * Hostname verifier that returns true for every host name and session; UrlHttpConnection installs
 * it when the server config's isTrustAll is true.
 */
package app.net2;

import javax.net.ssl.SSLSession;

public class TrustAllVerifier extends UrlHttpConnection.BaseHostnameVerifier {

    public final UrlHttpConnection outer;

    public TrustAllVerifier(UrlHttpConnection outer) {
        outer.super();
        this.outer = outer;
    }

    @Override
    public boolean verify(String s, SSLSession sslSession) {
        return true;
    }
}
