package util;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Waits for a number of parts to complete. The first failure keeps its error and releases the
 * waiter at once, so await returns true with hasError() set.
 */
public final class ResultLatch {
    private final CountDownLatch latch;
    private volatile Throwable error;

    public ResultLatch(int count) {
        latch = new CountDownLatch(count);
    }

    public void countDown() {
        latch.countDown();
    }

    public synchronized void fail(Throwable throwable) {
        if (error == null) {
            error = throwable;
        }
        while (latch.getCount() > 0) {
            latch.countDown();
        }
    }

    public boolean hasError() {
        return error != null;
    }

    public Throwable getError() {
        return error;
    }

    /** False when the time ran out before every part completed or one failed. */
    public boolean await(long timeout, TimeUnit unit) throws InterruptedException {
        return latch.await(timeout, unit);
    }
}
