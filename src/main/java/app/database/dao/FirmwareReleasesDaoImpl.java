package app.database.dao;

import android.database.Cursor;

import com.lorlerio.core.database.dao.FirmwareReleasesDao;
import com.lorlerio.core.model.firmware.FirmwareRelease;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import m0.A_2;
import m0.i_2;
import m0.u_2;
import m0.x_2;

import o0.a_2;
import o0.b_2;

import q0.k_2;

/**
 * Stores firmware releases. Rows are only inserted, read, or all removed at once; there is no
 * update or single-row delete.
 */
public final class FirmwareReleasesDaoImpl implements FirmwareReleasesDao {
    private final u_2 database;
    private final i_2 insertAdapter;
    private final A_2 clearStatement;

    public FirmwareReleasesDaoImpl(u_2 database) {
        super();
        this.database = database;
        // OR ABORT makes inserting an id that is already stored fail instead of replacing it. To
        // insert the same ids again, the table must be cleared first.
        this.insertAdapter = new i_2(database) {
            @Override
            public String e() {
                return "INSERT OR ABORT INTO `firmware_releases` (`id`,`app`,`version`,`release_url`,`archive_url`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void i(k_2 statement, Object entity) {
                bindRelease(statement, (FirmwareRelease) entity);
            }

            public void bindRelease(k_2 statement, FirmwareRelease entity) {
                // Position 1 is id, bound with no null check. Positions 2 to 5 follow the column
                // list and bind NULL for null fields.
                statement.E(1, entity.getId());
                if (entity.getApp() == null) {
                    statement.X(2);
                } else {
                    statement.m(2, entity.getApp());
                }
                if (entity.getVersion() == null) {
                    statement.X(3);
                } else {
                    statement.m(3, entity.getVersion());
                }
                if (entity.getRelease_url() == null) {
                    statement.X(4);
                } else {
                    statement.m(4, entity.getRelease_url());
                }
                if (entity.getArchive_url() == null) {
                    statement.X(5);
                } else {
                    statement.m(5, entity.getArchive_url());
                }
            }
        };
        // This is one DELETE with no WHERE clause, shared by clear() and deleteAll(). Both remove
        // every row.
        this.clearStatement = new A_2(database) {
            @Override
            public String e() {
                String query = "DELETE FROM firmware_releases";
                return query;
            }
        };
    }

    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public void insert(FirmwareRelease... entities) {
        this.database.d();
        this.database.e();
        try {
            this.insertAdapter.k(entities);
            this.database.z();
        } finally {
            this.database.i();
        }
    }

    @Override
    public void clear() {
        this.database.d();
        // The statement is taken from clearStatement before the try and given back with h() in
        // finally, after i(). Each b() call is paired with one h().
        final k_2 _stmt = this.clearStatement.b();
        this.database.e();
        try {
            // z() below is reached only if this returns without throwing.
            _stmt.o();
            this.database.z();
        } finally {
            this.database.i();
            this.clearStatement.h(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        // This does exactly what clear() does, with the same statement and steps.
        this.database.d();
        final k_2 _stmt = this.clearStatement.b();
        this.database.e();
        try {
            _stmt.o();
            this.database.z();
        } finally {
            this.database.i();
            this.clearStatement.h(_stmt);
        }
    }

    @Override
    public List<FirmwareRelease> getAll() {
        // There is no ORDER BY, so list order is not guaranteed. An empty table yields an empty
        // list, never null.
        final String _sql = "SELECT * FROM firmware_releases";
        final x_2 _statement = x_2.f(_sql, 0);
        this.database.d();
        final Cursor _cursor = b_2.b(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = a_2.d(_cursor, "id");
            final int _cursorIndexOfApp = a_2.d(_cursor, "app");
            final int _cursorIndexOfVersion = a_2.d(_cursor, "version");
            final int _cursorIndexOfReleaseUrl = a_2.d(_cursor, "release_url");
            final int _cursorIndexOfArchiveUrl = a_2.d(_cursor, "archive_url");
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
                _item = new FirmwareRelease(_tmpId, _tmpApp, _tmpVersion, _tmpRelease_url, _tmpArchive_url);
                _result.add(_item);
            }
            return _result;
        } finally {
            // These run in finally so a failure while mapping still closes the cursor.
            _cursor.close();
            _statement.x();
        }
    }

    @Override
    public FirmwareRelease findLatest() {
        // "Latest" means the highest id, not the highest version text. A release stored with a
        // smaller id than an older one is not picked.
        final String _sql = "SELECT * FROM firmware_releases order by id desc LIMIT 1";
        final x_2 _statement = x_2.f(_sql, 0);
        this.database.d();
        final Cursor _cursor = b_2.b(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = a_2.d(_cursor, "id");
            final int _cursorIndexOfApp = a_2.d(_cursor, "app");
            final int _cursorIndexOfVersion = a_2.d(_cursor, "version");
            final int _cursorIndexOfReleaseUrl = a_2.d(_cursor, "release_url");
            final int _cursorIndexOfArchiveUrl = a_2.d(_cursor, "archive_url");
            final FirmwareRelease _result;
            // An empty table makes moveToFirst false, and null is returned.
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
            _statement.x();
        }
    }
}
