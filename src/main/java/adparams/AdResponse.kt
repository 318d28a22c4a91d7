/*
 * Holds values parsed from a server response, which are set through plain setters. Each setter
 * stores the given map or object itself, so later changes made by the caller show through the
 * getters.
 */
package adparams

import ad.view.ImpressionTracker
import ad.view.WaitingRequestHandler

/**
 * Holds the information taken from an ad server response.
 */
class AdResponse {
  private var trackingInfo:   ImpressionTracker? = null
  private var extras:         Map<String, Any> = HashMap()
  private var headers:        Map<String, String> = HashMap()
  private var adMedia:        WaitingRequestHandler? = null

  fun getExtras(): Map<String, Any> = extras

  /**
   * Returns null when the key is absent; a non-string value under the key makes the cast throw.
   */
  fun getLandingUrl(): String? = extras["landingUrl"] as String?

  fun getHeaders(): Map<String, String> = headers

  fun getTrackingInfo(): ImpressionTracker? = trackingInfo

  fun getAdMedia(): WaitingRequestHandler? = adMedia

  fun getSecondaryLandingUrl(): String? = extras["secondaryLandingUrl"] as String?

  fun setExtras(map: Map<String,Any>) {
    extras = map
  }

  fun setHeaders(map: Map<String, String>) {
    headers = map
  }

  fun setTrackingInfo(info: ImpressionTracker?) {
    trackingInfo = info
  }

  fun setAdMedia(media: WaitingRequestHandler?) {
    adMedia = media
  }
}
