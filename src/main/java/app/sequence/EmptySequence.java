/*
 * Singleton Kotlin sequence with no elements: iteration yields nothing, and drop returns the same
 * instance for any count, negative included.
 */
package app.sequence;

import java.util.Iterator;

import kotlin.collections.EmptyIterator;
import kotlin.sequences.Sequence;

import org.jetbrains.annotations.NotNull;

public final class EmptySequence implements Sequence, LimitableSequence {
   @NotNull
   public static final EmptySequence INSTANCE = new EmptySequence();

   @Override
   @NotNull
   public EmptySequence drop(int n) {
      return INSTANCE;
   }

   @Override
   @NotNull
   public Iterator iterator() {
      return EmptyIterator.INSTANCE;
   }
}
