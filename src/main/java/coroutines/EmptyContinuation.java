/*
 * A shared Continuation with the empty coroutine context that discards whatever result it is
 * resumed with, for places that need a Continuation but consume no result.
 */
package coroutines;

import kotlin.coroutines.CoroutineContext;

import org.jetbrains.annotations.NotNull;

public final class EmptyContinuation implements kotlin.coroutines.Continuation<Object> {
    @NotNull
    public static final EmptyContinuation INSTANCE = new EmptyContinuation();
    @NotNull
    public static final CoroutineContext EMPTY_CONTEXT = kotlin.coroutines.EmptyCoroutineContext.INSTANCE;

    @Override
    @NotNull
    public CoroutineContext getContext() {
        return EMPTY_CONTEXT;
    }

    // Results are ignored.
    @Override
    public void resumeWith(@NotNull Object obj) {
    }
}
