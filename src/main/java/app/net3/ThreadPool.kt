/*
 * Provides one process-wide executor: a cached thread pool whose core size is twice the processor
 * count and whose maximum is 128 threads, and whose core threads never time out.
 */
package app.net3

import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor

internal object ThreadPool {
    private val executor: ThreadPoolExecutor

    init {
        this.executor = Executors.newCachedThreadPool() as ThreadPoolExecutor
        this.executor.setCorePoolSize(Runtime.getRuntime().availableProcessors() * 2)
        this.executor.setMaximumPoolSize(128)
        this.executor.allowCoreThreadTimeOut(false)
    }

    fun getExecutor(): ThreadPoolExecutor {
        return this.executor
    }
}
