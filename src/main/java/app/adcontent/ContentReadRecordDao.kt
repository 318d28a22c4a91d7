package app.adcontent

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.RoomDatabase
import androidx.room.Update

/**
 * Writes of the read-record table; its reads are ContentReadRecordRepository's own queries on [db].
 */
@Dao
abstract class ContentReadRecordDao(@JvmField val db: RoomDatabase) {
    @Insert
    abstract fun insert(record: ContentReadRecord)

    @Update
    abstract fun update(record: ContentReadRecord)

    @Delete
    abstract fun delete(record: ContentReadRecord)
}
