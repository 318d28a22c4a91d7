package adparams

import ad.view.ImpressionTracker
import android.view.View
import app.dialog2.ResponseParam

/**
 * It is a simple model object for holding information about the ad view.
 * It stores reference to the view and other information related to
 * each particular ad view.
 */
class AdViewData(v: View?,
  sncAdResponseParams: ResponseParam,
  tracker: ImpressionTracker?) : ViewItem
{
  // All three fields are set only by the constructor and never reassigned. The view may be null,
  // and getView then returns null.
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
