/*
 * Starts a coroutine so that its first step goes through the dispatcher from its context, in a
 * form that can be cancelled before it runs. Each start method takes the same path. It intercepts
 * the continuation and resumes it with Unit through DispatchedResume. If anything throws during
 * that start, resumeWithException hands the failure to the completion continuation and then
 * rethrows it.
 */
package app.coroutines;

import continuations.Continuation;

import dispatch.DispatchedResume;

import intrinsics.ContinuationIntrinsics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

import results.Failures;
import results.Outcome;

public final class CancellableStartKt {

   /**
    * The failure is first boxed as a failed outcome and sent to the completion. The same throwable
    * is then rethrown, unwrapped and undeclared, so the caller also sees the original exception.
    */
   public static final void resumeWithException(Continuation<?> completion, Throwable exception) {
      completion.resumeWith(Outcome.box(Failures.create(exception)));
      throw sneakyThrow(exception);
   }

   public static final void startCoroutineCancellable(@NotNull Continuation<? super Unit> continuation, @NotNull Continuation<?> completion) {
      try {
         Continuation intercepted = ContinuationIntrinsics.intercepted(continuation);
         DispatchedResume.resumeCancellableWithDefaults(intercepted, Outcome.box(Unit.INSTANCE), null, 2, null);
      } catch (Throwable e) {
         resumeWithException(completion, e);
      }
   }

   public static final <R, T> void startCoroutineCancellableWithHandler(@NotNull Function2<? super R, ? super Continuation<? super T>, ? extends Object> block,
         R receiver, @NotNull Continuation<? super T> completion, Function1<? super Throwable, Unit> onCancellation) {
      try {
         // create builds a continuation that runs block with the receiver and reports to
         // completion. intercepted then wraps it for the dispatcher of the completion's context.
         Continuation intercepted = ContinuationIntrinsics.intercepted(ContinuationIntrinsics.create(block, receiver, completion));
         DispatchedResume.resumeCancellable(intercepted, Outcome.box(Unit.INSTANCE), onCancellation);
      } catch (Throwable e) {
         resumeWithException(completion, e);
      }
   }

   public static void startCoroutineCancellableWithHandler$default(Function2 block, Object receiver, Continuation completion, Function1 onCancellation, int mask, Object marker) {
      // When bit 4 of mask is set, onCancellation is replaced by null. marker is ignored.
      startCoroutineCancellableWithHandler(block, receiver, completion, (mask & 4) != 0 ? null : onCancellation);
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
