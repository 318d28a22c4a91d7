package throwables

import java.lang.reflect.Method
import throwables.strategy.DefaultSuppressionStrategy
import throwables.strategy.SuppressionStrategy

open class ThrowableHelper {

    /**
     * Adds [exception] to the suppressed exceptions of [cause] when `addSuppressed` is available.
     */
    open fun addSuppressedSafely(
        cause: Throwable,
        exception: Throwable
    ) {
        // When addSuppressed was not found this does nothing, so the exception is dropped. If
        // exception is cause itself, Throwable rejects the self-suppression and the reflective
        // call rethrows that failure wrapped in InvocationTargetException.
        SuppressionMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createDefault(): SuppressionStrategy = DefaultSuppressionStrategy()

    object SuppressionMethods {
        @JvmField
        val addSuppressedMethod: Method?
        @JvmField
        val getSuppressedMethod: Method?

        init {
            // Looked up by reflection; null where Throwable has no such method
            val exceptionTypeMethods = Throwable::class.java.methods
            // Only public methods are searched. The match needs a last parameter of type
            // Throwable, so an addSuppressed overload with a different last parameter is never
            // picked.
            addSuppressedMethod = exceptionTypeMethods.find { m ->
                m.name == "addSuppressed" && m.parameterTypes.last() == Throwable::class.java
            }
            getSuppressedMethod = exceptionTypeMethods.find { m -> m.name == "getSuppressed" }
        }
    }
}
