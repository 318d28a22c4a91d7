package jp.co.draratro.hes.home.registry

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

/**
 * The app's key/value settings, one row per key at content://<AUTHORITY>/<key>, with the columns
 * "key" and "value"; kept in the provider's own preferences file.
 */
class AppSettingProvider : ContentProvider() {

    private fun preferences() = context!!.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                       selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val key = uri.lastPathSegment
        val cursor = MatrixCursor(arrayOf("key", "value"))
        if (key != null && preferences().contains(key)) {
            cursor.addRow(arrayOf(key, preferences().getString(key, null)))
        }
        return cursor
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val key = values?.getAsString("key") ?: return null
        preferences().edit().putString(key, values.getAsString("value")).apply()
        context!!.contentResolver.notifyChange(uri, null)
        return buildUri(key)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) =
        if (insert(uri, values) == null) 0 else 1

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val key = uri.lastPathSegment ?: return 0
        preferences().edit().remove(key).apply()
        context!!.contentResolver.notifyChange(uri, null)
        return 1
    }

    override fun getType(uri: Uri): String? = null

    companion object {
        const val AUTHORITY = "jp.co.draratro.hes.home.appsettingprovider"

        @JvmStatic
        fun buildUri(key: String): Uri = Uri.parse("content://$AUTHORITY/$key")
    }
}
