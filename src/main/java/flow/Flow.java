package flow;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

/**
 * 基底 Flow インターフェースを提供します.
 */
public interface Flow<T> {
    /**
     * FlowCollector がこの Flow を収集するとき、ここで何が行われるかを定義します。
     */
    Object collect(@NotNull FlowCollector<? super T> collector, @NotNull Continuation<? super Unit> continuation);
}
