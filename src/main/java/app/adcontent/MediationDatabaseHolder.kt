/*
 * Builds one shared Room MediationDatabase in a file named SNCAdMediation_database.db. The
 * database field stays null until initDatabase is called, and a repeat call leaves the existing
 * instance in place.
 */
package app.adcontent

import android.content.Context

import androidx.room.Room

object MediationDatabaseHolder {

    var database: MediationDatabase? = null

    fun initDatabase(context: Context) {
        // The lock keeps two concurrent first calls from each building a database and one
        // replacing the other.
        synchronized(MediationDatabaseHolder::class.java) {
            if (database == null) {
                val builder = Room.databaseBuilder(context, MediationDatabase::class.java, "SNCAdMediation_database.db")
                database = builder.build()
            }
        }
    }
}
