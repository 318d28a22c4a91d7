/*
 * Runs one Request and returns its typed result, with optional Info values passed in by
 * RequestTask; network and TLS setup failures are thrown.
 */
package app.net2;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import app.info2.Info;
import app.request2.Request;

public interface RequestExecutor<T> {
    T execute(Request<T> request, Info... info) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException;
}
