/*
 * Pairs an optional view with its response parameters and tracker. All three come from the
 * constructor and no method changes them, so the getters return exactly those values.
 */
package adparams

import ad.view.ImpressionTracker
import android.view.View
import app.dialog2.ResponseParam

/**
 * Model object for ad view.
 * Stores reference to views and related information.
 */
open class AdViewInfo(v: View?,
  sncAdResponseParams: ResponseParam,
  tracker: ImpressionTracker?) : ViewItem
{
  private var view: View?                       = v
  private var responseParams: ResponseParam     = sncAdResponseParams
  private var trackingInfo:   ImpressionTracker?= tracker

  override fun getView(): View? {
    return view
  }

  override fun getDetails(): ImpressionTracker? {
    return trackingInfo
  }

  override fun getDisplayStatus(): ResponseParam {
    return responseParams
  }
}
