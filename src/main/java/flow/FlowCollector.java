package flow;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

/**
 * 基底 FlowCollector インターフェースを提供します.
 */
public interface FlowCollector<T> {

    /**
     * 呼び出されるたびに、1 つの Value 発行を Flow に渡します。
     */
    Object emit(T value, @NotNull Continuation<? super Unit> continuation);

}
