package flow;

import kotlin.coroutines.Continuation;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import org.jetbrains.annotations.NotNull;

/**
 * The type Flow impl kt.
 */
public final class FlowImplKt {
    /**
     * Creates a flow backed by the given block.
     *
     * @param <T>   the type parameter
     * @param block the block
     * @return the flow
     */
    @NotNull
    public static final <T> Flow<T> createFlow(@NotNull Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ?> block) {
        // The block is wrapped without being run. The raw cast skips generic checks, so T is
        // unchecked here.
        return (Flow) (new FunctionFlow(block));
    }
}
