/*
 * Implements the Room database over seven tables. Getters hand out one lazily built DAO each,
 * createInvalidationTracker() names the tables whose changes observers can watch, and
 * createOpenHelper() supplies a RoomOpenHelper whose delegate creates, drops and validates the
 * version 7 schema. When the file is opened, the delegate's onOpen() stores the db in mDatabase
 * and starts the tracker before user callbacks run. All DAO getters lock on this instance and keep
 * volatile fields, so each DAO exists at most once. clearAllTables() empties the tables off the
 * main thread in one transaction, then checkpoints the log and vacuums.
 */
package com.lorlerio.core.database;

import com.lorlerio.core.database.dao.CustomerDao;
import com.lorlerio.core.database.dao.DeviceDao;
import com.lorlerio.core.database.dao.FirmwareReleasesDao;
import com.lorlerio.core.database.dao.FittingDao;
import com.lorlerio.core.database.dao.FittingDaoImpl;
import com.lorlerio.core.database.dao.DallaLinResultDao;
import com.lorlerio.core.database.dao.IdentityDao;
import com.lorlerio.core.database.dao.MobileAppVersionHeartbeatStatsDao;

import app.database.dao.CustomerDaoImpl;
import app.database.dao.DeviceDaoImpl;
import app.database.dao.FirmwareReleasesDaoImpl;
import app.database.dao.DallaLinResultStore;
import app.database.dao.IdentityStore;
import app.database.dao.MobileAppVersionHeartbeatStatsDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Seven tables are kept in five places: the names in createInvalidationTracker(), the CREATE
 * statements in createAllTables(), the drops in dropAllTables(), the deletes in clearAllTables()
 * and the checks in the schema comparison. All five must list the same tables.
 */
public final class AppDatabase_Impl extends AppDatabase {

    /**
     * Each DAO field starts null and is set at most once, by its getter under the instance lock;
     * volatile makes the getter's unlocked first read see a fully built object written by another
     * thread.
     */
    private volatile CustomerDao customerDao;
    private volatile DeviceDao deviceDao;
    /**
     * Holds a DallaLinResultStore; the schema check maps the DallaLinResult entity to the
     * hearing_test_results table.
     */
    private volatile DallaLinResultDao dallaLinResultDao;
    private volatile FittingDao fittingDao;

    /**
     * Set only by firmwareReleaseDao(); nothing else in this class writes it.
     */
    private volatile FirmwareReleasesDao firmwareReleasesDao;

    /**
     * Filled by identityDao() with an IdentityStore, which, like DallaLinResultStore, does not
     * follow the DaoImpl naming of the other implementations.
     */
    private volatile IdentityDao identityDao;
    private volatile MobileAppVersionHeartbeatStatsDao mobileAppVersionHeartbeatStatsDao;

    /**
     * The first call builds a CustomerDaoImpl bound to this database; later calls return that same
     * object.
     */
    @Override
    public CustomerDao customerDao() {
        // Fast path: once set, the field is returned without taking the lock, so steady-state
        // calls cost one volatile read.
        if (customerDao != null) return customerDao;
        // The lock is this database instance, shared by all seven getters and by any other code
        // synchronizing on it, so first calls to different getters are serialized.
        synchronized (this) {
            // Checked again under the lock because another thread may have set the field between
            // the unlocked read and entering the block; without it two CustomerDaoImpl objects
            // could exist and callers would hold different ones.
            if (customerDao == null) {
                // The volatile write happens only after the constructor returns, so a reader on
                // the fast path never gets a partly built DAO.
                customerDao = new CustomerDaoImpl(this);
            }
            // Returned inside the block so the caller gets the value set under the lock, whichever
            // thread created it.
            return customerDao;
        }
    }

    /**
     * Same double-checked scheme as customerDao(), building one DeviceDaoImpl for this database
     * instance.
     */
    @Override
    public DeviceDao deviceDao() {
        if (deviceDao != null) return deviceDao;
        synchronized (this) {
            if (deviceDao == null) {
                deviceDao = new DeviceDaoImpl(this);
            }
            return deviceDao;
        }
    }

    /**
     * Same scheme, building one FirmwareReleasesDaoImpl; the method name is singular while the
     * field and the DAO type are plural, which matters when adding callers.
     */
    @Override
    public FirmwareReleasesDao firmwareReleaseDao() {
        if (firmwareReleasesDao != null) return firmwareReleasesDao;
        synchronized (this) {
            if (firmwareReleasesDao == null) {
                firmwareReleasesDao = new FirmwareReleasesDaoImpl(this);
            }
            return firmwareReleasesDao;
        }
    }

    /**
     * Same scheme, building one FittingDaoImpl; unlike the other implementations, that class comes
     * from the com.lorlerio.core.database.dao package rather than app.database.dao.
     */
    @Override
    public FittingDao fittingDao() {
        if (fittingDao != null) return fittingDao;
        synchronized (this) {
            if (fittingDao == null) {
                fittingDao = new FittingDaoImpl(this);
            }
            return fittingDao;
        }
    }

    /**
     * Observers name the tables they watch, and the tracker only knows the names passed here, so
     * each table a query observes must appear in this list.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Left empty: no table here is mapped to a shadow table whose changes should count as its
        // own.
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        // Empty because no database views are declared; each entry would map a view name to the
        // tables it reads.
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // Keep these seven names in step with the tables created in createAllTables() and dropped in
        // dropAllTables().
        return new InvalidationTracker(
                this, shadowTablesMap, viewTables,
                "customers",
                "identities",
                "devices",
                "hearing_test_results",
                "fittings",
                "firmware_releases",
                "mobile_app_version_heartbeat_stats"
        );
    }

    /**
     * Builds a RoomOpenHelper that, when the file opens, creates, migrates or validates the schema
     * through the delegate below, and wraps it in the helper produced by the config's factory.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 7 is the schema version. The first string after the callback is the same hash that
        // createAllTables() writes into room_master_table, so the two must change together.
        final RoomOpenHelper openHelper = new RoomOpenHelper(
                config,
                new RoomOpenHelper.Delegate(7) {
                    // Creates all tables of schema version 7 and stores the identity hash.
                    @Override
                    public void createAllTables(SupportSQLiteDatabase db) {
                        // IF NOT EXISTS leaves an existing table untouched even if its columns
                        // differ. Only the check in onValidateSchema() compares a stored table with the expected
                        // layout.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `customers` (`id` INTEGER NOT NULL, `first_name` TEXT, `last_name` TEXT, `birth_date` TEXT, `sex` TEXT, `email` TEXT, `phone` TEXT, `last_seen_at` TEXT, PRIMARY KEY(`id`))");
                        // id, identity_key and identity_type are NOT NULL; the matching true flags
                        // in onValidateSchema() must change with them.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `identities` (`id` INTEGER NOT NULL, `identity_key` TEXT NOT NULL, `identity_type` TEXT NOT NULL, `revoked_at` TEXT, `verified_at` TEXT, `customerId` INTEGER, PRIMARY KEY(`id`))");
                        // AUTOINCREMENT on local_id makes SQLite track the highest id ever used in
                        // sqlite_sequence, so ids of deleted rows are not handed out again; id is
                        // a separate nullable column.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `devices` (`local_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER, `device_id` TEXT, `device_type` TEXT NOT NULL, `model` TEXT NOT NULL, `name` TEXT NOT NULL, `product` TEXT NOT NULL, `metadata` TEXT, `hardware_version` TEXT, `serial_number` TEXT, `software_version` TEXT, `supplier` TEXT, `push_notification_token` TEXT, `capabilities` TEXT, `customer_id` INTEGER, `device_info` TEXT)");
                        // In this table id is TEXT, unlike the INTEGER id columns of the other
                        // tables; fittings has a TEXT column hearing_tests_result_id of the same
                        // type.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `hearing_test_results` (`local_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `customer_id` INTEGER, `version` TEXT, `source` TEXT, `severity_left` TEXT, `severity_right` TEXT, `severity_responses` TEXT, `audiogram_measurements` TEXT)");
                        // fittings names its key localId, not local_id as in the other tables, and
                        // onValidateSchema() expects that exact spelling.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `fittings` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER, `device_id` INTEGER, `fitting_type` TEXT, `hearing_tests_result_id` TEXT, `parent_fitting_id` INTEGER, `session_id` TEXT, `status` TEXT, `fit` TEXT, `adjusted_fit` TEXT, `adjustment_comments` TEXT, `created_at` TEXT, `is_reset` INTEGER, `local_created_at` INTEGER, `local_modified_at` INTEGER, `local_applied_at` INTEGER)");
                        // Like customers and identities, id is a plain INTEGER key without
                        // AUTOINCREMENT; release_url is required while archive_url may be null.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `firmware_releases` (`id` INTEGER NOT NULL, `app` TEXT NOT NULL, `version` TEXT NOT NULL, `release_url` TEXT NOT NULL, `archive_url` TEXT, PRIMARY KEY(`id`))");
                        // Only id is NOT NULL; both timestamps are stored as nullable TEXT rather
                        // than INTEGER.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `mobile_app_version_heartbeat_stats` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `check_again_at` TEXT, `last_checked_at` TEXT)");
                        // room_master_table holds a single row at id 42. INSERT OR REPLACE
                        // overwrites that row on every run instead of adding rows, and dropAllTables() does
                        // not drop this table.
                        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6b7d52567945d4f0d251d7ef3b1c20fc')");
                    }

                    // Drops all tables and notifies the registered database callbacks.
                    @Override
                    public void dropAllTables(SupportSQLiteDatabase db) {
                        // Drops run in the same order as the creates; since no table declares a
                        // foreign key, any order would succeed.
                        db.execSQL("DROP TABLE IF EXISTS `customers`");
                        db.execSQL("DROP TABLE IF EXISTS `identities`");
                        db.execSQL("DROP TABLE IF EXISTS `devices`");
                        db.execSQL("DROP TABLE IF EXISTS `hearing_test_results`");
                        db.execSQL("DROP TABLE IF EXISTS `fittings`");
                        db.execSQL("DROP TABLE IF EXISTS `firmware_releases`");
                        db.execSQL("DROP TABLE IF EXISTS `mobile_app_version_heartbeat_stats`");
                        // If mCallbacks is null, no callback runs. Otherwise each element is cast
                        // to RoomDatabase.Callback, so an element of any other type throws
                        // ClassCastException. The size is read once, so elements added during the
                        // loop are not visited.
                        if (AppDatabase_Impl.this.mCallbacks != null) {
                            for (int __i = 0, __size = AppDatabase_Impl.this.mCallbacks.size(); __i < __size; __i++) {
                                RoomDatabase.Callback callback = (RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(__i);
                                // Callbacks get the db right after the drops, before
                                // createAllTables() builds the tables again.
                                callback.onDestructiveMigration(db);
                            }
                        }
                    }

                    // Calls onCreate(db) on every element of mCallbacks in list order. Nothing runs
                    // when mCallbacks is null.
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        if (AppDatabase_Impl.this.mCallbacks != null) {
                            for (int __i = 0, __size = AppDatabase_Impl.this.mCallbacks.size(); __i < __size; __i++) {
                                RoomDatabase.Callback callback = (RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(__i);
                                // These callbacks get the db after createAllTables() has built the
                                // tables.
                                callback.onCreate(db);
                            }
                        }
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase db) {
                        // mDatabase is set before internalInitInvalidationTracker(db) and the
                        // callbacks run, so any code reached from them that reads mDatabase
                        // already finds this db.
                        AppDatabase_Impl.this.mDatabase = db;
                        AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                        if (AppDatabase_Impl.this.mCallbacks != null) {
                            for (int __i = 0, __size = AppDatabase_Impl.this.mCallbacks.size(); __i < __size; __i++) {
                                RoomDatabase.Callback callback = (RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(__i);
                                callback.onOpen(db);
                            }
                        }
                    }

                    // Left empty; onPreMigrate() is the only migration hook that does work here.
                    @Override
                    public void onPostMigrate(SupportSQLiteDatabase db) {
                    }

                    @Override
                    public void onPreMigrate(SupportSQLiteDatabase db) {
                        // Drops any FTS content-sync triggers present before migrations run; none
                        // of the seven tables is an FTS table.
                        DBUtil.dropFtsSyncTriggers(db);
                    }

                    // Compares the expected schema of every table with the one found in the database.
                    @Override
                    public RoomOpenHelper.ValidationResult onValidateSchema(
                            SupportSQLiteDatabase db) {
                        // In every column entry, the third argument is true exactly where
                        // createAllTables() declares NOT NULL. The fourth is 1 only on the primary key column and 0
                        // elsewhere. The map capacity equals the column count (8 here) and is only
                        // a sizing hint.
                        final HashMap<String, TableInfo.Column> __columnsCustomers = new HashMap<String, TableInfo.Column>(8);
                        // The fifth argument, null, means no DEFAULT value is expected for the
                        // column.
                        __columnsCustomers.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                        __columnsCustomers.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0, null, 1));
                        __columnsCustomers.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0, null, 1));
                        __columnsCustomers.put("birth_date", new TableInfo.Column("birth_date", "TEXT", false, 0, null, 1));
                        __columnsCustomers.put("sex", new TableInfo.Column("sex", "TEXT", false, 0, null, 1));
                        __columnsCustomers.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
                        __columnsCustomers.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, 1));
                        __columnsCustomers.put("last_seen_at", new TableInfo.Column("last_seen_at", "TEXT", false, 0, null, 1));
                        // Empty sets mean no foreign keys and no indices are expected on this
                        // table.
                        final HashSet __foreignKeysCustomers = new HashSet(0);
                        final HashSet __indicesCustomers = new HashSet(0);
                        final TableInfo __infoCustomers = new TableInfo("customers", __columnsCustomers, __foreignKeysCustomers, __indicesCustomers);
                        // Reads the table's current columns, foreign keys and indices from the
                        // database file to compare with the expected layout.
                        final TableInfo __existingCustomers = TableInfo.read(db, "customers");
                        // A mismatch returns at once, so tables after the first bad one are not
                        // checked; if both customers and devices differ, only customers is
                        // reported.
                        if (!__infoCustomers.equals(__existingCustomers)) {
                            // With valid false, RoomOpenHelper refuses to open the database and
                            // includes this text, naming the table, its entity class and both
                            // layouts.
                            return new RoomOpenHelper.ValidationResult(false, "customers(com.lorlerio.core.model.customers.Customer).\n"
                                    + " Expected:\n" + __infoCustomers + "\n"
                                    + " Found:\n" + __existingCustomers);
                        }
                        // Built the same way as for customers; the capacity 6 is this table's
                        // column count.
                        final HashMap<String, TableInfo.Column> __columnsIdentities = new HashMap<String, TableInfo.Column>(6);
                        __columnsIdentities.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                        __columnsIdentities.put("identity_key", new TableInfo.Column("identity_key", "TEXT", true, 0, null, 1));
                        __columnsIdentities.put("identity_type", new TableInfo.Column("identity_type", "TEXT", true, 0, null, 1));
                        __columnsIdentities.put("revoked_at", new TableInfo.Column("revoked_at", "TEXT", false, 0, null, 1));
                        __columnsIdentities.put("verified_at", new TableInfo.Column("verified_at", "TEXT", false, 0, null, 1));
                        // customerId is camel-cased here, while devices and hearing_test_results
                        // use customer_id. Each name must match how createAllTables() spells it for that table.
                        __columnsIdentities.put("customerId", new TableInfo.Column("customerId", "INTEGER", false, 0, null, 1));
                        final HashSet __foreignKeysIdentities = new HashSet(0);
                        final HashSet __indicesIdentities = new HashSet(0);
                        final TableInfo __infoIdentities = new TableInfo("identities", __columnsIdentities, __foreignKeysIdentities, __indicesIdentities);
                        final TableInfo __existingIdentities = TableInfo.read(db, "identities");
                        if (!__infoIdentities.equals(__existingIdentities)) {
                            return new RoomOpenHelper.ValidationResult(false, "identities(com.lorlerio.core.model.customers.Identity).\n"
                                    + " Expected:\n" + __infoIdentities + "\n"
                                    + " Found:\n" + __existingIdentities);
                        }
                        // Sixteen columns; here local_id holds primary key position 1 and id is an
                        // ordinary nullable INTEGER with position 0.
                        final HashMap<String, TableInfo.Column> __columnsDevices = new HashMap<String, TableInfo.Column>(16);
                        __columnsDevices.put("local_id", new TableInfo.Column("local_id", "INTEGER", true, 1, null, 1));
                        __columnsDevices.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, 1));
                        __columnsDevices.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, 1));
                        // device_type, model, name and product carry true because
                        // createAllTables() declares them NOT NULL; changing one side alone fails
                        // validation.
                        __columnsDevices.put("device_type", new TableInfo.Column("device_type", "TEXT", true, 0, null, 1));
                        __columnsDevices.put("model", new TableInfo.Column("model", "TEXT", true, 0, null, 1));
                        __columnsDevices.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                        __columnsDevices.put("product", new TableInfo.Column("product", "TEXT", true, 0, null, 1));
                        __columnsDevices.put("metadata", new TableInfo.Column("metadata", "TEXT", false, 0, null, 1));
                        __columnsDevices.put("hardware_version", new TableInfo.Column("hardware_version", "TEXT", false, 0, null, 1));
                        __columnsDevices.put("serial_number", new TableInfo.Column("serial_number", "TEXT", false, 0, null, 1));
                        __columnsDevices.put("software_version", new TableInfo.Column("software_version", "TEXT", false, 0, null, 1));
                        __columnsDevices.put("supplier", new TableInfo.Column("supplier", "TEXT", false, 0, null, 1));
                        __columnsDevices.put("push_notification_token", new TableInfo.Column("push_notification_token", "TEXT", false, 0, null, 1));
                        __columnsDevices.put("capabilities", new TableInfo.Column("capabilities", "TEXT", false, 0, null, 1));
                        // customer_id, spelled as in hearing_test_results, is a plain nullable
                        // INTEGER with no foreign key declared.
                        __columnsDevices.put("customer_id", new TableInfo.Column("customer_id", "INTEGER", false, 0, null, 1));
                        __columnsDevices.put("device_info", new TableInfo.Column("device_info", "TEXT", false, 0, null, 1));
                        final HashSet __foreignKeysDevices = new HashSet(0);
                        final HashSet __indicesDevices = new HashSet(0);
                        final TableInfo __infoDevices = new TableInfo("devices", __columnsDevices, __foreignKeysDevices, __indicesDevices);
                        final TableInfo __existingDevices = TableInfo.read(db, "devices");
                        if (!__infoDevices.equals(__existingDevices)) {
                            return new RoomOpenHelper.ValidationResult(false, "devices(com.lorlerio.core.model.devices.Device).\n"
                                    + " Expected:\n" + __infoDevices + "\n"
                                    + " Found:\n" + __existingDevices);
                        }
                        // The variables say DallaLinResults, but the table name passed to
                        // TableInfo and TableInfo.read() is hearing_test_results, which is what
                        // must match createAllTables().
                        final HashMap<String, TableInfo.Column> __columnsDallaLinResults = new HashMap<String, TableInfo.Column>(9);
                        __columnsDallaLinResults.put("local_id", new TableInfo.Column("local_id", "INTEGER", true, 1, null, 1));
                        // id is TEXT here, so a stored table whose id column has INTEGER affinity
                        // would not compare equal.
                        __columnsDallaLinResults.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, 1));
                        __columnsDallaLinResults.put("customer_id", new TableInfo.Column("customer_id", "INTEGER", false, 0, null, 1));
                        __columnsDallaLinResults.put("version", new TableInfo.Column("version", "TEXT", false, 0, null, 1));
                        __columnsDallaLinResults.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, 1));
                        __columnsDallaLinResults.put("severity_left", new TableInfo.Column("severity_left", "TEXT", false, 0, null, 1));
                        __columnsDallaLinResults.put("severity_right", new TableInfo.Column("severity_right", "TEXT", false, 0, null, 1));
                        __columnsDallaLinResults.put("severity_responses", new TableInfo.Column("severity_responses", "TEXT", false, 0, null, 1));
                        __columnsDallaLinResults.put("audiogram_measurements", new TableInfo.Column("audiogram_measurements", "TEXT", false, 0, null, 1));
                        final HashSet __foreignKeysDallaLinResults = new HashSet(0);
                        final HashSet __indicesDallaLinResults = new HashSet(0);
                        final TableInfo __infoDallaLinResults = new TableInfo("hearing_test_results", __columnsDallaLinResults, __foreignKeysDallaLinResults, __indicesDallaLinResults);
                        final TableInfo __existingDallaLinResults = TableInfo.read(db, "hearing_test_results");
                        if (!__infoDallaLinResults.equals(__existingDallaLinResults)) {
                            return new RoomOpenHelper.ValidationResult(false, "hearing_test_results(com.lorlerio.core.model.hearingtestresults.DallaLinResult).\n"
                                    + " Expected:\n" + __infoDallaLinResults + "\n"
                                    + " Found:\n" + __existingDallaLinResults);
                        }
                        // Sixteen columns keyed by localId; created_at is TEXT while is_reset and
                        // the three local_*_at columns are INTEGER.
                        final HashMap<String, TableInfo.Column> __columnsFittings = new HashMap<String, TableInfo.Column>(16);
                        __columnsFittings.put("localId", new TableInfo.Column("localId", "INTEGER", true, 1, null, 1));
                        __columnsFittings.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, 1));
                        __columnsFittings.put("device_id", new TableInfo.Column("device_id", "INTEGER", false, 0, null, 1));
                        __columnsFittings.put("fitting_type", new TableInfo.Column("fitting_type", "TEXT", false, 0, null, 1));
                        // hearing_tests_result_id is TEXT, the same type as the id column of
                        // hearing_test_results.
                        __columnsFittings.put("hearing_tests_result_id", new TableInfo.Column("hearing_tests_result_id", "TEXT", false, 0, null, 1));
                        __columnsFittings.put("parent_fitting_id", new TableInfo.Column("parent_fitting_id", "INTEGER", false, 0, null, 1));
                        __columnsFittings.put("session_id", new TableInfo.Column("session_id", "TEXT", false, 0, null, 1));
                        __columnsFittings.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
                        __columnsFittings.put("fit", new TableInfo.Column("fit", "TEXT", false, 0, null, 1));
                        __columnsFittings.put("adjusted_fit", new TableInfo.Column("adjusted_fit", "TEXT", false, 0, null, 1));
                        __columnsFittings.put("adjustment_comments", new TableInfo.Column("adjustment_comments", "TEXT", false, 0, null, 1));
                        __columnsFittings.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, 1));
                        __columnsFittings.put("is_reset", new TableInfo.Column("is_reset", "INTEGER", false, 0, null, 1));
                        __columnsFittings.put("local_created_at", new TableInfo.Column("local_created_at", "INTEGER", false, 0, null, 1));
                        __columnsFittings.put("local_modified_at", new TableInfo.Column("local_modified_at", "INTEGER", false, 0, null, 1));
                        __columnsFittings.put("local_applied_at", new TableInfo.Column("local_applied_at", "INTEGER", false, 0, null, 1));
                        final HashSet __foreignKeysFittings = new HashSet(0);
                        final HashSet __indicesFittings = new HashSet(0);
                        final TableInfo __infoFittings = new TableInfo("fittings", __columnsFittings, __foreignKeysFittings, __indicesFittings);
                        final TableInfo __existingFittings = TableInfo.read(db, "fittings");
                        if (!__infoFittings.equals(__existingFittings)) {
                            return new RoomOpenHelper.ValidationResult(false, "fittings(com.lorlerio.core.model.fittings.Fitting).\n"
                                    + " Expected:\n" + __infoFittings + "\n"
                                    + " Found:\n" + __existingFittings);
                        }
                        // Four NOT NULL columns, id, app, version and release_url; only
                        // archive_url may be null.
                        final HashMap<String, TableInfo.Column> __columnsFirmwareReleases = new HashMap<String, TableInfo.Column>(5);
                        __columnsFirmwareReleases.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                        __columnsFirmwareReleases.put("app", new TableInfo.Column("app", "TEXT", true, 0, null, 1));
                        __columnsFirmwareReleases.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, 1));
                        __columnsFirmwareReleases.put("release_url", new TableInfo.Column("release_url", "TEXT", true, 0, null, 1));
                        __columnsFirmwareReleases.put("archive_url", new TableInfo.Column("archive_url", "TEXT", false, 0, null, 1));
                        final HashSet __foreignKeysFirmwareReleases = new HashSet(0);
                        final HashSet __indicesFirmwareReleases = new HashSet(0);
                        final TableInfo __infoFirmwareReleases = new TableInfo("firmware_releases", __columnsFirmwareReleases, __foreignKeysFirmwareReleases, __indicesFirmwareReleases);
                        final TableInfo __existingFirmwareReleases = TableInfo.read(db, "firmware_releases");
                        if (!__infoFirmwareReleases.equals(__existingFirmwareReleases)) {
                            return new RoomOpenHelper.ValidationResult(false, "firmware_releases(com.lorlerio.core.model.firmware.FirmwareRelease).\n"
                                    + " Expected:\n" + __infoFirmwareReleases + "\n"
                                    + " Found:\n" + __existingFirmwareReleases);
                        }
                        // Three columns, with id as the only NOT NULL one.
                        final HashMap<String, TableInfo.Column> __columnsMobileAppVersionHeartbeatStats = new HashMap<String, TableInfo.Column>(3);
                        __columnsMobileAppVersionHeartbeatStats.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                        __columnsMobileAppVersionHeartbeatStats.put("check_again_at", new TableInfo.Column("check_again_at", "TEXT", false, 0, null, 1));
                        __columnsMobileAppVersionHeartbeatStats.put("last_checked_at", new TableInfo.Column("last_checked_at", "TEXT", false, 0, null, 1));
                        final HashSet __foreignKeysMobileAppVersionHeartbeatStats = new HashSet(0);
                        final HashSet __indicesMobileAppVersionHeartbeatStats = new HashSet(0);
                        final TableInfo __infoMobileAppVersionHeartbeatStats = new TableInfo("mobile_app_version_heartbeat_stats", __columnsMobileAppVersionHeartbeatStats, __foreignKeysMobileAppVersionHeartbeatStats, __indicesMobileAppVersionHeartbeatStats);
                        final TableInfo __existingMobileAppVersionHeartbeatStats = TableInfo.read(db, "mobile_app_version_heartbeat_stats");
                        if (!__infoMobileAppVersionHeartbeatStats.equals(__existingMobileAppVersionHeartbeatStats)) {
                            return new RoomOpenHelper.ValidationResult(false, "mobile_app_version_heartbeat_stats(com.lorlerio.core.model.software.MobileAppVersionHeartbeatStats).\n"
                                    + " Expected:\n" + __infoMobileAppVersionHeartbeatStats + "\n"
                                    + " Found:\n" + __existingMobileAppVersionHeartbeatStats);
                        }
                        // Reached only when all seven tables compare equal; the message is null
                        // because there is nothing to report.
                        return new RoomOpenHelper.ValidationResult(true, null);
                    }
                },
                "6b7d52567945d4f0d251d7ef3b1c20fc",
                "d82254cc363435bae6a224a6c76d1793"
        );

        // openHelper goes into the config built from config.context and config.name. The helper that
        // config.sqliteOpenHelperFactory creates from that config is returned as is.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(openHelper)
                .build();
        // The helper returned here is the one getOpenHelper() later supplies, as clearAllTables()
        // uses it; opening its database runs openHelper's callbacks.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    // Empties the seven tables of createInvalidationTracker() in one transaction; the tables
    // themselves and room_master_table stay.
    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries, since the
        // deletes, checkpoint and VACUUM block until done.
        super.assertNotMainThread();
        // Getting the writable database opens the file if needed, which can run the create,
        // migrate and validate steps of the delegate first.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Called inside try so endTransaction() in finally always follows; if any DELETE
            // throws, setTransactionSuccessful() is skipped and all deletes roll back together.
            super.beginTransaction();
            // DELETE without WHERE keeps AUTOINCREMENT counters in sqlite_sequence, so if devices
            // last held local_id 10, the next inserted device still gets 11, not 1.
            _db.execSQL("DELETE FROM `customers`");
            _db.execSQL("DELETE FROM `identities`");
            _db.execSQL("DELETE FROM `devices`");
            _db.execSQL("DELETE FROM `hearing_test_results`");
            _db.execSQL("DELETE FROM `fittings`");
            _db.execSQL("DELETE FROM `firmware_releases`");
            _db.execSQL("DELETE FROM `mobile_app_version_heartbeat_stats`");
            // Only marks success; the commit happens in endTransaction().
            super.setTransactionSuccessful();
        } finally {
            // The transaction ends before the checkpoint and VACUUM because SQLite refuses VACUUM
            // inside an open transaction.
            super.endTransaction();
            // A FULL checkpoint copies write-ahead log pages into the main file and does nothing
            // in rollback-journal mode; the cursor is closed at once because only the side effect
            // is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // If the caller started an outer transaction, the database is still in one here, so
            // VACUUM is skipped and freed pages stay in the file.
            if (!_db.inTransaction()) {
                // VACUUM rewrites the file, giving back the space the deleted rows occupied.
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Same double-checked scheme, building one DallaLinResultStore on the first call.
     */
    @Override
    public DallaLinResultDao dallaLinResultDao() {
        if (dallaLinResultDao != null) return dallaLinResultDao;
        synchronized (this) {
            if (dallaLinResultDao == null) {
                dallaLinResultDao = new DallaLinResultStore(this);
            }
            return dallaLinResultDao;
        }
    }

    /**
     * Same scheme, building one IdentityStore on the first call.
     */
    @Override
    public IdentityDao identityDao() {
        if (identityDao != null) return identityDao;
        synchronized (this) {
            if (identityDao == null) {
                identityDao = new IdentityStore(this);
            }
            return identityDao;
        }
    }

    /**
     * Same scheme, building one MobileAppVersionHeartbeatStatsDaoImpl on the first call.
     */
    @Override
    public MobileAppVersionHeartbeatStatsDao mobileAppVersionHeartbeatStatsDao() {
        if (mobileAppVersionHeartbeatStatsDao != null) return mobileAppVersionHeartbeatStatsDao;
        synchronized (this) {
            if (mobileAppVersionHeartbeatStatsDao == null) {
                mobileAppVersionHeartbeatStatsDao = new MobileAppVersionHeartbeatStatsDaoImpl(this);
            }
            return mobileAppVersionHeartbeatStatsDao;
        }
    }

    /**
     * No auto-migrations exist, so the spec map is ignored and every schema upgrade must be
     * covered by migrations given to the builder or by a destructive fallback.
     */
    @Override
    public List<Migration> getAutoMigrations(Map autoMigrationSpecs) {
        // Arrays.asList() with no arguments returns a fixed-size empty list, so adding to the
        // result throws UnsupportedOperationException.
        return Arrays.asList();
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        // A new empty mutable set per call: no AutoMigrationSpec has to be provided when building
        // the database.
        final Set _autoMigrationSpecsSet = new HashSet<>();
        return _autoMigrationSpecsSet;
    }

    /**
     * Room checks this map against the converters registered on the builder, so a converter a DAO
     * declares but nobody supplies is reported.
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each call builds a new map. It lists the same seven DAO interfaces the getters serve,
        // each paired with the value from its implementation's getRequiredConverters(), so a new DAO needs an
        // entry here too.
        final Map<Class<?>, List<Class<?>>> _daoMap = new HashMap<Class<?>, List<Class<?>>>();
        // Keys are the DAO interfaces and values come from the implementation classes, so swapping
        // the implementation a getter builds means swapping it here as well.
        _daoMap.put(CustomerDao.class, CustomerDaoImpl.getRequiredConverters());
        _daoMap.put(IdentityDao.class, IdentityStore.getRequiredConverters());
        _daoMap.put(DeviceDao.class, DeviceDaoImpl.getRequiredConverters());
        _daoMap.put(DallaLinResultDao.class, DallaLinResultStore.getRequiredConverters());
        _daoMap.put(FittingDao.class, FittingDaoImpl.getRequiredConverters());
        _daoMap.put(FirmwareReleasesDao.class, FirmwareReleasesDaoImpl.getRequiredConverters());
        _daoMap.put(MobileAppVersionHeartbeatStatsDao.class, MobileAppVersionHeartbeatStatsDaoImpl.getRequiredConverters());
        return _daoMap;
    }
}
