/*
 * Wraps an impression beacon and an optional fallback beacon that are fired on request. The
 * internal constructor instead holds a listener and a view tracker and builds no beacons.
 */
package ad.view

import app.net3.AdHelper

class ImpressionTracker {

    private var impressionBeacon: ImpressionBeacon? = null
    private var fallbackImpressionBeacon: ImpressionBeacon? = null

    var impressionListener: ImpressionListener? = null
        private set
    private var viewTracker: AbstractViewTracker? = null

    constructor(impressionBeaconUrl: String, fallbackImpressionBeaconUrl: String?) {
        this.impressionBeacon = ImpressionBeacon(impressionBeaconUrl)
        // A null or empty fallback URL leaves the fallback beacon null, so fireFallbackImpression
        // then does nothing.
        if (!AdHelper.isNullOrEmpty(fallbackImpressionBeaconUrl)) {
            fallbackImpressionBeacon = ImpressionBeacon(fallbackImpressionBeaconUrl!!)
        }
    }
    /**
     * Both beacons stay null here, so both fire methods do nothing for trackers built this way.
     */
    internal constructor(impressionListener: ImpressionListener, viewTracker: AbstractViewTracker?) {
        this.impressionListener = impressionListener
        this.viewTracker = viewTracker

    }

    fun fireFallbackImpression() {
        this.fallbackImpressionBeacon?.fire(false)
    }

    fun fireImpression() {
        this.impressionBeacon?.fire(true)
    }

}
