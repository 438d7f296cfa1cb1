/*
 * Maps DallaLinResult objects to rows of hearing_test_results through Room adapters and shared
 * statements, all prepared once in the constructor and reused. Each write runs in its own
 * transaction and is marked successful only after the statement returns, so a write that throws is
 * rolled back by endTransaction. Insert and update fill the nine column values through bindResult.
 * Every read goes through readAll, which builds the results from a cursor. The single-row lookups
 * keep the first row read or return null.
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

import com.lorlerio.core.database.dao.DallaLinResultDao;
import com.lorlerio.core.model.hearingtestresults.DallaLinResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.devices.convert.DeviceJsonConverter;

/**
 * Reads and writes hearing_test_results. local_id is the AUTOINCREMENT key (0 is inserted as NULL
 * so SQLite assigns one); id is the backend's TEXT id, NULL until the result is synced. The
 * audiogram measurements are kept as JSON text.
 */
public final class DallaLinResultStore implements DallaLinResultDao {
    private final RoomDatabase database;
    /**
     * Turns the audiogram measurements into the text of audiogram_measurements in bindResult, and
     * back into objects in readAll.
     */
    private final DeviceJsonConverter converters = new DeviceJsonConverter();
    private final EntityInsertionAdapter<DallaLinResult> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<DallaLinResult> deleteAdapter;
    private final EntityDeletionOrUpdateAdapter<DallaLinResult> updateAdapter;
    /**
     * SharedSQLiteStatement compiles its SQL once and lends the statement out through acquire and
     * release, so repeated deletes reuse it.
     */
    private final SharedSQLiteStatement deleteByCustomerStatement;
    private final SharedSQLiteStatement clearStatement;

    public DallaLinResultStore(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<DallaLinResult>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE overwrites a row with the same key instead of failing. nullif(?, 0)
                // turns the local_id 0 of an unsaved result into NULL, so SQLite assigns the next
                // key. A result already holding local_id 7 rewrites row 7.
                return "INSERT OR REPLACE INTO `hearing_test_results` (`local_id`,`id`,`customer_id`,`version`,`source`,`severity_left`,`severity_right`,`severity_responses`,`audiogram_measurements`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DallaLinResult entity) {
                bindResult(statement, entity);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<DallaLinResult>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `hearing_test_results` WHERE `local_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DallaLinResult entity) {
                // Only the key is bound, so the other fields of the result play no part in which
                // row is deleted.
                statement.bindLong(1, entity.getLocal_id());
            }
        };
        // local_id is bound at 1 for SET and at 10 for WHERE, so a row keeps its key.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DallaLinResult>(database) {
            @Override
            public String createQuery() {
                // Rows are matched on local_id alone. A result holding a key that no row has
                // changes nothing, and OR ABORT undoes this statement if it breaks a constraint.
                return "UPDATE OR ABORT `hearing_test_results` SET `local_id` = ?,`id` = ?,`customer_id` = ?,`version` = ?,`source` = ?,`severity_left` = ?,`severity_right` = ?,`severity_responses` = ?,`audiogram_measurements` = ? WHERE `local_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DallaLinResult entity) {
                bindResult(statement, entity);
                // bindResult has already filled positions 1 to 9, so position 10 is left for the
                // WHERE clause.
                statement.bindLong(10, entity.getLocal_id());
            }
        };
        this.deleteByCustomerStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM hearing_test_results WHERE customer_id = ?";
            }
        };
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM hearing_test_results";
            }
        };
    }

    // Binds the nine columns in table order, local_id first.
    private void bindResult(SupportSQLiteStatement statement, DallaLinResult entity) {
        // local_id is bound as it stands. The insert's nullif maps 0 to NULL, while the update
        // writes the same value back to SET.
        statement.bindLong(1, entity.getLocal_id());
        bindText(statement, 2, entity.getId());
        // customer_id is a nullable Long, so a result without a customer is stored as NULL rather
        // than unboxed.
        if (entity.getCustomer_id() == null) {
            statement.bindNull(3);
        } else {
            statement.bindLong(3, entity.getCustomer_id());
        }
        bindText(statement, 4, entity.getVersion());
        bindText(statement, 5, entity.getSource());
        bindText(statement, 6, entity.getSeverity_left());
        bindText(statement, 7, entity.getSeverity_right());
        bindText(statement, 8, entity.getSeverity_responses());
        // The converter's text is bound like any other text value, so a null result is stored as
        // NULL.
        bindText(statement, 9, converters.serializeAudiograms(entity.getAudiogram_measurements()));
    }

    /**
     * Binds NULL for a missing value rather than handing null to bindString.
     */
    private static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * Returns an empty list: this store declares no converter classes to Room and builds its own
     * converter instead.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public long insert(DallaLinResult result) {
        // Room's check that this blocking call is not made from inside a suspending transaction's
        // context.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // insertAndReturnId gives the row id of the written row, which here is local_id. It is
            // the newly assigned key when local_id was 0, or the same key when it was given.
            final long _result = this.insertAdapter.insertAndReturnId(result);
            // Marked successful only after the insert returns, so an exception skips this and
            // endTransaction rolls the insert back.
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(DallaLinResult... results) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All results share one transaction, so a failing update also undoes the updates
            // before it. A result whose key matches no row is passed over without error.
            this.updateAdapter.handleMultiple(results);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void delete(DallaLinResult result) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Deletes by local_id. A result that was never inserted matches no row and removes
            // nothing.
            this.deleteAdapter.handle(result);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteByCustomerId(long id) {
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired and bound before the transaction begins. The finally block
        // releases it after endTransaction, so it goes back for reuse whether or not the delete
        // fails.
        final SupportSQLiteStatement _stmt = this.deleteByCustomerStatement.acquire();
        _stmt.bindLong(1, id);
        this.database.beginTransaction();
        try {
            // Removes every result of the customer, synced or not. A customer with no rows is not
            // an error.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByCustomerStatement.release(_stmt);
        }
    }

    @Override
    public void clear() {
        this.database.assertNotSuspendingTransaction();
        // Follows the same acquire, transaction and release order as deleteByCustomerId, with
        // nothing to bind, and empties the whole table.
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
    public List<DallaLinResult> getAll() {
        // The 0 passed to acquire is the number of arguments this query takes.
        return readAll(RoomSQLiteQuery.acquire("SELECT * FROM hearing_test_results", 0));
    }

    @Override
    public DallaLinResult findById(long id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM hearing_test_results WHERE id = ?", 1);
        _statement.bindLong(1, id);
        // Returns null when no row matches.
        return first(readAll(_statement));
    }

    @Override
    public DallaLinResult findByLocalId(long localId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM hearing_test_results WHERE local_id = ?", 1);
        _statement.bindLong(1, localId);
        // local_id is the key, so at most one row matches; null when none does.
        return first(readAll(_statement));
    }

    // Several results of one customer give the first row read.
    @Override
    public DallaLinResult findByCustomerId(long id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM hearing_test_results WHERE customer_id = ?", 1);
        _statement.bindLong(1, id);
        return first(readAll(_statement));
    }

    @Override
    public List<DallaLinResult> findAllUnsynced(long customerId) {
        // id IS NULL selects the results the backend has not given an id yet. The result is an
        // empty list when all of the customer's results are synced.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM hearing_test_results WHERE id IS NULL AND customer_id = ?", 1);
        _statement.bindLong(1, customerId);
        return readAll(_statement);
    }

    private static DallaLinResult first(List<DallaLinResult> results) {
        // An empty list maps to null rather than throwing.
        return results.isEmpty() ? null : results.get(0);
    }

    private static String text(Cursor cursor, int index) {
        // Checks isNull first, so a NULL column gives null explicitly instead of relying on what
        // getString returns for it.
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    // Runs the query and maps every row; the cursor is closed and the query released afterwards.
    private List<DallaLinResult> readAll(RoomSQLiteQuery _statement) {
        this.database.assertNotSuspendingTransaction();
        // false leaves the cursor uncopied, and null means no cancellation signal.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column positions are looked up by name once per query, and a missing column throws
            // before any row is read.
            final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            final int _cursorIndexOfSeverityLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "severity_left");
            final int _cursorIndexOfSeverityRight = CursorUtil.getColumnIndexOrThrow(_cursor, "severity_right");
            final int _cursorIndexOfSeverityResponses = CursorUtil.getColumnIndexOrThrow(_cursor, "severity_responses");
            final int _cursorIndexOfAudiogramMeasurements = CursorUtil.getColumnIndexOrThrow(_cursor, "audiogram_measurements");
            // Sized to the row count. No matching rows give an empty list, never null.
            final List<DallaLinResult> _result = new ArrayList<DallaLinResult>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Arguments follow the table order used by bindResult. customer_id checks isNull,
                // because getLong reads NULL as 0 and would tie the result to customer 0.
                _result.add(new DallaLinResult(
                        _cursor.getLong(_cursorIndexOfLocalId),
                        text(_cursor, _cursorIndexOfId),
                        _cursor.isNull(_cursorIndexOfCustomerId) ? null : _cursor.getLong(_cursorIndexOfCustomerId),
                        text(_cursor, _cursorIndexOfVersion),
                        text(_cursor, _cursorIndexOfSource),
                        text(_cursor, _cursorIndexOfSeverityLeft),
                        text(_cursor, _cursorIndexOfSeverityRight),
                        text(_cursor, _cursorIndexOfSeverityResponses),
                        converters.parseAudiograms(text(_cursor, _cursorIndexOfAudiogramMeasurements))));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
