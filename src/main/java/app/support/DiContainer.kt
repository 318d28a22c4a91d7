/*
 * Lazily creates and caches one instance per key, where the key is the class name joined with an
 * optional name; each factory gets the container so it can resolve its own dependencies.
 */
package app.support

class DiContainer {

    class Item<T>(val factory: (DiContainer) -> T) {
        var instance: T? = null
    }

    private val items: MutableMap<String, Item<*>> = mutableMapOf()

    fun register(cls: Class<out Any>, name: String? = null, resolver: (DiContainer) -> Any) {
        synchronized(items) {
            // A null name is appended as the text "null", and registering the same key again
            // replaces both the factory and the cached instance.
            items[cls.name + name] = Item(resolver)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> resolve(cls: Class<T>, name: String? = null): T {
        val item = synchronized(items) {
            // An unregistered key yields null, which fails this cast and throws.
            items[cls.name + name] as Item<Any>
        }
        val instance = synchronized(item) {
            if (item.instance == null) {
                item.instance = item.factory.invoke(this)
            }
            item.instance
        }
        if(instance is Disposable) {
            instance.dispose()
        }
        return instance as T
    }
}
