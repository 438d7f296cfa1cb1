/*
 * Serves the app database interface from one in-memory database held in the companion object,
 * which all instances share. getInstance builds the database on first use with a test application
 * context and with main-thread queries allowed. Each DAO accessor goes through getInstance. close
 * shuts the database and clears the reference, so the next DAO call builds a new, empty one.
 */
package com.lorlerio.core.services.mock

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.lorlerio.core.database.AppDatabase
import com.lorlerio.core.database.dao.CustomerDao
import com.lorlerio.core.database.dao.DeviceDao
import com.lorlerio.core.database.dao.FirmwareReleasesDao
import com.lorlerio.core.database.dao.FittingDao
import com.lorlerio.core.database.dao.DallaLinResultDao
import com.lorlerio.core.database.dao.IdentityDao
import com.lorlerio.core.database.dao.MobileAppVersionHeartbeatStatsDao
import com.lorlerio.core.interfaces.IAppDatabase
import database.DatabaseFactory

class MockAppDatabase: IAppDatabase {
    companion object {
        // For Singleton instantiation
        private var instance: AppDatabase? = null

        private fun buildDatabase(): AppDatabase {
            // ApplicationProvider comes from the AndroidX test library, so this needs a test
            // environment, and the !! throws if no context is returned.
            val context = ApplicationProvider.getApplicationContext<Context>()!!

            return DatabaseFactory.inMemoryBuilder(context, AppDatabase::class.java)
                .allowMainThreadQueries()
                .build()
        }

        fun getInstance(): AppDatabase {
            // The reference is checked once without the lock and again inside it, so concurrent
            // first calls build only one database.
            return instance ?: synchronized(this) {
                instance ?: buildDatabase().also { instance = it }
            }
        }
    }

    // DAO's and "runners" using the instantiated AppDatabase
    override fun close() {
        // This locks the same companion object as getInstance, so closing and building cannot
        // interleave.
        synchronized(MockAppDatabase) {
            instance?.close()
            instance = null
        }
    }

    override fun customerDao(): CustomerDao {
        return MockAppDatabase.getInstance().customerDao()
    }

    override fun deviceDao(): DeviceDao {
        return MockAppDatabase.getInstance().deviceDao()
    }

    override fun firmwareReleaseDao(): FirmwareReleasesDao {
        return MockAppDatabase.getInstance().firmwareReleaseDao()
    }

    override fun fittingDao(): FittingDao {
        return MockAppDatabase.getInstance().fittingDao()
    }

    override fun dallaLinResultDao(): DallaLinResultDao {
        return MockAppDatabase.getInstance().dallaLinResultDao()
    }

    override fun identityDao(): IdentityDao {
        return MockAppDatabase.getInstance().identityDao()
    }

    override fun mobileAppVersionHeartbeatStatsDao(): MobileAppVersionHeartbeatStatsDao {
        return MockAppDatabase.getInstance().mobileAppVersionHeartbeatStatsDao()
    }
}
