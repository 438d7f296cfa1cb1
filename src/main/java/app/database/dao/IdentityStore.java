/*
 * Maps Identity objects to rows of identities through Room insertion, deletion and update
 * adapters, each prepared once in the constructor. Each write runs in its own transaction and is
 * marked successful only after the adapter returns, so a write that throws is undone by
 * endTransaction. Insert and update bind the same six values through bindIdentity, with dates
 * turned into text and back by DeviceJsonConverter. Every read goes through readAll, and the
 * single-row lookups return the first row or null.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlerio.core.database.dao.IdentityDao;
import com.lorlerio.core.model.customers.Identity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.devices.convert.DeviceJsonConverter;

/**
 * Reads and writes the identities table (id, identity_key, identity_type, revoked_at, verified_at,
 * customerId). The customer link is the camel-cased column customerId.
 */
public final class IdentityStore implements IdentityDao {
    private final RoomDatabase database;
    /**
     * Formats revoked_at and verified_at as text for the table and parses that text back when
     * reading.
     */
    private final DeviceJsonConverter converters = new DeviceJsonConverter();
    private final EntityInsertionAdapter<Identity> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<Identity> deleteAdapter;
    private final EntityDeletionOrUpdateAdapter<Identity> updateAdapter;

    public IdentityStore(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<Identity>(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes an insert with an id already in the table fail instead of
                // replacing the row. The id is bound as given, so no key is assigned here.
                return "INSERT OR ABORT INTO `identities` (`id`,`identity_key`,`identity_type`,`revoked_at`,`verified_at`,`customerId`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Identity entity) {
                bindIdentity(statement, entity, 1);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Identity>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `identities` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Identity entity) {
                // Only the id is bound, so the other fields play no part in which row goes.
                statement.bindLong(1, entity.getId());
            }
        };
        // The id is bound at 1 for SET and at 7 for WHERE, so a row keeps its id.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Identity>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `identities` SET `id` = ?,`identity_key` = ?,`identity_type` = ?,`revoked_at` = ?,`verified_at` = ?,`customerId` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Identity entity) {
                bindIdentity(statement, entity, 1);
                // bindIdentity fills positions 1 to 6, leaving position 7 for the WHERE id.
                statement.bindLong(7, entity.getId());
            }
        };
    }

    // Binds the six columns in table order, starting at position first.
    private void bindIdentity(SupportSQLiteStatement statement, Identity entity, int first) {
        // first is the starting position, and both adapters pass 1. That puts id at 1,
        // identity_key at 2, identity_type at 3, revoked_at at 4, verified_at at 5 and customerId
        // at 6.
        statement.bindLong(first, entity.getId());
        statement.bindString(first + 1, entity.getIdentity_key());
        statement.bindString(first + 2, entity.getIdentity_type());
        // Each date goes through formatDate, and a null result is stored as NULL.
        bindText(statement, first + 3, converters.formatDate(entity.getRevoked_at()));
        bindText(statement, first + 4, converters.formatDate(entity.getVerified_at()));
        // customerId is a nullable Long, so an identity without a customer is stored as NULL
        // rather than unboxed.
        if (entity.getCustomerId() == null) {
            statement.bindNull(first + 5);
        } else {
            statement.bindLong(first + 5, entity.getCustomerId());
        }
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
    public void insert(Identity... identities) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All identities go in one transaction. With OR ABORT, one clashing id throws, and
            // endTransaction undoes the identities inserted before it.
            this.insertAdapter.insert(identities);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(Identity... identities) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All identities share one transaction, so a failing update undoes the earlier ones.
            // An identity whose id matches no row is passed over.
            this.updateAdapter.handleMultiple(identities);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void delete(Identity identity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Deletes by id. An identity that was never stored matches no row and removes nothing.
            this.deleteAdapter.handle(identity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<Identity> getAll() {
        // The 0 passed to acquire is the number of arguments this query takes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM identities", 0);
        return readAll(_statement);
    }

    // Several identities of one customer give the first row read.
    @Override
    public Identity findByCustomer(long id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM identities WHERE customerId = ?", 1);
        _statement.bindLong(1, id);
        // Returns null when the customer has no identity.
        return first(readAll(_statement));
    }

    @Override
    public Identity findById(long id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM identities WHERE id = ?", 1);
        _statement.bindLong(1, id);
        // id is the key, so at most one row matches; null when none does.
        return first(readAll(_statement));
    }

    private static Identity first(List<Identity> identities) {
        return identities.isEmpty() ? null : identities.get(0);
    }

    // Runs the query and maps every row; the cursor is closed and the query released afterwards.
    private List<Identity> readAll(RoomSQLiteQuery _statement) {
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column positions are looked up by name once per query, with customerId in its
            // camel-cased spelling. A missing column throws before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfIdentityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "identity_key");
            final int _cursorIndexOfIdentityType = CursorUtil.getColumnIndexOrThrow(_cursor, "identity_type");
            final int _cursorIndexOfRevokedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "revoked_at");
            final int _cursorIndexOfVerifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "verified_at");
            final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
            // Sized to the row count. No matching rows give an empty list, never null.
            final List<Identity> _result = new ArrayList<Identity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final long _tmpId = _cursor.getLong(_cursorIndexOfId);
                // identity_key and identity_type are read with getString without an isNull check.
                final String _tmpIdentity_key = _cursor.getString(_cursorIndexOfIdentityKey);
                final String _tmpIdentity_type = _cursor.getString(_cursorIndexOfIdentityType);
                // A NULL date column is handed to parseDate as null.
                final Date _tmpRevoked_at = converters.parseDate(
                        _cursor.isNull(_cursorIndexOfRevokedAt) ? null : _cursor.getString(_cursorIndexOfRevokedAt));
                final Date _tmpVerified_at = converters.parseDate(
                        _cursor.isNull(_cursorIndexOfVerifiedAt) ? null : _cursor.getString(_cursorIndexOfVerifiedAt));
                // customerId checks isNull, because getLong reads NULL as 0 and would tie the
                // identity to customer 0.
                final Long _tmpCustomerId = _cursor.isNull(_cursorIndexOfCustomerId) ? null : _cursor.getLong(_cursorIndexOfCustomerId);
                _result.add(new Identity(_tmpId, _tmpIdentity_key, _tmpIdentity_type, _tmpRevoked_at, _tmpVerified_at, _tmpCustomerId));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
