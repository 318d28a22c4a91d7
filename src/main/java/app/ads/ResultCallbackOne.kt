package app.ads

import app.base.ResultSlot
import app.error.ErrorInfo
import java.util.concurrent.CountDownLatch

class ResultCallbackOne(
    private val holder: ResultSlot,
    private val latch: CountDownLatch
) : (ErrorInfo) -> Unit {
    override fun invoke(errorInfo: ErrorInfo) {
        // Store the error before counting down so the waiter reads it.
        holder.value = errorInfo
        latch.countDown()
    }
}
