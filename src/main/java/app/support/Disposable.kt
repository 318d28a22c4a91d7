package app.support

/**
 * An instance that DiContainer.resolve disposes when it hands it out.
 */
interface Disposable {
    fun dispose()
}
