// Stand-in for the ad SDK's beacon constants (outside code). The values are the stand-in's own:
// the query keys an ad request sets itself (reserved, so extra params may not use them) and one bit
// per status of an ad's view.
package app.net3

object BeaconFlags {
    @JvmField
    val sReservedKeys = setOf("adUnitId", "maxLoadCount", "progress")

    enum class StatusFlag(val value: Int) {
        READ(1),
        COMPLETE(2),
        TEMPORARY_HIDE(4),
        PERMANENT_HIDE(8),
    }
}
