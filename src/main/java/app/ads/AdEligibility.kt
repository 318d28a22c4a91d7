/*
 * Decides whether an ad may be shown by checking, in order, a zero count limit, a latest-start
 * deadline, the read record's cool-down and count for vid, and finally whether a missing limit is
 * acceptable; the first failed check returns false.
 */
package app.ads

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object AdEligibility {
    fun isEligible(
        adCountLimit: Int?,
        latestDelayMinutes: Long?,
        delayMinutes: Long?,
        startTime: String,
        vid: String,
        ignoreVoidLimitCount: Boolean
    ): Boolean {
        // A limit of 0 never allows the ad
        val hasCountLimit: Boolean
        if (adCountLimit != null) {
            if (adCountLimit == 0) {
                return false
            }
            hasCountLimit = true
        } else {
            hasCountLimit = false
        }
        val now = Date();
        if (latestDelayMinutes != null) {
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            sdf.timeZone = TimeZone.getTimeZone("UTC");
            // startTime must be UTC text ending in a literal Z; a malformed value makes parse
            // throw ParseException, which is not caught here.
            val t = sdf.parse(startTime);
            val latestDate = Date(t.time + (latestDelayMinutes * 60000));
            if (now.after(latestDate)) {
                return false;
            }
        }
        val record = ContentReadRecordRepository().getRecord(vid);
        if (record != null) {
            if (delayMinutes != null) {
                // The cool-down bound is inclusive: with delayMinutes 5 the ad stays refused until
                // more than 300000 ms after record.latest.
                if (now.time <= record.latest + (delayMinutes * 60000)) {
                    return false
                }
            }
            if (adCountLimit != null) {
                if (record.count >= adCountLimit) {
                    return false
                }
            }
        }
        // With no count limit, ignoreVoidLimitCount set to true yields false.
        return hasCountLimit || !ignoreVoidLimitCount
    }
}
