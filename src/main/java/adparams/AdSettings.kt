/*
 * Keeps request options behind internal accessors and duplicates them with copy. The copy shares
 * the display mode reference but gets its own QueryParams through QueryParams.copy.
 */
package adparams

/**
 * Optional settings that configure the ad request.
 */
class AdSettings : CopyableLabel {
  internal var displayMode: ColumnAssignments = ColumnAssignments.DEFAULT
    private set

  /**
   * Defaults to 10 and is stored as given, with no range check.
   */
  private var maxLoadCount:   Int = 10
  private var extraParams:    QueryParams = QueryParams()
  private var adUnitId:       String? = null


  internal fun getMaxLoadCount() :  Int         = maxLoadCount
  internal fun getExtraParams()  :  QueryParams = extraParams
  internal fun getAdUnitId()     :  String?     = adUnitId

  internal fun setDisplayMode(display: ColumnAssignments) {
    displayMode = display
  }

  internal fun setMaxLoadCount(count: Int) {
    maxLoadCount = count
  }

  internal fun setExtraParams(params: QueryParams) {
    extraParams = params
  }

  internal fun setAdUnitId(unitId: String?) {
    adUnitId = unitId
  }

  override public fun copy(): CopyableLabel {
    return AdSettings().apply {
      displayMode = this@AdSettings.displayMode
      maxLoadCount= this@AdSettings.maxLoadCount
      adUnitId    = this@AdSettings.adUnitId
      // This deep copy means later puts on either object's params do not affect the other.
      extraParams = this@AdSettings.extraParams.copy()
    }
  }

  override fun getText(): String {
    return "SCEWEB"
  }

  companion object
}
