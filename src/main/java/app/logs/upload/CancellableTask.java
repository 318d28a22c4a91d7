/*
 * A Callable that can also be cancelled, optionally interrupting it mid-run.
 */
package app.logs.upload;

import java.util.concurrent.Callable;

public interface CancellableTask extends Callable {

    boolean cancel(boolean interruptIfRunning);
}
