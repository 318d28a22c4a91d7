/*
 * Error callback that records the ErrorInfo in holder, then counts latch down once so the waiting
 * thread can read it.
 */
package app.ads

import app.error.ErrorInfo
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class ResultCallbackTwo(
    private val holder: Ref.ObjectRef<Any?>,
    private val latch: CountDownLatch
) : (ErrorInfo) -> Unit {
    override fun invoke(errorInfo: ErrorInfo) {
        holder.element = errorInfo
        latch.countDown()
    }
}
