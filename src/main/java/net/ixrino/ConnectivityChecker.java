/*
 * Probes outbound connectivity by sending HEAD requests over HTTPS to a resource-defined list of
 * URLs. The URLs are tried in order, and the scan stops at the first one answering 200 or 304.
 * isConnected runs the whole scan as one background task and waits a bounded time on a latch. Each
 * URL probe is submitted as a further background task whose Future the scanning thread blocks on.
 */
package net.ixrino;

import java.io.IOException;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;

import app.util.ApplicationHolder;
import jp.co.draratro.hes.home.R;
import util.BackgroundExecutor;
import logging.Logger;

public class ConnectivityChecker {

    public static final String TAG = "b";

    /**
     * Tried in this order (the app's CONNECTIVITY_CHECK_URLS). The first reachable URL ends the check.
     */
    public final String[] SERVER_URLS = ApplicationHolder.getInstance().application.get().getResources()
            .getStringArray(R.array.CONNECTIVITY_CHECK_URLS);

    /**
     * The result is stored before countDown, so the waiting thread reads it once the latch opens.
     */
    private void runCheck(AtomicBoolean result, CountDownLatch latch) {
        result.set(checkAnyUrl());
        latch.countDown();
    }

    public final boolean checkAnyUrl() {
        for (String url: SERVER_URLS) {
            Logger.info(TAG, "check server URL = " + url);
            if (isReachable(url)) {
                return true;
            }
        }
        return false;
    }

    public final boolean isReachable(final String url) {
        Future<Boolean> task = BackgroundExecutor.getInstance().submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                HttpsURLConnection con = null;
                int response = 0;
                try {
                    // Errors other than IOException, such as a failed cast for a non-HTTPS URL,
                    // escape call and reach task.get as an ExecutionException, which also yields
                    // false.
                    con = (HttpsURLConnection) new URL(url).openConnection();
                    con.setRequestMethod("HEAD");
                    con.setConnectTimeout(3000);
                    con.setReadTimeout(3000);
                    // If an IOException is thrown, response stays 0, which matches neither
                    // accepted code, so the URL counts as unreachable.
                    response = con.getResponseCode();
                } catch (IOException ex) {
                    Logger.error(TAG, ex);
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }

                Logger.info(TAG, "isExternalConnected response: " + response);
                return response == HttpsURLConnection.HTTP_OK || response == HttpsURLConnection.HTTP_NOT_MODIFIED;
            }
        });

        Boolean result;
        try {
            // There is no timeout here; the wait is bounded only by the connection's connect and
            // read timeouts.
            result = task.get();
        } catch (InterruptedException | ExecutionException e) {
            return false;
        }
        return result;
    }

    public boolean waitForCheck(int millis) {
        final AtomicBoolean result = new AtomicBoolean();
        final CountDownLatch latch = new CountDownLatch(1);
        BackgroundExecutor.execute(() -> runCheck(result, latch));
        try {
            // The boolean returned by await is ignored. If time runs out, result still holds its
            // default false, so a check that finishes later is not reported.
            latch.await(millis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return false;
        }
        return result.get();
    }

    /**
     * The wait grows with the list length; for example, two URLs give 2 × 6000 = 12000 ms.
     */
    public boolean isConnected() {
        // The budget is 3 URLs × (3000 ms connect + 3000 ms read) = 18000 ms. A slower run reports false.
        return waitForCheck(SERVER_URLS.length * (3000 + 3000));
    }
}
