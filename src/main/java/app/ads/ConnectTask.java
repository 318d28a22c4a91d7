/*
 * Wraps one call to the static SessionExecutor.execute as a Runnable so it can be handed to a
 * thread or executor. All arguments are captured at construction, and the ObjectRef and
 * CountDownLatch are passed on by reference. A caller holding them sees whatever execute stores or
 * counts down.
 */
package app.ads;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import kotlin.jvm.internal.Ref;
import runtime.TaskContext;

public final class ConnectTask implements Runnable {
    public final TaskContext client;
    public final List requests;
    public final int timeoutMs;
    public final SessionExecutor connection;
    public final String requestId;
    public final Map headers;
    public final Ref.ObjectRef callback;
    public final CountDownLatch doneLatch;

    public ConnectTask(TaskContext client, List requests, int timeoutMs, SessionExecutor connection, String requestId, Map headers, Ref.ObjectRef callback, CountDownLatch doneLatch) {
        this.client = client;
        this.requests = requests;
        this.timeoutMs = timeoutMs;
        this.connection = connection;
        this.requestId = requestId;
        this.headers = headers;
        this.callback = callback;
        this.doneLatch = doneLatch;
    }

    @Override
    public final void run() {
        // Forwards the captured arguments unchanged and in constructor order.
        SessionExecutor.execute(client, requests, timeoutMs, connection, requestId, headers, callback, doneLatch);
    }
}
