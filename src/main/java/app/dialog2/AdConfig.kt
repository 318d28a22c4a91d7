/*
 * Holds an ad's id, text, pixel dimensions and creatives in mutable fields, and lazily builds an
 * AdSize from width and height.
 */
package app.dialog2

import app.net3.AdSize
import org.json.JSONObject

class AdConfig {
    class Creative {
        var id: String? = null
        var name: String? = null
        var kind = 0
        var url: String? = null
        var extras: JSONObject? = null
        var format: String? = null
        var content: String? = null
    }

    var adId: String? = null
    var title: String? = null
    var description: String? = null
    var width = 0
    var height = 0
    private var adSizeValue: AdSize? = null
    /**
     * The AdSize is built on the first call and cached, so later changes to width or height do not
     * change it.
     */
    fun getAdSize(): AdSize {
        if (adSizeValue == null) {
            adSizeValue = AdSize().width(width).height(height)
        }
        return adSizeValue as AdSize
    }

    var creatives: List<Creative>? = null
}
