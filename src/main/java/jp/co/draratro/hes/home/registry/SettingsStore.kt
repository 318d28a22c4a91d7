/*
 * Reads and writes string settings through a content provider, with each key addressed by
 * AppSettingProvider.buildUri and an in-memory cache in front. Reads use the cache first and query
 * the provider only on a miss, caching any non-null result. Writes update the cache and then
 * insert. A single process-wide instance holds the application context.
 */
package jp.co.draratro.hes.home.registry

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import settings.SettingKey
import java.util.concurrent.ConcurrentHashMap

class SettingsStore(private val context: Context) {
    /**
     * Holds only values that were found or written, so each lookup of a missing key queries the
     * provider again.
     */
    private val cache = ConcurrentHashMap<String, Any>()

    fun getString(key: String) : String? {
        if (cache.containsKey(key)) {
            return cache[key] as String
        }
        return queryValue(AppSettingProvider.buildUri(key), key)?.also { value ->
            cache[key] = value
        }
    }

    fun getSetting(key: SettingKey): String? {
        // Accepts only SettingKeys whose valueType is String; others throw
        // IllegalArgumentException.
        require(key.valueType == String::class.java)
        return getString(key.name)
    }

    /**
     * Each write is an insert with key and value columns, and the provider decides how an existing
     * key is handled.
     */
    fun insertValue(uri: Uri, key: String, value: String?) {
        context.contentResolver.insert(
            uri, ContentValues().apply {
                put("key", key)
                put("value", value)
            }
        )
    }

    fun putSetting(key: SettingKey, value: String) {
        require(key.valueType == String::class.java)
        putString(key.name, value)
    }

    /**
     * Reads only the first matching row, and returns null for a null cursor or no rows. use closes
     * the cursor even on the early return.
     */
    private fun queryValue(uri: Uri, key: String): String? {
        context.contentResolver.query(
            uri,
            arrayOf("key", "value"),
            "key = ?", arrayOf(key),
            null)
            ?.use { cc ->
                return if (cc.moveToFirst()) {
                    cc.getString(cc.getColumnIndexOrThrow("value"))
                } else {
                    null
                }
            }
        return null
    }

    private fun putString(key: String, value: String) {
        // The cache is updated before the insert, so later reads in this process see the value at
        // once.
        cache[key] = value
        this.insertValue(AppSettingProvider.buildUri(key), key, value)
    }

    companion object {
        /**
         * Only applicationContext is stored, so the static field never holds an Activity.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: SettingsStore? = null
        private val lock = Any()

        @JvmStatic
        fun getInstance(context: Context): SettingsStore {
            // The unlocked read skips locking once the store exists, and the second check under
            // the lock stops two threads from creating separate stores.
            return instance ?: synchronized(lock) {
                instance ?: SettingsStore(context.applicationContext).also {
                    instance = it
                }
            }
        }

        @JvmStatic
        fun getOrCreate(context: Context): SettingsStore {
            return getInstance(context)
        }
    }
}
