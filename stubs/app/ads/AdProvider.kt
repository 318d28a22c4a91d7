// Stand-in for the ad SDK's provider of the dialog ad loader (outside code, not rebuilt). It holds
// none unless one is set, so a "dialog" ad fails as AdLoaderFactory says for a missing loader.
package app.ads

object AdProvider {
    interface Loader

    @JvmStatic
    var loader: Loader? = null

    @JvmStatic
    fun provideLoader(): Loader? = loader
}
