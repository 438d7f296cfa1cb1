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

import m0.o_2;
import m0.u_2;
import m0.w_2;

import q0.h_2;

/**
 * Seven tables are kept in four places: the names in g(), the CREATE statements in a(), the drops
 * in b() and the checks in the schema comparison. All four must list the same tables.
 */
public final class AppDatabase_Impl extends AppDatabase {

    /**
     * The DAO fields are volatile, so a getter's unlocked first read sees a fully built instance
     * once another thread has stored it.
     */
    private volatile CustomerDao customerDao;
    private volatile DeviceDao deviceDao;
    private volatile DallaLinResultDao dallaLinResultDao;
    private volatile FittingDao fittingDao;

    private volatile FirmwareReleasesDao firmwareReleasesDao;

    private volatile IdentityDao identityDao;
    private volatile MobileAppVersionHeartbeatStatsDao mobileAppVersionHeartbeatStatsDao;

    @Override
    public CustomerDao customerDao() {
        // This is double-checked locking. The unlocked read is the fast path. The second check
        // under the lock stops two threads that both saw null from each building an instance.
        // Every DAO getter below repeats this pattern and locks on this.
        if (customerDao != null) return customerDao;
        synchronized (this) {
            if (customerDao == null) {
                customerDao = new CustomerDaoImpl(this);
            }
            return customerDao;
        }
    }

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

    @Override
    protected o_2 g() {
        // Both maps start empty, so no shadow tables and no views are passed along with the table
        // names.
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // Keep these seven names in step with the tables created in a() and dropped in b().
        return new o_2(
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

    @Override
    protected h_2 h(m0.f_2 config) {
        // The 7 is the schema version. The first string after the callback is the same hash that
        // a() writes into room_master_table, so the two must change together.
        final w_2 openHelper = new w_2(
                config,
                new w_2.b_2(7) {
                    // Creates all tables of schema version 7 and stores the identity hash.
                    @Override
                    public void a(q0.g_2 db) {
                        // IF NOT EXISTS leaves an existing table untouched even if its columns
                        // differ. Only the check in g() compares a stored table with the expected
                        // layout.
                        db.l("CREATE TABLE IF NOT EXISTS `customers` (`id` INTEGER NOT NULL, `first_name` TEXT, `last_name` TEXT, `birth_date` TEXT, `sex` TEXT, `email` TEXT, `phone` TEXT, `last_seen_at` TEXT, PRIMARY KEY(`id`))");
                        db.l("CREATE TABLE IF NOT EXISTS `identities` (`id` INTEGER NOT NULL, `identity_key` TEXT NOT NULL, `identity_type` TEXT NOT NULL, `revoked_at` TEXT, `verified_at` TEXT, `customerId` INTEGER, PRIMARY KEY(`id`))");
                        // Only devices, hearing_test_results, fittings and
                        // mobile_app_version_heartbeat_stats use AUTOINCREMENT, so SQLite never
                        // reuses the key of a deleted row in them. Their separate id column is
                        // nullable.
                        db.l("CREATE TABLE IF NOT EXISTS `devices` (`local_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER, `device_id` TEXT, `device_type` TEXT NOT NULL, `model` TEXT NOT NULL, `name` TEXT NOT NULL, `product` TEXT NOT NULL, `metadata` TEXT, `hardware_version` TEXT, `serial_number` TEXT, `software_version` TEXT, `supplier` TEXT, `push_notification_token` TEXT, `capabilities` TEXT, `customer_id` INTEGER, `device_info` TEXT)");
                        db.l("CREATE TABLE IF NOT EXISTS `hearing_test_results` (`local_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `customer_id` INTEGER, `version` TEXT, `source` TEXT, `severity_left` TEXT, `severity_right` TEXT, `severity_responses` TEXT, `audiogram_measurements` TEXT)");
                        // fittings names its key localId, not local_id as in the other tables, and
                        // g() expects that exact spelling.
                        db.l("CREATE TABLE IF NOT EXISTS `fittings` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER, `device_id` INTEGER, `fitting_type` TEXT, `hearing_tests_result_id` TEXT, `parent_fitting_id` INTEGER, `session_id` TEXT, `status` TEXT, `fit` TEXT, `adjusted_fit` TEXT, `adjustment_comments` TEXT, `created_at` TEXT, `is_reset` INTEGER, `local_created_at` INTEGER, `local_modified_at` INTEGER, `local_applied_at` INTEGER)");
                        db.l("CREATE TABLE IF NOT EXISTS `firmware_releases` (`id` INTEGER NOT NULL, `app` TEXT NOT NULL, `version` TEXT NOT NULL, `release_url` TEXT NOT NULL, `archive_url` TEXT, PRIMARY KEY(`id`))");
                        db.l("CREATE TABLE IF NOT EXISTS `mobile_app_version_heartbeat_stats` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `check_again_at` TEXT, `last_checked_at` TEXT)");
                        // room_master_table holds a single row at id 42. INSERT OR REPLACE
                        // overwrites that row on every run instead of adding rows, and b() does
                        // not drop this table.
                        db.l("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        db.l("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6b7d52567945d4f0d251d7ef3b1c20fc')");
                    }

                    // Drops all tables and notifies the registered database callbacks.
                    @Override
                    public void b(q0.g_2 db) {
                        // IF EXISTS keeps each drop from failing when the table is absent.
                        db.l("DROP TABLE IF EXISTS `customers`");
                        db.l("DROP TABLE IF EXISTS `identities`");
                        db.l("DROP TABLE IF EXISTS `devices`");
                        db.l("DROP TABLE IF EXISTS `hearing_test_results`");
                        db.l("DROP TABLE IF EXISTS `fittings`");
                        db.l("DROP TABLE IF EXISTS `firmware_releases`");
                        db.l("DROP TABLE IF EXISTS `mobile_app_version_heartbeat_stats`");
                        // If h is null, no callback runs. Otherwise each element is cast to
                        // u_2.b_2, so an element of any other type throws ClassCastException. The
                        // size is read once, so elements added during the loop are not visited.
                        if (AppDatabase_Impl.this.h != null) {
                            for (int __i = 0, __size = AppDatabase_Impl.this.h.size(); __i < __size; __i++) {
                                u_2.b_2 callback = (u_2.b_2) AppDatabase_Impl.this.h.get(__i);
                                callback.b(db);
                            }
                        }
                    }

                    // Calls a(db) on every element of h in list order. Nothing runs when h is
                    // null.
                    @Override
                    public void c(q0.g_2 db) {
                        if (AppDatabase_Impl.this.h != null) {
                            for (int __i = 0, __size = AppDatabase_Impl.this.h.size(); __i < __size; __i++) {
                                u_2.b_2 callback = (u_2.b_2) AppDatabase_Impl.this.h.get(__i);
                                callback.a(db);
                            }
                        }
                    }

                    @Override
                    public void d(q0.g_2 db) {
                        // a is set before u(db) and the callbacks run, so any code reached from
                        // them that reads a already finds this db.
                        AppDatabase_Impl.this.a = db;
                        AppDatabase_Impl.this.u(db);
                        if (AppDatabase_Impl.this.h != null) {
                            for (int __i = 0, __size = AppDatabase_Impl.this.h.size(); __i < __size; __i++) {
                                u_2.b_2 callback = (u_2.b_2) AppDatabase_Impl.this.h.get(__i);
                                callback.c(db);
                            }
                        }
                    }

                    @Override
                    public void e(q0.g_2 db) {
                    }

                    @Override
                    public void f(q0.g_2 db) {
                        o0.b_2.a(db);
                    }

                    // Compares the expected schema of every table with the one found in the database.
                    @Override
                    public w_2.c_2 g(
                            q0.g_2 db) {
                        // In every column entry, the third argument is true exactly where a()
                        // declares NOT NULL. The fourth is 1 only on the primary key column and 0
                        // elsewhere. The map capacity equals the column count (8 here) and is only
                        // a sizing hint.
                        final HashMap<String, o0.e_2.a_2> __columnsCustomers = new HashMap<String, o0.e_2.a_2>(8);
                        __columnsCustomers.put("id", new o0.e_2.a_2("id", "INTEGER", true, 1, null, 1));
                        __columnsCustomers.put("first_name", new o0.e_2.a_2("first_name", "TEXT", false, 0, null, 1));
                        __columnsCustomers.put("last_name", new o0.e_2.a_2("last_name", "TEXT", false, 0, null, 1));
                        __columnsCustomers.put("birth_date", new o0.e_2.a_2("birth_date", "TEXT", false, 0, null, 1));
                        __columnsCustomers.put("sex", new o0.e_2.a_2("sex", "TEXT", false, 0, null, 1));
                        __columnsCustomers.put("email", new o0.e_2.a_2("email", "TEXT", false, 0, null, 1));
                        __columnsCustomers.put("phone", new o0.e_2.a_2("phone", "TEXT", false, 0, null, 1));
                        __columnsCustomers.put("last_seen_at", new o0.e_2.a_2("last_seen_at", "TEXT", false, 0, null, 1));
                        // No foreign keys or indices are expected for any table, matching the
                        // CREATE statements, which declare none.
                        final HashSet __foreignKeysCustomers = new HashSet(0);
                        final HashSet __indicesCustomers = new HashSet(0);
                        final o0.e_2 __infoCustomers = new o0.e_2("customers", __columnsCustomers, __foreignKeysCustomers, __indicesCustomers);
                        final o0.e_2 __existingCustomers = o0.e_2.a(db, "customers");
                        // Checking stops at the first table that differs, and later tables are not
                        // examined. The message names the table, its model class, and the expected
                        // and found layouts.
                        if (!__infoCustomers.equals(__existingCustomers)) {
                            return new w_2.c_2(false, "customers(com.lorlerio.core.model.customers.Customer).\n"
                                    + " Expected:\n" + __infoCustomers + "\n"
                                    + " Found:\n" + __existingCustomers);
                        }
                        final HashMap<String, o0.e_2.a_2> __columnsIdentities = new HashMap<String, o0.e_2.a_2>(6);
                        __columnsIdentities.put("id", new o0.e_2.a_2("id", "INTEGER", true, 1, null, 1));
                        __columnsIdentities.put("identity_key", new o0.e_2.a_2("identity_key", "TEXT", true, 0, null, 1));
                        __columnsIdentities.put("identity_type", new o0.e_2.a_2("identity_type", "TEXT", true, 0, null, 1));
                        __columnsIdentities.put("revoked_at", new o0.e_2.a_2("revoked_at", "TEXT", false, 0, null, 1));
                        __columnsIdentities.put("verified_at", new o0.e_2.a_2("verified_at", "TEXT", false, 0, null, 1));
                        // customerId is camel-cased here, while devices and hearing_test_results
                        // use customer_id. Each name must match how a() spells it for that table.
                        __columnsIdentities.put("customerId", new o0.e_2.a_2("customerId", "INTEGER", false, 0, null, 1));
                        final HashSet __foreignKeysIdentities = new HashSet(0);
                        final HashSet __indicesIdentities = new HashSet(0);
                        final o0.e_2 __infoIdentities = new o0.e_2("identities", __columnsIdentities, __foreignKeysIdentities, __indicesIdentities);
                        final o0.e_2 __existingIdentities = o0.e_2.a(db, "identities");
                        if (!__infoIdentities.equals(__existingIdentities)) {
                            return new w_2.c_2(false, "identities(com.lorlerio.core.model.customers.Identity).\n"
                                    + " Expected:\n" + __infoIdentities + "\n"
                                    + " Found:\n" + __existingIdentities);
                        }
                        final HashMap<String, o0.e_2.a_2> __columnsDevices = new HashMap<String, o0.e_2.a_2>(16);
                        __columnsDevices.put("local_id", new o0.e_2.a_2("local_id", "INTEGER", true, 1, null, 1));
                        __columnsDevices.put("id", new o0.e_2.a_2("id", "INTEGER", false, 0, null, 1));
                        __columnsDevices.put("device_id", new o0.e_2.a_2("device_id", "TEXT", false, 0, null, 1));
                        __columnsDevices.put("device_type", new o0.e_2.a_2("device_type", "TEXT", true, 0, null, 1));
                        __columnsDevices.put("model", new o0.e_2.a_2("model", "TEXT", true, 0, null, 1));
                        __columnsDevices.put("name", new o0.e_2.a_2("name", "TEXT", true, 0, null, 1));
                        __columnsDevices.put("product", new o0.e_2.a_2("product", "TEXT", true, 0, null, 1));
                        __columnsDevices.put("metadata", new o0.e_2.a_2("metadata", "TEXT", false, 0, null, 1));
                        __columnsDevices.put("hardware_version", new o0.e_2.a_2("hardware_version", "TEXT", false, 0, null, 1));
                        __columnsDevices.put("serial_number", new o0.e_2.a_2("serial_number", "TEXT", false, 0, null, 1));
                        __columnsDevices.put("software_version", new o0.e_2.a_2("software_version", "TEXT", false, 0, null, 1));
                        __columnsDevices.put("supplier", new o0.e_2.a_2("supplier", "TEXT", false, 0, null, 1));
                        __columnsDevices.put("push_notification_token", new o0.e_2.a_2("push_notification_token", "TEXT", false, 0, null, 1));
                        __columnsDevices.put("capabilities", new o0.e_2.a_2("capabilities", "TEXT", false, 0, null, 1));
                        __columnsDevices.put("customer_id", new o0.e_2.a_2("customer_id", "INTEGER", false, 0, null, 1));
                        __columnsDevices.put("device_info", new o0.e_2.a_2("device_info", "TEXT", false, 0, null, 1));
                        final HashSet __foreignKeysDevices = new HashSet(0);
                        final HashSet __indicesDevices = new HashSet(0);
                        final o0.e_2 __infoDevices = new o0.e_2("devices", __columnsDevices, __foreignKeysDevices, __indicesDevices);
                        final o0.e_2 __existingDevices = o0.e_2.a(db, "devices");
                        if (!__infoDevices.equals(__existingDevices)) {
                            return new w_2.c_2(false, "devices(com.lorlerio.core.model.devices.Device).\n"
                                    + " Expected:\n" + __infoDevices + "\n"
                                    + " Found:\n" + __existingDevices);
                        }
                        final HashMap<String, o0.e_2.a_2> __columnsDallaLinResults = new HashMap<String, o0.e_2.a_2>(9);
                        __columnsDallaLinResults.put("local_id", new o0.e_2.a_2("local_id", "INTEGER", true, 1, null, 1));
                        // This id is TEXT, unlike the INTEGER id of the other tables. It has the
                        // same type as fittings.hearing_tests_result_id.
                        __columnsDallaLinResults.put("id", new o0.e_2.a_2("id", "TEXT", false, 0, null, 1));
                        __columnsDallaLinResults.put("customer_id", new o0.e_2.a_2("customer_id", "INTEGER", false, 0, null, 1));
                        __columnsDallaLinResults.put("version", new o0.e_2.a_2("version", "TEXT", false, 0, null, 1));
                        __columnsDallaLinResults.put("source", new o0.e_2.a_2("source", "TEXT", false, 0, null, 1));
                        __columnsDallaLinResults.put("severity_left", new o0.e_2.a_2("severity_left", "TEXT", false, 0, null, 1));
                        __columnsDallaLinResults.put("severity_right", new o0.e_2.a_2("severity_right", "TEXT", false, 0, null, 1));
                        __columnsDallaLinResults.put("severity_responses", new o0.e_2.a_2("severity_responses", "TEXT", false, 0, null, 1));
                        __columnsDallaLinResults.put("audiogram_measurements", new o0.e_2.a_2("audiogram_measurements", "TEXT", false, 0, null, 1));
                        final HashSet __foreignKeysDallaLinResults = new HashSet(0);
                        final HashSet __indicesDallaLinResults = new HashSet(0);
                        final o0.e_2 __infoDallaLinResults = new o0.e_2("hearing_test_results", __columnsDallaLinResults, __foreignKeysDallaLinResults, __indicesDallaLinResults);
                        final o0.e_2 __existingDallaLinResults = o0.e_2.a(db, "hearing_test_results");
                        if (!__infoDallaLinResults.equals(__existingDallaLinResults)) {
                            return new w_2.c_2(false, "hearing_test_results(com.lorlerio.core.model.hearingtestresults.DallaLinResult).\n"
                                    + " Expected:\n" + __infoDallaLinResults + "\n"
                                    + " Found:\n" + __existingDallaLinResults);
                        }
                        final HashMap<String, o0.e_2.a_2> __columnsFittings = new HashMap<String, o0.e_2.a_2>(16);
                        __columnsFittings.put("localId", new o0.e_2.a_2("localId", "INTEGER", true, 1, null, 1));
                        __columnsFittings.put("id", new o0.e_2.a_2("id", "INTEGER", false, 0, null, 1));
                        // fittings.device_id is INTEGER while devices.device_id is TEXT. This
                        // entry must follow the fittings CREATE statement, not the devices one.
                        __columnsFittings.put("device_id", new o0.e_2.a_2("device_id", "INTEGER", false, 0, null, 1));
                        __columnsFittings.put("fitting_type", new o0.e_2.a_2("fitting_type", "TEXT", false, 0, null, 1));
                        __columnsFittings.put("hearing_tests_result_id", new o0.e_2.a_2("hearing_tests_result_id", "TEXT", false, 0, null, 1));
                        __columnsFittings.put("parent_fitting_id", new o0.e_2.a_2("parent_fitting_id", "INTEGER", false, 0, null, 1));
                        __columnsFittings.put("session_id", new o0.e_2.a_2("session_id", "TEXT", false, 0, null, 1));
                        __columnsFittings.put("status", new o0.e_2.a_2("status", "TEXT", false, 0, null, 1));
                        __columnsFittings.put("fit", new o0.e_2.a_2("fit", "TEXT", false, 0, null, 1));
                        __columnsFittings.put("adjusted_fit", new o0.e_2.a_2("adjusted_fit", "TEXT", false, 0, null, 1));
                        __columnsFittings.put("adjustment_comments", new o0.e_2.a_2("adjustment_comments", "TEXT", false, 0, null, 1));
                        __columnsFittings.put("created_at", new o0.e_2.a_2("created_at", "TEXT", false, 0, null, 1));
                        __columnsFittings.put("is_reset", new o0.e_2.a_2("is_reset", "INTEGER", false, 0, null, 1));
                        __columnsFittings.put("local_created_at", new o0.e_2.a_2("local_created_at", "INTEGER", false, 0, null, 1));
                        __columnsFittings.put("local_modified_at", new o0.e_2.a_2("local_modified_at", "INTEGER", false, 0, null, 1));
                        __columnsFittings.put("local_applied_at", new o0.e_2.a_2("local_applied_at", "INTEGER", false, 0, null, 1));
                        final HashSet __foreignKeysFittings = new HashSet(0);
                        final HashSet __indicesFittings = new HashSet(0);
                        final o0.e_2 __infoFittings = new o0.e_2("fittings", __columnsFittings, __foreignKeysFittings, __indicesFittings);
                        final o0.e_2 __existingFittings = o0.e_2.a(db, "fittings");
                        if (!__infoFittings.equals(__existingFittings)) {
                            return new w_2.c_2(false, "fittings(com.lorlerio.core.model.fittings.Fitting).\n"
                                    + " Expected:\n" + __infoFittings + "\n"
                                    + " Found:\n" + __existingFittings);
                        }
                        final HashMap<String, o0.e_2.a_2> __columnsFirmwareReleases = new HashMap<String, o0.e_2.a_2>(5);
                        __columnsFirmwareReleases.put("id", new o0.e_2.a_2("id", "INTEGER", true, 1, null, 1));
                        __columnsFirmwareReleases.put("app", new o0.e_2.a_2("app", "TEXT", true, 0, null, 1));
                        __columnsFirmwareReleases.put("version", new o0.e_2.a_2("version", "TEXT", true, 0, null, 1));
                        __columnsFirmwareReleases.put("release_url", new o0.e_2.a_2("release_url", "TEXT", true, 0, null, 1));
                        __columnsFirmwareReleases.put("archive_url", new o0.e_2.a_2("archive_url", "TEXT", false, 0, null, 1));
                        final HashSet __foreignKeysFirmwareReleases = new HashSet(0);
                        final HashSet __indicesFirmwareReleases = new HashSet(0);
                        final o0.e_2 __infoFirmwareReleases = new o0.e_2("firmware_releases", __columnsFirmwareReleases, __foreignKeysFirmwareReleases, __indicesFirmwareReleases);
                        final o0.e_2 __existingFirmwareReleases = o0.e_2.a(db, "firmware_releases");
                        if (!__infoFirmwareReleases.equals(__existingFirmwareReleases)) {
                            return new w_2.c_2(false, "firmware_releases(com.lorlerio.core.model.firmware.FirmwareRelease).\n"
                                    + " Expected:\n" + __infoFirmwareReleases + "\n"
                                    + " Found:\n" + __existingFirmwareReleases);
                        }
                        final HashMap<String, o0.e_2.a_2> __columnsMobileAppVersionHeartbeatStats = new HashMap<String, o0.e_2.a_2>(3);
                        __columnsMobileAppVersionHeartbeatStats.put("id", new o0.e_2.a_2("id", "INTEGER", true, 1, null, 1));
                        __columnsMobileAppVersionHeartbeatStats.put("check_again_at", new o0.e_2.a_2("check_again_at", "TEXT", false, 0, null, 1));
                        __columnsMobileAppVersionHeartbeatStats.put("last_checked_at", new o0.e_2.a_2("last_checked_at", "TEXT", false, 0, null, 1));
                        final HashSet __foreignKeysMobileAppVersionHeartbeatStats = new HashSet(0);
                        final HashSet __indicesMobileAppVersionHeartbeatStats = new HashSet(0);
                        final o0.e_2 __infoMobileAppVersionHeartbeatStats = new o0.e_2("mobile_app_version_heartbeat_stats", __columnsMobileAppVersionHeartbeatStats, __foreignKeysMobileAppVersionHeartbeatStats, __indicesMobileAppVersionHeartbeatStats);
                        final o0.e_2 __existingMobileAppVersionHeartbeatStats = o0.e_2.a(db, "mobile_app_version_heartbeat_stats");
                        if (!__infoMobileAppVersionHeartbeatStats.equals(__existingMobileAppVersionHeartbeatStats)) {
                            return new w_2.c_2(false, "mobile_app_version_heartbeat_stats(com.lorlerio.core.model.software.MobileAppVersionHeartbeatStats).\n"
                                    + " Expected:\n" + __infoMobileAppVersionHeartbeatStats + "\n"
                                    + " Found:\n" + __existingMobileAppVersionHeartbeatStats);
                        }
                        // Reached only when all seven tables match, and the message is null on
                        // success.
                        return new w_2.c_2(true, null);
                    }
                },
                "6b7d52567945d4f0d251d7ef3b1c20fc",
                "d82254cc363435bae6a224a6c76d1793"
        );

        // openHelper goes into the config built from config.a and config.b. The helper that
        // config.c creates from that config is returned as is.
        final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.a)
                .c(config.b)
                .b(openHelper)
                .a();
        final h_2 _helper = config.c.a(_sqliteConfig);
        return _helper;
    }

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

    @Override
    public List<n0.a_2> j(Map autoMigrationSpecs) {
        // Arrays.asList() with no arguments gives an empty fixed-size list, so callers cannot add
        // to it. The map argument is never read.
        return Arrays.asList();
    }

    @Override
    public Set o() {
        // Each call returns a new, empty, mutable set.
        final Set _autoMigrationSpecsSet = new HashSet<>();
        return _autoMigrationSpecsSet;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> p() {
        // Each call builds a new map. It lists the same seven DAO interfaces the getters serve,
        // each paired with the value from its implementation's emptyList(), so a new DAO needs an
        // entry here too.
        final Map<Class<?>, List<Class<?>>> _daoMap = new HashMap<Class<?>, List<Class<?>>>();
        _daoMap.put(CustomerDao.class, CustomerDaoImpl.emptyList());
        _daoMap.put(IdentityDao.class, IdentityStore.emptyList());
        _daoMap.put(DeviceDao.class, DeviceDaoImpl.emptyList());
        _daoMap.put(DallaLinResultDao.class, DallaLinResultStore.emptyList());
        _daoMap.put(FittingDao.class, FittingDaoImpl.emptyList());
        _daoMap.put(FirmwareReleasesDao.class, FirmwareReleasesDaoImpl.emptyList());
        _daoMap.put(MobileAppVersionHeartbeatStatsDao.class, MobileAppVersionHeartbeatStatsDaoImpl.emptyList());
        return _daoMap;
    }
}
