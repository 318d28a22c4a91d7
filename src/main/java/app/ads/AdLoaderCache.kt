/*
 * Keeps loaders per ad object id and network name behind soft references, so entries can be
 * reclaimed under memory pressure; putLoader files a loader under its own name, and getLoader
 * looks it up by that name.
 */
package app.ads

import app.callbacks.ErrorState
import java.lang.ref.SoftReference
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object AdLoaderCache {
    val loaders: ConcurrentHashMap<UUID, MutableMap<String, SoftReference<Connection>>> =
        ConcurrentHashMap()

    fun getLoader(sncAdObjectId: UUID, adNetworkName: String): Connection? {
        var result: Connection? = null
        val adLoaderMap = loaders[sncAdObjectId]
        if (adLoaderMap != null && adLoaderMap.containsKey(adNetworkName)) {
            val adLoaderRef = adLoaderMap[adNetworkName]
            val adLoader = adLoaderRef!!.get()
            // A cleared reference or a loader in ErrorState returns null, the same as an absent
            // entry.
            if (adLoader != null && adLoader.state !is ErrorState) {
                result = adLoader
            }
        }
        return result
    }

    fun putLoader(sncAdObjectId: UUID, loader: Connection) {
        val map: MutableMap<String, SoftReference<Connection>>? = loaders[sncAdObjectId]
        val actualAdLoaderMap: MutableMap<String, SoftReference<Connection>> =
            if (map == null) loaders.computeIfAbsent(sncAdObjectId) { ConcurrentHashMap() } else map
        if (map == null) {
            loaders.putIfAbsent(sncAdObjectId, actualAdLoaderMap)
        }
        // A later loader with the same name replaces the earlier one.
        actualAdLoaderMap[loader.name] = SoftReference(loader)
    }
}
