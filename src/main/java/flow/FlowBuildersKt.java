package flow;

import kotlin.coroutines.Continuation;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import org.jetbrains.annotations.NotNull;

/**
 * The type Flow builders kt.
 */
public final class FlowBuildersKt {
    /**
     * Creates a flow from the given block.
     *
     * @param <T>   the type parameter
     * @param block the block
     * @return the flow
     */
    @NotNull
    public static final <T> Flow<T> flow(@NotNull Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ?> block) {
        // Delegates to FlowImplKt.createFlow. The block is not run here, only when the returned
        // flow is collected.
        return FlowImplKt.createFlow(block);
    }

}
