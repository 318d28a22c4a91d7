/*
 * Reads, upserts and prunes rows of the SNCAdContentReadRecord table, keyed by vid, through the
 * Room DAO taken from MediationDatabaseHolder. All database work runs on one single-thread
 * executor shared by every repository instance, so queued tasks run one at a time in the order
 * they were submitted. getRecord gets its result back from the worker through a Ref holder and a
 * CountDownLatch. saveRecord reads synchronously before it queues the write, and removeExpired
 * queues a full scan that deletes rows by comparing their expiry with a timestamp taken at call
 * time.
 */
package app.ads

import android.database.Cursor
import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import app.adcontent.ContentReadRecord
import app.adcontent.ContentReadRecordDao
import app.adcontent.MediationDatabaseHolder
import kotlin.jvm.internal.Ref
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class ContentReadRecordRepository {
    @JvmField
    val dao: ContentReadRecordDao
    /**
     * Points at the companion's single executor, so tasks from different repository instances also
     * run one after another.
     */
    @JvmField
    val executor: ExecutorService = sharedExecutor

    init {
        // MediationDatabaseHolder.database must already be set when a repository is constructed,
        // or the !! throws here.
        dao = MediationDatabaseHolder.database!!.contentReadRecordDao()
    }

    // Runs the query on the executor thread and waits at most 3 seconds; null if nothing arrived in time.
    fun getRecord(vid: String): ContentReadRecord? {
        // The holder lets the worker thread publish its row. If the latch times out, element is
        // still null, and a result written later is not seen by this call.
        val nullableContentReadRecord = Ref.ObjectRef<ContentReadRecord?>()
        val countDownLatch = CountDownLatch(1)
        executor.execute(Runnable { queryRecord(nullableContentReadRecord, this, vid, countDownLatch) })
        // The boolean from await is ignored, so a timeout and a missing row both return null.
        countDownLatch.await(3, TimeUnit.SECONDS)
        return nullableContentReadRecord.element
    }

    fun saveRecord(record: ContentReadRecord) {
        val vid = record.vid
        // The lookup finishes before the write is queued, so this call can block for up to 3
        // seconds. Whether a row was found decides between update and insert.
        val existedRecord = getRecord(vid)
        executor.execute(Runnable { upsertRecord(existedRecord, record, this, vid!!) })
    }

    fun removeExpired() {
        // The timestamp is taken on the caller's thread when this is called, not when the queued
        // task later runs.
        val now = Date()
        executor.execute(Runnable { deleteExpiredRecords(this, now) })
    }

    companion object {
        private val sharedExecutor: ExecutorService = Executors.newSingleThreadExecutor()

        private fun queryRecord(
            contentReadRecord: Ref.ObjectRef<ContentReadRecord?>,
            contentReadRecordRepository: ContentReadRecordRepository,
            vid: String,
            countDownLatch: CountDownLatch
        ) {
            val dao: ContentReadRecordDao = contentReadRecordRepository.dao
            // The query comes from Room's pool with one bind argument, and the finally block
            // releases it after the cursor closes.
            val query = RoomSQLiteQuery.acquire("SELECT * FROM SNCAdContentReadRecord where vid = ? ", 1)
            if (vid == null) {
                query.bindNull(1)
            } else {
                query.bindString(1, vid)
            }
            dao.db.assertNotSuspendingTransaction()
            var result: ContentReadRecord? = null
            val cursor: Cursor = DBUtil.query(dao.db, query, false, null)
            try {
                val vidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "vid")
                val countIndex = CursorUtil.getColumnIndexOrThrow(cursor, "count")
                val latestIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latest")
                val expiryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "expiry")
                // Only the first matching row is read; if there is no row, result stays null.
                if (cursor.moveToFirst()) {
                    val recordVid = cursor.getString(vidIndex)
                    result = ContentReadRecord(
                        recordVid,
                        cursor.getInt(countIndex),
                        cursor.getLong(latestIndex),
                        cursor.getLong(expiryIndex)
                    )
                }
            } finally {
                cursor.close()
                query.release()
            }
            // The result is stored before countDown, so the waiting caller sees it once the latch
            // opens.
            contentReadRecord.element = result
            countDownLatch.countDown()
        }

        private fun upsertRecord(
            existedRecord: ContentReadRecord?,
            record: ContentReadRecord,
            contentReadRecordRepository: ContentReadRecordRepository,
            vid: String
        ) {
            val dao: ContentReadRecordDao = contentReadRecordRepository.dao
            if (existedRecord != null) {
                // The stored row takes count, latest and expiry from the given record as they are,
                // so the count is replaced, not added to.
                existedRecord.count = record.count
                existedRecord.latest = record.latest
                existedRecord.expiry = record.expiry
                dao.db.assertNotSuspendingTransaction()
                dao.db.beginTransaction()
                try {
                    dao.update(existedRecord)
                    dao.db.setTransactionSuccessful()
                } finally {
                    dao.db.endTransaction()
                }
            } else {
                // A new row always starts with count 1, whatever count the given record carries.
                val insertedRecord = ContentReadRecord(vid, 1, record.latest, record.expiry)
                dao.db.assertNotSuspendingTransaction()
                dao.db.beginTransaction()
                try {
                    dao.insert(insertedRecord)
                    dao.db.setTransactionSuccessful()
                } finally {
                    dao.db.endTransaction()
                }
            }
        }

        private fun deleteExpiredRecords(contentReadRecordRepository: ContentReadRecordRepository, now: Date) {
            val dao: ContentReadRecordDao = contentReadRecordRepository.dao
            val query = RoomSQLiteQuery.acquire("SELECT * FROM SNCAdContentReadRecord", 0)
            dao.db.assertNotSuspendingTransaction()
            val cursor: Cursor = DBUtil.query(dao.db, query, false, null)
            val records = try {
                val vidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "vid")
                val countIndex = CursorUtil.getColumnIndexOrThrow(cursor, "count")
                val latestIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latest")
                val expiryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "expiry")
                // The list is sized from the cursor's row count, so adding rows does not need to
                // grow it.
                val list = ArrayList<ContentReadRecord>(cursor.count)
                while (cursor.moveToNext()) {
                    val recordVid = cursor.getString(vidIndex)
                    list.add(
                        ContentReadRecord(
                            recordVid,
                            cursor.getInt(countIndex),
                            cursor.getLong(latestIndex),
                            cursor.getLong(expiryIndex)
                        )
                    )
                }
                list
            } finally {
                cursor.close()
                query.release()
            }
            // Filtering happens in memory after the cursor is closed, and each expired row is
            // deleted in its own transaction.
            for (record in records) {
                val expiredDate = Date(record.expiry)
                // The after check is strict. With now at 2000 ms, a row whose expiry is 1000 is
                // deleted, but a row whose expiry is exactly 2000 is kept.
                if (now.after(expiredDate)) {
                    dao.db.assertNotSuspendingTransaction()
                    dao.db.beginTransaction()
                    try {
                        dao.delete(record)
                        dao.db.setTransactionSuccessful()
                    } finally {
                        dao.db.endTransaction()
                    }
                }
            }
        }
    }
}
