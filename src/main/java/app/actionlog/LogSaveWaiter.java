/*
 * Lets a thread block in await until a stored-log operation reports back through onFailure, which
 * logs the exception's cause when one is given and, even for null, releases the single-count
 * latch.
 */
package app.actionlog;

import java.util.concurrent.CountDownLatch;

import core.CoreSingleton;
import app.logs.exception.UploadException;
import app.logs.common.FailureListener;

public class LogSaveWaiter implements FailureListener {
    /**
     * ログタグ
     */
    public static final String TAG = "h";

    public CountDownLatch latch;

    public LogSaveWaiter() {
        latch = new CountDownLatch(1);
    }

    @Override
    public void onFailure(UploadException e) {
        if (e != null) {
            CoreSingleton.getInstance().error(TAG, "Stored log operation failed.", e.getCause());
        }
        latch.countDown();
    }

    public void await() throws InterruptedException {
        latch.await();
    }
}
