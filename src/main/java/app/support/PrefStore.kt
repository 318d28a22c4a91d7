/*
 * Reads and writes strings in a private SharedPreferences file, and an empty stored registration
 * id counts as absent.
 */
package app.support

import android.content.Context

open class PrefStore(protected val context: Context) {
    fun getRegistrationId(): String? = getString("registration_id", "").ifEmpty { null }

    protected fun getString(key: String, defaultVal: String): String{
        val pref = context.getSharedPreferences("PRC_PREFERENCE_V2", Context.MODE_PRIVATE)
        // The result is never null here because a non-null default is passed.
        return pref.getString(key, defaultVal)!!
    }

    fun putString(key: String, value: String) {
        val pref = context.getSharedPreferences("PRC_PREFERENCE_V2", Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putString(key, value)
        // apply updates memory at once and writes to disk asynchronously.
        editor.apply()
    }
}
