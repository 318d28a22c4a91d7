package flow;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.AbstractFlow;
import kotlinx.coroutines.flow.FlowCollector;

import org.jetbrains.annotations.NotNull;

/**
 * The type Function flow.
 */
public final class FunctionFlow<T> extends AbstractFlow<T> {
    @NotNull
    public final Function2<FlowCollector<? super T>, Continuation<? super Unit>, Object> block;

    /**
     * Instantiates a new Function flow.
     *
     * @param block the block
     */
    public FunctionFlow(@NotNull Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ?> block) {
        // The raw cast narrows the wildcard types so invoke accepts the collector and continuation
        // directly.
        this.block = (Function2) block;
    }

    /**
     * Runs the block with the collector; returns the suspension marker as is, otherwise Unit.
     *
     * @param collector    the collector
     * @param continuation the continuation
     * @return the object
     */
    @Override
    public Object collectSafely(@NotNull FlowCollector<? super T> collector, @NotNull Continuation<? super Unit> continuation) {
        // A suspension marker must be returned unchanged so the caller also suspends. Any other
        // result becomes Unit, because collecting completes without a value.
        Object result = this.block.invoke(collector, continuation);
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
