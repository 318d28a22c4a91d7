/*
 * Saves device attributes as JSON text and reads them and a last access date back through the
 * PrefStore string methods; an empty stored value comes back as null.
 */
package app.push

import android.content.Context
import org.json.JSONObject
import app.support.PrefStore

class DeviceStorage(context: Context) : PrefStore(context) {
    fun setAttributes(attributes: JSONObject?) {
        // A null object is saved as an empty string, which getAttributes then reads back as null.
        val attrString = attributes?.toString() ?: ""
        putString("attributes", attrString)
    }

    fun getAttributes(): JSONObject? {
        val attrString = getString("attributes", "")
        if (attrString.isEmpty()) return null
        return JSONObject(attrString)
    }

    fun getLastAccessDate(): LastAccessDate? {
        val dString = getString("last_access_date_to_prc", "")
        if (dString.isEmpty()) return null
        // Stored text that LastAccessDate cannot parse throws here instead of returning null.
        return LastAccessDate(dString)
    }
}
