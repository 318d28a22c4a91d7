package app.adcontent

/**
 * Read record of an ad content.
 */
data class ContentReadRecord(
        val vid: String,
        var count: Int,
        var latest: Long,
        var expiry: Long
) {
    /**
     * Overridden so log output shows this prefixed label instead of the Kotlin class name.
     */
    override fun toString() = "SNCAdContentReadRecord(vid=$vid, count=$count, latest=$latest, expiry=$expiry)"
}
