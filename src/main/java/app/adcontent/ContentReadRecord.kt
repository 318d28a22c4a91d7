/*
 * Room entity keyed by vid, storing a mutable count plus two Long fields, latest and expiry;
 * toString labels the record with its table name.
 */
package app.adcontent

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Read record of an ad content.
 */
@Entity(tableName = "SNCAdContentReadRecord")
data class ContentReadRecord(
        @PrimaryKey val vid: String,
        var count: Int,
        var latest: Long,
        var expiry: Long
) {
    override fun toString() = "SNCAdContentReadRecord(vid=$vid, count=$count, latest=$latest, expiry=$expiry)"
}
