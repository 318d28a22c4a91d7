package app.adcontent

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * The ad read-record database that MediationDatabaseHolder opens.
 */
@Database(entities = [ContentReadRecord::class], version = 1, exportSchema = false)
abstract class MediationDatabase : RoomDatabase() {
    abstract fun contentReadRecordDao(): ContentReadRecordDao
}
