/*
 * Runs a suspending block at once on the calling thread, with no dispatch first.
 * startCoroutineUndispatched invokes the block under the completion's thread context. It resumes
 * the probed completion itself only when the block returns a value or throws. runSuspendBlock runs
 * a block against a scoped coroutine. It turns an immediate result into a return value or a
 * rethrown exception, and otherwise returns the suspension marker.
 */
package app.coroutines;

import continuations.Continuation;

import dispatch.ScopedCoroutine;
import dispatch.ThreadContexts;

import intrinsics.CoroutineMarkers;

import jobs.CompletedWithException;
import jobs.JobStates;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

import probes.CoroutineProbes;

import results.Failures;
import results.Outcome;

public final class CoroutineRunnerKt {

   public static final <R, T> void startCoroutineUndispatched(@NotNull Function2<? super R, ? super Continuation<? super T>, ? extends Object> block,
         R receiver, @NotNull Continuation<? super T> completion) {
      Continuation probed = CoroutineProbes.probeCreated(completion);
      Object result;
      try {
         CoroutineContext context = completion.getContext();
         // The context is installed only while the block runs and is restored in finally. A
         // throwing block therefore still leaves the thread state as it was.
         Object oldState = ThreadContexts.update(context, null);
         try {
            result = ((Function2) block).invoke(receiver, probed);
         } finally {
            ThreadContexts.restore(context, oldState);
         }
      } catch (Throwable e) {
         result = Failures.create(e);
         probed.resumeWith(Outcome.box(result));
         return;
      }
      // The suspension marker means the block will resume the probed continuation later by itself.
      // Resuming here as well would complete it twice.
      if (result == CoroutineMarkers.suspended()) {
         return;
      }
      probed.resumeWith(Outcome.box(result));
   }

   public static final <T, R> Object runSuspendBlock(@NotNull ScopedCoroutine<? super T> coroutine, R receiver,
         @NotNull Function2<? super R, ? super Continuation<? super T>, ? extends Object> block) {
      Object result;
      try {
         result = ((Function2) block).invoke(receiver, coroutine);
      } catch (Throwable e) {
         // A thrown exception becomes a CompletedWithException state, so it passes through
         // completeOnce like any other result.
         result = new CompletedWithException(e, false, 2, null);
      }

      if (result != CoroutineMarkers.suspended()) {
         Object state = coroutine.completeOnce(result);
         // WAITING_FOR_CHILDREN means the coroutine cannot finish before its children do, so the
         // caller gets the suspension marker. Any other state is final: a failure is rethrown with
         // its cause, and a success is unboxed.
         if (state != JobStates.WAITING_FOR_CHILDREN) {
            if (state instanceof CompletedWithException) {
               throw sneakyThrow(((CompletedWithException) state).cause);
            }
            return JobStates.unbox(state);
         }
      }
      return CoroutineMarkers.suspended();
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
