/*
 * Provides the app's single Room database. getDatabase builds it on the first call and caches it
 * in the companion's instance field, and callers then reach the tables through the abstract DAO
 * getters that Room implements. buildDatabase registers the schema migrations, so an older
 * database file is upgraded step by step when it is opened. Closing the cached instance clears
 * that field, so the next getDatabase call builds a new database rather than returning a closed
 * one.
 */
package com.lorlerio.core.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.lorlerio.core.database.dao.CustomerDao
import com.lorlerio.core.database.dao.DeviceDao
import com.lorlerio.core.database.dao.FirmwareReleasesDao
import com.lorlerio.core.database.dao.FittingDao
import com.lorlerio.core.database.dao.DallaLinResultDao
import com.lorlerio.core.database.dao.IdentityDao
import com.lorlerio.core.database.dao.MobileAppVersionHeartbeatStatsDao
import com.lorlerio.core.interfaces.IAppDatabase

abstract class AppDatabase : RoomDatabase(), IAppDatabase {
    abstract override fun customerDao(): CustomerDao
    abstract override fun identityDao(): IdentityDao
    abstract override fun deviceDao(): DeviceDao
    abstract override fun fittingDao(): FittingDao
    abstract override fun dallaLinResultDao(): DallaLinResultDao
    abstract override fun firmwareReleaseDao(): FirmwareReleasesDao
    abstract override fun mobileAppVersionHeartbeatStatsDao(): MobileAppVersionHeartbeatStatsDao

    /**
     * Registered in buildDatabase. Room invokes onCreate once, when the database file is first
     * created, and this override adds nothing beyond the base behaviour.
     */
    class Callback : RoomDatabase.Callback() {
        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
        }
    }

    override fun close() {
        instance.let { database ->
            // Forget the singleton when it is this object, then close this object through the base implementation
            if (database === this) instance = null
            super.close()
        }
    }

    companion object {
        /**
         * Rebuilds customers by copying into a new table and renaming it. Only the eight listed
         * columns survive, so any other column of the old table is lost. The order matters because
         * the rename needs the old table to be dropped first.
         */
        private val migration1to2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS customerstmp (id INTEGER PRIMARY KEY NOT NULL, first_name TEXT, last_name TEXT, birth_date TEXT, sex TEXT, email TEXT, phone TEXT, last_seen_at TEXT)")
                database.execSQL("INSERT INTO customerstmp (id, first_name, last_name, birth_date, sex, email, phone, last_seen_at) SELECT id, first_name, last_name, birth_date, sex, email, phone, last_seen_at FROM customers")
                database.execSQL("DROP TABLE customers")
                database.execSQL("ALTER TABLE customerstmp RENAME TO customers")
            }
        }
        private val migration2to3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS firmware_releases (id INTEGER PRIMARY KEY NOT NULL, app TEXT NOT NULL, version TEXT NOT NULL, release_url TEXT NOT NULL, archive_url TEXT)")
            }
        }
        private val migration3to4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE fittings ADD created_at TEXT;")
            }
        }

        private val migration4to5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing fittings get is_reset NULL, so FittingDao.findUnappliedProFittings,
                // which filters on is_reset IS NULL, also matches pro fittings created before this
                // migration.
                database.execSQL("ALTER TABLE fittings ADD is_reset INT;")
            }
        }

        private val migration5to6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS mobile_app_version_heartbeat_stats (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, last_checked_at TEXT, check_again_at TEXT)")
            }
        }

        private val migration6to7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE devices ADD capabilities TEXT;")
            }
        }

        /**
         * Volatile so that the value written inside getDatabase's synchronized block is seen by
         * the unlocked first read on other threads.
         */
        @Volatile
        private var instance: AppDatabase? = null
        private fun buildDatabase(context: Context): AppDatabase {
            // allowMainThreadQueries lets DAO calls run on the main thread without Room rejecting
            // them. Room chains the registered migrations, so a file at version 4 is upgraded by
            // running 4→5, 5→6 and 6→7 in turn.
            return Room.databaseBuilder(context, AppDatabase::class.java, "mdhearing-db")
                .addCallback(Callback()).allowMainThreadQueries()
                .addMigrations(migration1to2)
                .addMigrations(migration2to3)
                .addMigrations(migration3to4)
                .addMigrations(migration4to5)
                .addMigrations(migration5to6)
                .addMigrations(migration6to7)
                .build()
        }

        /**
         * Only the call that builds the database uses its context. Later calls return the cached
         * instance and ignore their argument.
         */
        fun getDatabase(context: Context): AppDatabase {
            return instance ?: synchronized(this) { // This ensures that you never get two instances of a single DB
                instance ?: buildDatabase(context).also { instance = it } // If instance isn't available, make one with def method above
            }
        }
    }
}
