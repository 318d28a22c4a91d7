/*
 * Kotlin sequence that can return a sequence without its first count elements.
 */
package app.sequence;

import kotlin.sequences.Sequence;

import org.jetbrains.annotations.NotNull;

public interface LimitableSequence<T> extends Sequence<T> {
   @NotNull
   Sequence<T> drop(int count);
}
