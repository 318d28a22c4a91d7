/*
 * SimplePool whose release and acquire run under one lock object, so the duplicate check, store
 * and size update happen as one step across threads.
 */
package app.util5;

import androidx.annotation.NonNull;

public class SynchronizedPool<T> extends SimplePool<T> {
    public final Object lock = new Object();

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public boolean release(@NonNull T element) {
        synchronized (this.lock) {
            return super.release(element);
        }
    }

    @Override
    public T acquire() {
        synchronized (this.lock) {
            return super.acquire();
        }
    }
}
