package viewmodel

/**
 * A map of key-value pairs used to pass information to a
 * [androidx.lifecycle.ViewModelProvider.Factory] during the creation of a ViewModel.
 *
 * Keys written in Java can be defined as follows:
 *
 * ```
 * public class MyViewModel extends ViewModel {
 *     public static final CreationExtras.Key2<String> NAME_KEY = new CreationExtras.Key2<String>() {};
 *     ...
 * }
 * ```
 *
 * Keys written in Kotlin can be defined as follows:
 *
 * ```
 * class MyViewModel : ViewModel() {
 *     companion object {
 *         val NAME_KEY: CreationExtras.Key2<String> = object : CreationExtras.Key2<String> {}
 *     }
 * ```
 */
abstract class CreationExtras {
    /**
     * Key for the elements in [CreationExtras]
     *
     * @param T the type of element one stores under the given [Key2]
     */
    interface Key2<T>

    /** Returns the [value][T] of the given [key] or `null`. */
    abstract operator fun <T> get(key: Key2<T>): T?

    val values = mutableMapOf<Key2<*>, Any?>()

    /** The empty [CreationExtras]. */
    object Empty : CreationExtras() {
        /**
         * Returns null for every key, so a factory given Empty sees no extras; the inherited
         * values map is never consulted here.
         */
        override operator fun <T> get(key: Key2<T>): T? {
            return null
        }
    }
}
