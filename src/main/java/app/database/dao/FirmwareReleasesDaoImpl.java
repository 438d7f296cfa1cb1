/*
 * Writes, clears and reads firmware release rows through Room and maps each row to a
 * FirmwareRelease. The constructor builds one insert adapter and one shared DELETE statement. The
 * write methods wrap these in a transaction, and the read methods copy cursor columns, found by
 * name, into new objects. findLatest treats the highest id as the newest release.
 */
package app.database.dao;

import android.database.Cursor;

import com.lorlerio.core.database.dao.FirmwareReleasesDao;
import com.lorlerio.core.model.firmware.FirmwareRelease;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class FirmwareReleasesDaoImpl implements FirmwareReleasesDao {
    private final RoomDatabase database;
    /**
     * Executes the five-column insert built in the constructor; insert always calls it inside a
     * transaction.
     */
    private final EntityInsertionAdapter insertAdapter;
    /**
     * One DELETE with no WHERE clause, so every row is removed; clear and deleteAll both run it.
     */
    private final SharedSQLiteStatement clearStatement;

    public FirmwareReleasesDaoImpl(RoomDatabase database) {
        super();
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes an insert with an id that is already stored fail with a
                // constraint error instead of overwriting the row.
                return "INSERT OR ABORT INTO `firmware_releases` (`id`,`app`,`version`,`release_url`,`archive_url`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bindRelease(statement, (FirmwareRelease) entity);
            }

            // Positions follow the column list above: id 1, app 2, version 3, release_url 4,
            // archive_url 5; each null string is stored as SQL NULL.
            public void bindRelease(SupportSQLiteStatement statement, FirmwareRelease entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getApp() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getApp());
                }
                if (entity.getVersion() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getVersion());
                }
                if (entity.getRelease_url() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getRelease_url());
                }
                if (entity.getArchive_url() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getArchive_url());
                }
            }
        };
        // A SharedSQLiteStatement compiles its query once and hands the same statement to
        // acquire() calls while no other caller is holding it.
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String query = "DELETE FROM firmware_releases";
                return query;
            }
        };
    }

    /**
     * Returns the shared immutable empty list.
     */
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public void insert(FirmwareRelease... entities) {
        this.database.assertNotSuspendingTransaction();
        // Every entity goes into one transaction, so if one insert fails, the inserts made before
        // it in the same call are rolled back.
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(entities);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void clear() {
        this.database.assertNotSuspendingTransaction();
        // The statement is taken from clearStatement before the try and given back with release() in
        // finally, after endTransaction(). Each acquire() call is paired with one release().
        final SupportSQLiteStatement _stmt = this.clearStatement.acquire();
        this.database.beginTransaction();
        try {
            // setTransactionSuccessful() below is reached only if this returns without throwing.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearStatement.release(_stmt);
        }
    }

    /**
     * Identical steps to clear(), so the two methods can be used in place of each other.
     */
    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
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
    public List<FirmwareRelease> getAll() {
        final String _sql = "SELECT * FROM firmware_releases";
        // Pooled query with no arguments, returned to the pool with release() in the finally
        // block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfApp = CursorUtil.getColumnIndexOrThrow(_cursor, "app");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfReleaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "release_url");
            final int _cursorIndexOfArchiveUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "archive_url");
            // An empty table yields an empty list sized zero, not null.
            final List<FirmwareRelease> _result = new ArrayList<FirmwareRelease>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FirmwareRelease _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpApp;
                if (_cursor.isNull(_cursorIndexOfApp)) {
                    _tmpApp = null;
                } else {
                    _tmpApp = _cursor.getString(_cursorIndexOfApp);
                }
                final String _tmpVersion;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmpVersion = null;
                } else {
                    _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
                }
                final String _tmpRelease_url;
                if (_cursor.isNull(_cursorIndexOfReleaseUrl)) {
                    _tmpRelease_url = null;
                } else {
                    _tmpRelease_url = _cursor.getString(_cursorIndexOfReleaseUrl);
                }
                final String _tmpArchive_url;
                if (_cursor.isNull(_cursorIndexOfArchiveUrl)) {
                    _tmpArchive_url = null;
                } else {
                    _tmpArchive_url = _cursor.getString(_cursorIndexOfArchiveUrl);
                }
                // Constructor arguments follow the table column order: id, app, version,
                // release_url, archive_url.
                _item = new FirmwareRelease(_tmpId, _tmpApp, _tmpVersion, _tmpRelease_url, _tmpArchive_url);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public FirmwareRelease findLatest() {
        // Sorting by id descending and keeping one row picks the highest id. For example, with ids
        // 3, 7 and 5 stored, the row with id 7 is returned.
        final String _sql = "SELECT * FROM firmware_releases order by id desc LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfApp = CursorUtil.getColumnIndexOrThrow(_cursor, "app");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfReleaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "release_url");
            final int _cursorIndexOfArchiveUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "archive_url");
            final FirmwareRelease _result;
            // An empty table makes moveToFirst return false, and findLatest then returns null.
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpApp;
                if (_cursor.isNull(_cursorIndexOfApp)) {
                    _tmpApp = null;
                } else {
                    _tmpApp = _cursor.getString(_cursorIndexOfApp);
                }
                final String _tmpVersion;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmpVersion = null;
                } else {
                    _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
                }
                final String _tmpRelease_url;
                if (_cursor.isNull(_cursorIndexOfReleaseUrl)) {
                    _tmpRelease_url = null;
                } else {
                    _tmpRelease_url = _cursor.getString(_cursorIndexOfReleaseUrl);
                }
                final String _tmpArchive_url;
                if (_cursor.isNull(_cursorIndexOfArchiveUrl)) {
                    _tmpArchive_url = null;
                } else {
                    _tmpArchive_url = _cursor.getString(_cursorIndexOfArchiveUrl);
                }
                _result = new FirmwareRelease(_tmpId, _tmpApp, _tmpVersion, _tmpRelease_url, _tmpArchive_url);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
