/*
 * The exception is only stored. get, minusKey, plus and fold all answer from the delegate, so the
 * results of minusKey and plus are plain delegate contexts that no longer carry the exception.
 */
package coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

// Keeps the failure alongside a context and forwards every context operation to it.
public final class FailedContext implements CoroutineContext {
    @NotNull
    public final Throwable exception;

    public final CoroutineContext delegate;

    public FailedContext(@NotNull Throwable exception, @NotNull CoroutineContext delegate) {
        this.exception = exception;
        this.delegate = delegate;
    }

    @Override
    @NotNull
    public CoroutineContext minusKey(@NotNull CoroutineContext.Key<?> key) {
        // The wrapper is dropped here, and so is the stored exception.
        return this.delegate.minusKey(key);
    }

    @Override
    public <E extends CoroutineContext.Element> E get(@NotNull CoroutineContext.Key<E> key) {
        return this.delegate.get(key);
    }

    @Override
    @NotNull
    public CoroutineContext plus(@NotNull CoroutineContext coroutineContext) {
        return this.delegate.plus(coroutineContext);
    }

    @Override
    public <R> R fold(R initial, @NotNull Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        return this.delegate.fold(initial, operation);
    }
}
