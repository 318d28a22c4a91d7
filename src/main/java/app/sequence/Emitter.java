/*
 * Abstract receiver of values whose emit takes a Kotlin continuation, the shape of a suspending
 * call.
 */
package app.sequence;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public abstract class Emitter<T> {
   public abstract Object emit(T value, @NotNull Continuation<? super Unit> continuation);
}
