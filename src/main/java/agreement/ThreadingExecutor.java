/*
 * Runs submitted work on a private thread pool and posts success and failure callbacks to the
 * main-thread TaskExecutor passed to the constructor.
 */
package agreement;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import util.threading.TaskExecutor;

public class ThreadingExecutor implements AgreementExecutor {
    public ThreadPoolExecutor backgroundExecutor;
    public final TaskExecutor mainThread;

    public ThreadingExecutor(TaskExecutor mainThread) {
        this.mainThread = mainThread;
        // The pool has 4 core threads, grows to at most 6, and lets extra idle threads exit after
        // 30 s, with a queue of 100. ThreadPoolExecutor adds threads beyond the core only once
        // that queue is full. A task arriving while 6 threads are busy and 100 are queued is
        // rejected with RejectedExecutionException under the default policy.
        this.backgroundExecutor = new ThreadPoolExecutor(4, 6, 30L, TimeUnit.SECONDS, new ArrayBlockingQueue(100));
    }

    @Override
    public <V extends Presenter.Params, W extends Presenter.Response> void notifySuccess(final V result, final Presenter.Callback<V, W> callback) {
        this.mainThread.execute(new Runnable() {

            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    @Override
    public <V extends Presenter.Params, W extends Presenter.Response> void notifyFailure(final W errorResponse, final Presenter.Callback<V, W> callback) {
        this.mainThread.execute(new Runnable() {

            @Override
            public void run() {
                callback.onFailure(errorResponse);
            }
        });
    }

    @Override
    public void execute(Runnable runnable) {
        this.backgroundExecutor.execute(runnable);
    }
}
