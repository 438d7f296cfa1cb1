/*
 * Room data access for the single heartbeat-stats table, which serves as a log of version checks.
 * Insert and update go through two adapters that share bindStats for the id and the two dates.
 * Each runs in its own transaction. clear and deleteAll both run one shared DELETE statement.
 * getAll and findLatest both map rows in readAll, which turns stored text back into dates. Every
 * public call must be made outside a suspending Room transaction and blocks the calling thread.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlerio.core.database.dao.MobileAppVersionHeartbeatStatsDao;
import com.lorlerio.core.model.software.MobileAppVersionHeartbeatStats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.devices.convert.DeviceJsonConverter;

/**
 * Reads and writes mobile_app_version_heartbeat_stats. The id is AUTOINCREMENT: an id of 0 is
 * inserted as NULL so SQLite assigns the next one, which findLatest orders by.
 */
public final class MobileAppVersionHeartbeatStatsDaoImpl implements MobileAppVersionHeartbeatStatsDao {
    /**
     * Each public method opens and ends its own transaction on this database, so callers need not
     * wrap them.
     */
    private final RoomDatabase database;
    /**
     * Dates are stored as whatever text formatDate returns, and readAll reads them back through
     * parseDate on the same instance.
     */
    private final DeviceJsonConverter converters = new DeviceJsonConverter();
    private final EntityInsertionAdapter<MobileAppVersionHeartbeatStats> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<MobileAppVersionHeartbeatStats> updateAdapter;
    private final SharedSQLiteStatement clearStatement;

    public MobileAppVersionHeartbeatStatsDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<MobileAppVersionHeartbeatStats>(database) {
            @Override
            public String createQuery() {
                // With nullif, id 0 becomes NULL and SQLite picks the next id, while id 5 is
                // stored as 5. Under OR ABORT, a duplicate nonzero id raises a constraint error.
                return "INSERT OR ABORT INTO `mobile_app_version_heartbeat_stats` (`id`,`check_again_at`,`last_checked_at`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MobileAppVersionHeartbeatStats entity) {
                // Fills slots 1 to 3, which match the three VALUES placeholders.
                bindStats(statement, entity);
            }
        };
        // The id is bound at 1 for SET and at 4 for WHERE, so a row keeps its id.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<MobileAppVersionHeartbeatStats>(database) {
            @Override
            public String createQuery() {
                // A matching row gets all three columns rewritten. An entity whose id matches no
                // row changes nothing, because nothing is inserted.
                return "UPDATE OR REPLACE `mobile_app_version_heartbeat_stats` SET `id` = ?,`check_again_at` = ?,`last_checked_at` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MobileAppVersionHeartbeatStats entity) {
                bindStats(statement, entity);
                // Insert maps id 0 to NULL, so stored rows get positive ids. An entity still
                // holding id 0 therefore matches no row here.
                statement.bindLong(4, entity.getId());
            }
        };
        // One DELETE with no WHERE clause, shared by clear() and deleteAll().
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM mobile_app_version_heartbeat_stats";
            }
        };
    }

    private void bindStats(SupportSQLiteStatement statement, MobileAppVersionHeartbeatStats entity) {
        // Bound unchanged here; only the insert query turns 0 into NULL.
        statement.bindLong(1, entity.getId());
        final String _tmpCheckAgainAt = converters.formatDate(entity.getCheck_again_at());
        // A null date is stored as SQL NULL rather than as text.
        if (_tmpCheckAgainAt == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, _tmpCheckAgainAt);
        }
        final String _tmpLastCheckedAt = converters.formatDate(entity.getLast_checked_at());
        if (_tmpLastCheckedAt == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, _tmpLastCheckedAt);
        }
    }

    /**
     * Dates go through the converters field directly, so there are no extra converter classes to
     * register.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(MobileAppVersionHeartbeatStats... stats) {
        // Room throws here if this blocking call is made inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All rows share one transaction. If one row fails, for example on a duplicate id, the
            // exception skips setTransactionSuccessful and endTransaction rolls back the whole
            // batch.
            this.insertAdapter.insert(stats);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(MobileAppVersionHeartbeatStats... stats) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The count of updated rows that handleMultiple returns is dropped, so callers cannot
            // tell a missing row from an updated one.
            this.updateAdapter.handleMultiple(stats);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        runClear();
    }

    @Override
    public void clear() {
        runClear();
    }

    private void runClear() {
        this.database.assertNotSuspendingTransaction();
        // The statement is taken before the transaction begins and is returned in finally after it
        // ends, so it goes back even when the delete throws.
        final SupportSQLiteStatement _stmt = this.clearStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearStatement.release(_stmt);
        }
    }

    @Override
    public List<MobileAppVersionHeartbeatStats> getAll() {
        return readAll(RoomSQLiteQuery.acquire("SELECT * FROM mobile_app_version_heartbeat_stats", 0));
    }

    @Override
    public MobileAppVersionHeartbeatStats findLatest() {
        final List<MobileAppVersionHeartbeatStats> _rows =
                readAll(RoomSQLiteQuery.acquire("SELECT * FROM mobile_app_version_heartbeat_stats ORDER BY id DESC LIMIT 1", 0));
        // The table may be empty, and then this is null. Otherwise LIMIT 1 leaves only the row
        // with the highest id.
        return _rows.isEmpty() ? null : _rows.get(0);
    }

    // Runs the query and maps every row; the cursor is closed and the query released afterwards.
    private List<MobileAppVersionHeartbeatStats> readAll(RoomSQLiteQuery _statement) {
        this.database.assertNotSuspendingTransaction();
        // Blocks until the query has run on the calling thread.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Throws if the column is absent instead of returning -1, which would make later reads
            // fail.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCheckAgainAt = CursorUtil.getColumnIndexOrThrow(_cursor, "check_again_at");
            final int _cursorIndexOfLastCheckedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_checked_at");
            // Sized from the row count so the list does not have to grow.
            final List<MobileAppVersionHeartbeatStats> _result = new ArrayList<MobileAppVersionHeartbeatStats>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Example: the row (3, NULL, text) gives id 3, parseDate(null) for the first date
                // and parseDate of the text for the second. A NULL column is checked before
                // getString is called.
                _result.add(new MobileAppVersionHeartbeatStats(
                        _cursor.getLong(_cursorIndexOfId),
                        converters.parseDate(_cursor.isNull(_cursorIndexOfCheckAgainAt) ? null : _cursor.getString(_cursorIndexOfCheckAgainAt)),
                        converters.parseDate(_cursor.isNull(_cursorIndexOfLastCheckedAt) ? null : _cursor.getString(_cursorIndexOfLastCheckedAt))));
            }
            return _result;
        } finally {
            // Runs even when mapping throws, so the cursor is closed and the pooled query
            // released.
            _cursor.close();
            _statement.release();
        }
    }
}
