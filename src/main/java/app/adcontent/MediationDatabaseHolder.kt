package app.adcontent

import android.content.Context

import com.sony.snc.ad.database.SNCAdMediationDatabase

import u1.i0_2
import u1.l0_2

object MediationDatabaseHolder {

    private var database: l0_2? = null

    fun initDatabase(context: Context) {
        // The lock and null check let only the first call create the instance; later calls ignore
        // their context.
        synchronized(MediationDatabaseHolder::class.java) {
            if (database == null) {
                val builder = i0_2.a(context, SNCAdMediationDatabase::class.java, "SNCAdMediation_database.db")
                database = builder.a()
            }
        }
    }
}
