/*
 * Maps Fitting objects to and from rows of the fittings table through Room's SQLite layer. The
 * constructor builds one insertion adapter, a deletion and an update adapter, and three shared
 * DELETE statements, all tied to the one RoomDatabase in __db. Each write method runs its adapter
 * or statement between beginTransaction and endTransaction, so an exception rolls the write back.
 * Each read binds its arguments into a pooled RoomSQLiteQuery, resolves column indexes once by
 * name, and copies rows field by field into new Fitting objects, turning SQL NULL into null and
 * is_reset integers into Booleans. Pooled statements and queries are handed back in finally
 * blocks.
 */
package com.lorlerio.core.database.dao;

import android.database.Cursor;

import com.lorlerio.core.model.fittings.Fitting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Silences unchecked and deprecation warnings for the whole class. It changes nothing at run time;
 * removing it only affects warnings at build time.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FittingDaoImpl implements FittingDao {
  // The database that every adapter, shared statement and query in this class is bound to. Each
  // public method also calls assertNotSuspendingTransaction and the transaction methods on it, so
  // all reads and writes go through its connection handling.
  private final RoomDatabase __db;

  // Reused compiled INSERT behind insert. Its SQL and the order in which Fitting fields are bound
  // to placeholders are fixed in the constructor and must stay in step with each other.
  private final EntityInsertionAdapter<Fitting> __insertAdapterOfFitting;

  // Compiled DELETE keyed only by localId, used by delete. It ignores every other field of the
  // Fitting passed in.
  private final EntityDeletionOrUpdateAdapter<Fitting> __deleteAdapterOfFitting;

  // Compiled UPDATE that rewrites all sixteen columns of the row whose localId matches. The update
  // method runs it once for each element of its array.
  private final EntityDeletionOrUpdateAdapter<Fitting> __updateAdapterOfFitting;

  // Shared DELETE for deleteByCustomerId. Each call acquires it, binds the customer id and
  // releases it, so the compiled form is kept between calls.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByCustomerId;

  // Shared DELETE for deleteByDeviceAndType. The fitting type is its first placeholder and the
  // device id its second.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByDeviceAndType;

  // Shared DELETE with no placeholders, used by clear to empty the fittings table.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Only wires up the adapters and statements; no SQL runs here. Each anonymous subclass supplies
  // its SQL through createQuery. Room's shared-statement base class compiles that SQL when the
  // statement is first acquired and reuses it afterwards, so constructing the DAO does no database
  // work.
  public FittingDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // The insertion adapter. insert calls insertAndReturnId on it, which binds the Fitting via
    // bind below, executes the INSERT and returns the row id.
    this.__insertAdapterOfFitting = new EntityInsertionAdapter<Fitting>(__db) {
      @Override
      public String createQuery() {
        // The sixteen placeholders follow the column list exactly, and bindInsertValues fills them
        // as 1 to 16 in the same order, so adding or moving a column means changing both.
        // nullif(?, 0) turns a bound localId of 0 into NULL, which lets SQLite choose the value
        // when that column is an integer primary key. OR ABORT makes a constraint violation abort
        // the statement and throw, which leaves insert's transaction unmarked so it rolls back.
        return "INSERT OR ABORT INTO `fittings` (`localId`,`id`,`device_id`,`fitting_type`,`hearing_tests_result_id`,`parent_fitting_id`,`session_id`,`status`,`fit`,`adjusted_fit`,`adjustment_comments`,`created_at`,`is_reset`,`local_created_at`,`local_modified_at`,`local_applied_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(
          final SupportSQLiteStatement statement, final Fitting entity) {
        // bind is the hook the adapter calls for each insert. It forwards to bindInsertValues,
        // which holds the actual placeholder mapping.
        bindInsertValues(statement, entity);
      }

      public void bindInsertValues(final SupportSQLiteStatement statement,
          final Fitting entity) {
        // localId is bound unconditionally as a number. Example: a Fitting with local id 0 is sent
        // as 0, nullif turns it into NULL, and the new row gets a key chosen by SQLite, whose
        // rowid insert then returns. A Fitting with local id 7 keeps 7.
        statement.bindLong(1, entity.getLocal_id());
        // Each nullable field follows the same pattern: a null Java value becomes SQL NULL, and
        // anything else is bound with the setter for its column. Numeric ids and timestamps use
        // bindLong; text such as fitting_type, status and the fit fields uses bindString.
        if (entity.getId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getId());
        }
        if (entity.getDevice_id() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getDevice_id());
        }
        if (entity.getFitting_type() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getFitting_type());
        }
        if (entity.getHearing_tests_result_id() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getHearing_tests_result_id());
        }
        if (entity.getParent_fitting_id() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getParent_fitting_id());
        }
        if (entity.getSession_id() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getSession_id());
        }
        if (entity.getStatus() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getStatus());
        }
        if (entity.getFit() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getFit());
        }
        if (entity.getAdjusted_fit() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getAdjusted_fit());
        }
        if (entity.getAdjustment_comments() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getAdjustment_comments());
        }
        if (entity.getCreated_at() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getCreated_at());
        }
        // is_reset has three states in the row: a null Boolean is stored as NULL, true as 1 and
        // false as 0. This lets the readers below tell an unset flag apart from false.
        final Integer _tmp;
        if (entity.isReset() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isReset() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp);
        }
        // The three local_* values are bound as longs and stored as integers.
        // findMostRecentByDevice sorts by local_created_at and findUnappliedProFittings tests
        // local_applied_at for NULL, so these columns drive those queries.
        if (entity.getLocal_created_at() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getLocal_created_at());
        }
        if (entity.getLocal_modified_at() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getLocal_modified_at());
        }
        if (entity.getLocal_applied_at() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, entity.getLocal_applied_at());
        }
      }
    };
    // The deletion adapter. delete passes one Fitting to handle, which binds it with
    // bindDeleteValues and runs the DELETE below.
    this.__deleteAdapterOfFitting = new EntityDeletionOrUpdateAdapter<Fitting>(__db) {
      @Override
      public String createQuery() {
        // Matches on localId alone. Example: a Fitting whose localId is 5 deletes row 5 even if
        // its other fields no longer match what is stored. A localId with no row deletes nothing
        // and raises no error.
        return "DELETE FROM `fittings` WHERE `localId` = ?";
      }

      @Override
      public void bind(
          final SupportSQLiteStatement statement, final Fitting entity) {
        bindDeleteValues(statement, entity);
      }

      public void bindDeleteValues(final SupportSQLiteStatement statement,
          final Fitting entity) {
        // The statement has only placeholder 1, so localId is the only value bound.
        statement.bindLong(1, entity.getLocal_id());
      }
    };
    // The update adapter. update passes its whole array to handleMultiple, which binds and
    // executes this UPDATE once per Fitting.
    this.__updateAdapterOfFitting = new EntityDeletionOrUpdateAdapter<Fitting>(__db) {
      @Override
      public String createQuery() {
        // The SET list repeats the insert's column order and also sets localId, while the WHERE
        // clause takes the seventeenth placeholder. Both receive the same localId, so update never
        // changes a row's key. A Fitting whose localId has no row updates nothing and throws
        // nothing. OR ABORT makes a constraint violation throw.
        return "UPDATE OR ABORT `fittings` SET `localId` = ?,`id` = ?,`device_id` = ?,`fitting_type` = ?,`hearing_tests_result_id` = ?,`parent_fitting_id` = ?,`session_id` = ?,`status` = ?,`fit` = ?,`adjusted_fit` = ?,`adjustment_comments` = ?,`created_at` = ?,`is_reset` = ?,`local_created_at` = ?,`local_modified_at` = ?,`local_applied_at` = ? WHERE `localId` = ?";
      }

      @Override
      public void bind(
          final SupportSQLiteStatement statement, final Fitting entity) {
        bindUpdateValues(statement, entity);
      }

      public void bindUpdateValues(final SupportSQLiteStatement statement,
          final Fitting entity) {
        // Placeholders 1 to 16 are filled in the same order, with the same null handling, as
        // bindInsertValues. The two methods must be changed together with their SQL.
        statement.bindLong(1, entity.getLocal_id());
        if (entity.getId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getId());
        }
        if (entity.getDevice_id() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getDevice_id());
        }
        if (entity.getFitting_type() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getFitting_type());
        }
        if (entity.getHearing_tests_result_id() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getHearing_tests_result_id());
        }
        if (entity.getParent_fitting_id() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getParent_fitting_id());
        }
        if (entity.getSession_id() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getSession_id());
        }
        if (entity.getStatus() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getStatus());
        }
        if (entity.getFit() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getFit());
        }
        if (entity.getAdjusted_fit() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getAdjusted_fit());
        }
        if (entity.getAdjustment_comments() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getAdjustment_comments());
        }
        if (entity.getCreated_at() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getCreated_at());
        }
        // Same three-state mapping for is_reset as on insert: null to NULL, true to 1, false to 0.
        final Integer _tmp;
        if (entity.isReset() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isReset() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp);
        }
        if (entity.getLocal_created_at() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getLocal_created_at());
        }
        if (entity.getLocal_modified_at() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getLocal_modified_at());
        }
        if (entity.getLocal_applied_at() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, entity.getLocal_applied_at());
        }
        // Placeholder 17 is the WHERE localId and is the only thing that picks which row changes.
        statement.bindLong(17, entity.getLocal_id());
      }
    };
    // Statement for deleteByCustomerId. It deletes through the devices table rather than by a
    // column of fittings.
    this.__preparedStmtOfDeleteByCustomerId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every fitting whose device_id is the id of a devices row with the given
        // customer_id. Example: if customer 3 owns devices 10 and 11, fittings on those two
        // devices go and all others stay. A customer with no devices deletes nothing, and fittings
        // whose device_id is NULL are never matched.
        final String _query = "DELETE FROM fittings where device_id in (SELECT id from devices where customer_id = ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByDeviceAndType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The fitting type is placeholder 1 and the device id placeholder 2, the reverse of the
        // method's parameter order. deleteByDeviceAndType binds them in this placeholder order.
        final String _query = "DELETE FROM fittings where fitting_type =? and device_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so clear removes every row of fittings regardless of device or
        // customer.
        final String _query = "DELETE FROM fittings";
        return _query;
      }
    };
  }

  // Returns the row id SQLite reports for the new row. See the nullif note in the insert SQL for
  // how a localId of 0 is handled.
  @Override
  public long insert(final Fitting fitting) {
    // Room's check that this blocking call is not made from within a suspending transaction. If it
    // is, the check throws before any SQL runs.
    __db.assertNotSuspendingTransaction();
    // The transaction makes the insert commit or roll back as a unit. If this call is already
    // inside an outer transaction, it nests and commits only when the outer one does.
    __db.beginTransaction();
    try {
      // insertAndReturnId binds through bindInsertValues, executes the INSERT and returns the new
      // row's rowid. Under OR ABORT, a conflict throws here instead of returning.
      final long _result = __insertAdapterOfFitting.insertAndReturnId(fitting);
      // Only reached when insertAndReturnId returns normally. An exception skips this line, so
      // endTransaction in the finally rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on every path, even after an exception, so the transaction started above is always
      // closed.
      __db.endTransaction();
    }
  }

  // Because the call goes through FittingDao.super, the default body runs with this object as
  // receiver. Any DAO method it invokes therefore resolves to the overrides in this class,
  // including the transactional insert.
  @Override
  public long insertWithTimestamp(final Fitting fitting) {
    // Uses the interface's default implementation.
    return FittingDao.super.insertWithTimestamp(fitting);
  }

  // Removes the row whose localId equals the Fitting's, in its own transaction. See the deletion
  // adapter for how the row is picked.
  @Override
  public void delete(final Fitting fitting) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the localId-keyed DELETE once. The number of rows removed is not returned, so
      // callers cannot tell whether a row existed.
      __deleteAdapterOfFitting.handle(fitting);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Applies all Fittings in the array inside one transaction. If any of them throws, say the third
  // of five, the first two updates are rolled back with it. An empty array runs no UPDATE and
  // commits an empty transaction.
  @Override
  public void update(final Fitting... fittings) {
    // The suspending-transaction check is made once for the whole array, not once per element.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is bound and executed in array order. A localId that appears twice is written
      // twice, so the later element's values are the ones left in the row.
      __updateAdapterOfFitting.handleMultiple(fittings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // As with insertWithTimestamp, FittingDao.super runs the default body with this object as
  // receiver, so any update or other DAO call inside it reaches the methods of this class.
  @Override
  public void updateWithTimestamp(final Fitting fitting) {
    // Uses the interface's default implementation.
    FittingDao.super.updateWithTimestamp(fitting);
  }

  // Deletes every fitting attached to any device of the given customer. SQLite evaluates the
  // devices subquery, so that table must exist in the same database.
  @Override
  public void deleteByCustomerId(final long customerId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement. It must be released in the finally block
    // below; otherwise later calls cannot reuse it and each compiles a fresh copy.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByCustomerId.acquire();
    int _argIndex = 1;
    // The customer id fills the only placeholder, the one inside the devices subquery. Binding
    // does no database work, so doing it before the transaction starts has no effect on the
    // outcome.
    _stmt.bindLong(_argIndex, customerId);
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, which is discarded. Deleting
      // nothing is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Runs on every path, after the transaction is closed, so the shared statement is returned
      // even when the delete throws.
      __preparedStmtOfDeleteByCustomerId.release(_stmt);
    }
  }

  // Deletes the fittings of one type on one device. A null fittingType is bound as SQL NULL, and
  // fitting_type = NULL is never true in SQLite. Such a call therefore deletes nothing, not the
  // rows whose type is NULL.
  @Override
  public void deleteByDeviceAndType(final long deviceId, final String fittingType) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByDeviceAndType.acquire();
    int _argIndex = 1;
    if (fittingType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fittingType);
    }
    // _argIndex moves to 2 for the device id, following the placeholder order of the SQL rather
    // than the parameter order.
    _argIndex = 2;
    _stmt.bindLong(_argIndex, deviceId);
    __db.beginTransaction();
    try {
      // One statement removes every matching row. If the device holds several fittings of the same
      // type, all of them go.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByDeviceAndType.release(_stmt);
    }
  }

  // Empties the fittings table inside one transaction. The shared statement has no placeholders,
  // so nothing is bound.
  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows is ignored. An already empty table simply deletes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returned to the shared statement even if the DELETE throws, so the next clear can reuse
      // the compiled form.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  // Looks up a fitting by its id column, not by localId, so rows whose id is NULL never match. If
  // several rows share the id, LIMIT 1 without ORDER BY returns one of them with no fixed choice.
  // Returns null when nothing matches.
  @Override
  public Fitting findById(final long id) {
    // acquire takes a query object from Room's pool sized for one argument. release in the finally
    // block returns it so later queries can reuse it.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM fittings WHERE id = ? LIMIT 1", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // DBUtil.query runs the statement with the copy flag false, so the cursor reads rows directly
    // instead of from an in-memory copy. No cancellation signal is passed, so the query cannot be
    // cancelled once started.
    final Cursor _cursorResult = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read. getColumnIndexOrThrow
      // throws IllegalArgumentException if a column is missing, so a table lacking one of these
      // sixteen columns fails here rather than yielding a partial Fitting.
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "localId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "device_id");
      final int _cursorIndexOfFittingType = CursorUtil.getColumnIndexOrThrow(_cursorResult, "fitting_type");
      final int _cursorIndexOfHearingTestsResultId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "hearing_tests_result_id");
      final int _cursorIndexOfParentFittingId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "parent_fitting_id");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "session_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursorResult, "status");
      final int _cursorIndexOfFit = CursorUtil.getColumnIndexOrThrow(_cursorResult, "fit");
      final int _cursorIndexOfAdjustedFit = CursorUtil.getColumnIndexOrThrow(_cursorResult, "adjusted_fit");
      final int _cursorIndexOfAdjustmentComments = CursorUtil.getColumnIndexOrThrow(_cursorResult, "adjustment_comments");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "created_at");
      final int _cursorIndexOfIsReset = CursorUtil.getColumnIndexOrThrow(_cursorResult, "is_reset");
      final int _cursorIndexOfLocalCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "local_created_at");
      final int _cursorIndexOfLocalModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "local_modified_at");
      final int _cursorIndexOfLocalAppliedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "local_applied_at");
      final Fitting _result;
      // moveToFirst is false when the query found nothing. Control then goes to the else branch,
      // and the method returns null instead of throwing.
      if (_cursorResult.moveToFirst()) {
        _result = new Fitting();
        final long _tmpLocal_id;
        // localId is read without a NULL check, unlike every other column, matching how it is
        // bound as a plain number on write.
        _tmpLocal_id = _cursorResult.getLong(_cursorIndexOfLocalId);
        _result.setLocal_id(_tmpLocal_id);
        final Long _tmpId;
        // For each nullable column, isNull is checked first so that a NULL id becomes a null Long
        // on the Fitting rather than a number.
        if (_cursorResult.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursorResult.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final Long _tmpDevice_id;
        if (_cursorResult.isNull(_cursorIndexOfDeviceId)) {
          _tmpDevice_id = null;
        } else {
          _tmpDevice_id = _cursorResult.getLong(_cursorIndexOfDeviceId);
        }
        _result.setDevice_id(_tmpDevice_id);
        final String _tmpFitting_type;
        if (_cursorResult.isNull(_cursorIndexOfFittingType)) {
          _tmpFitting_type = null;
        } else {
          _tmpFitting_type = _cursorResult.getString(_cursorIndexOfFittingType);
        }
        _result.setFitting_type(_tmpFitting_type);
        final String _tmpHearing_tests_result_id;
        if (_cursorResult.isNull(_cursorIndexOfHearingTestsResultId)) {
          _tmpHearing_tests_result_id = null;
        } else {
          _tmpHearing_tests_result_id = _cursorResult.getString(_cursorIndexOfHearingTestsResultId);
        }
        _result.setHearing_tests_result_id(_tmpHearing_tests_result_id);
        final Long _tmpParent_fitting_id;
        if (_cursorResult.isNull(_cursorIndexOfParentFittingId)) {
          _tmpParent_fitting_id = null;
        } else {
          _tmpParent_fitting_id = _cursorResult.getLong(_cursorIndexOfParentFittingId);
        }
        _result.setParent_fitting_id(_tmpParent_fitting_id);
        final String _tmpSession_id;
        if (_cursorResult.isNull(_cursorIndexOfSessionId)) {
          _tmpSession_id = null;
        } else {
          _tmpSession_id = _cursorResult.getString(_cursorIndexOfSessionId);
        }
        _result.setSession_id(_tmpSession_id);
        final String _tmpStatus;
        if (_cursorResult.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursorResult.getString(_cursorIndexOfStatus);
        }
        _result.setStatus(_tmpStatus);
        final String _tmpFit;
        if (_cursorResult.isNull(_cursorIndexOfFit)) {
          _tmpFit = null;
        } else {
          _tmpFit = _cursorResult.getString(_cursorIndexOfFit);
        }
        _result.setFit(_tmpFit);
        final String _tmpAdjusted_fit;
        if (_cursorResult.isNull(_cursorIndexOfAdjustedFit)) {
          _tmpAdjusted_fit = null;
        } else {
          _tmpAdjusted_fit = _cursorResult.getString(_cursorIndexOfAdjustedFit);
        }
        _result.setAdjusted_fit(_tmpAdjusted_fit);
        final String _tmpAdjustment_comments;
        if (_cursorResult.isNull(_cursorIndexOfAdjustmentComments)) {
          _tmpAdjustment_comments = null;
        } else {
          _tmpAdjustment_comments = _cursorResult.getString(_cursorIndexOfAdjustmentComments);
        }
        _result.setAdjustment_comments(_tmpAdjustment_comments);
        final String _tmpCreated_at;
        if (_cursorResult.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreated_at = null;
        } else {
          _tmpCreated_at = _cursorResult.getString(_cursorIndexOfCreatedAt);
        }
        _result.setCreated_at(_tmpCreated_at);
        // is_reset is read as an int and turned back into a Boolean: NULL gives null, 0 gives
        // false and any other value gives true. Example: a stored 1 and a stored 2 both read as
        // true.
        final Boolean _tmpIs_reset;
        final Integer _tmp;
        if (_cursorResult.isNull(_cursorIndexOfIsReset)) {
          _tmp = null;
        } else {
          _tmp = _cursorResult.getInt(_cursorIndexOfIsReset);
        }
        if (_tmp == null) {
          _tmpIs_reset = null;
        } else {
          _tmpIs_reset = _tmp != 0;
        }
        _result.setReset(_tmpIs_reset);
        final Long _tmpLocal_created_at;
        if (_cursorResult.isNull(_cursorIndexOfLocalCreatedAt)) {
          _tmpLocal_created_at = null;
        } else {
          _tmpLocal_created_at = _cursorResult.getLong(_cursorIndexOfLocalCreatedAt);
        }
        _result.setLocal_created_at(_tmpLocal_created_at);
        final Long _tmpLocal_modified_at;
        if (_cursorResult.isNull(_cursorIndexOfLocalModifiedAt)) {
          _tmpLocal_modified_at = null;
        } else {
          _tmpLocal_modified_at = _cursorResult.getLong(_cursorIndexOfLocalModifiedAt);
        }
        _result.setLocal_modified_at(_tmpLocal_modified_at);
        final Long _tmpLocal_applied_at;
        if (_cursorResult.isNull(_cursorIndexOfLocalAppliedAt)) {
          _tmpLocal_applied_at = null;
        } else {
          _tmpLocal_applied_at = _cursorResult.getLong(_cursorIndexOfLocalAppliedAt);
        }
        _result.setLocal_applied_at(_tmpLocal_applied_at);
      } else {
        // No row matched, so null is returned and callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool. This happens on
      // success, on a null result and when a column lookup throws.
      _cursorResult.close();
      _statement.release();
    }
  }

  // Same row-to-Fitting mapping as findById, but the WHERE is on localId, the column that delete
  // and update also key on. Returns null when no row has that localId.
  @Override
  public Fitting findByLocalId(final long localId) {
    // The argument count of 1 matches the single placeholder in the SQL.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM fittings WHERE localId = ? LIMIT 1", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, localId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursorResult = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "localId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "device_id");
      final int _cursorIndexOfFittingType = CursorUtil.getColumnIndexOrThrow(_cursorResult, "fitting_type");
      final int _cursorIndexOfHearingTestsResultId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "hearing_tests_result_id");
      final int _cursorIndexOfParentFittingId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "parent_fitting_id");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "session_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursorResult, "status");
      final int _cursorIndexOfFit = CursorUtil.getColumnIndexOrThrow(_cursorResult, "fit");
      final int _cursorIndexOfAdjustedFit = CursorUtil.getColumnIndexOrThrow(_cursorResult, "adjusted_fit");
      final int _cursorIndexOfAdjustmentComments = CursorUtil.getColumnIndexOrThrow(_cursorResult, "adjustment_comments");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "created_at");
      final int _cursorIndexOfIsReset = CursorUtil.getColumnIndexOrThrow(_cursorResult, "is_reset");
      final int _cursorIndexOfLocalCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "local_created_at");
      final int _cursorIndexOfLocalModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "local_modified_at");
      final int _cursorIndexOfLocalAppliedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "local_applied_at");
      final Fitting _result;
      if (_cursorResult.moveToFirst()) {
        _result = new Fitting();
        final long _tmpLocal_id;
        _tmpLocal_id = _cursorResult.getLong(_cursorIndexOfLocalId);
        _result.setLocal_id(_tmpLocal_id);
        final Long _tmpId;
        if (_cursorResult.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursorResult.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final Long _tmpDevice_id;
        if (_cursorResult.isNull(_cursorIndexOfDeviceId)) {
          _tmpDevice_id = null;
        } else {
          _tmpDevice_id = _cursorResult.getLong(_cursorIndexOfDeviceId);
        }
        _result.setDevice_id(_tmpDevice_id);
        final String _tmpFitting_type;
        if (_cursorResult.isNull(_cursorIndexOfFittingType)) {
          _tmpFitting_type = null;
        } else {
          _tmpFitting_type = _cursorResult.getString(_cursorIndexOfFittingType);
        }
        _result.setFitting_type(_tmpFitting_type);
        final String _tmpHearing_tests_result_id;
        if (_cursorResult.isNull(_cursorIndexOfHearingTestsResultId)) {
          _tmpHearing_tests_result_id = null;
        } else {
          _tmpHearing_tests_result_id = _cursorResult.getString(_cursorIndexOfHearingTestsResultId);
        }
        _result.setHearing_tests_result_id(_tmpHearing_tests_result_id);
        final Long _tmpParent_fitting_id;
        if (_cursorResult.isNull(_cursorIndexOfParentFittingId)) {
          _tmpParent_fitting_id = null;
        } else {
          _tmpParent_fitting_id = _cursorResult.getLong(_cursorIndexOfParentFittingId);
        }
        _result.setParent_fitting_id(_tmpParent_fitting_id);
        final String _tmpSession_id;
        if (_cursorResult.isNull(_cursorIndexOfSessionId)) {
          _tmpSession_id = null;
        } else {
          _tmpSession_id = _cursorResult.getString(_cursorIndexOfSessionId);
        }
        _result.setSession_id(_tmpSession_id);
        final String _tmpStatus;
        if (_cursorResult.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursorResult.getString(_cursorIndexOfStatus);
        }
        _result.setStatus(_tmpStatus);
        final String _tmpFit;
        if (_cursorResult.isNull(_cursorIndexOfFit)) {
          _tmpFit = null;
        } else {
          _tmpFit = _cursorResult.getString(_cursorIndexOfFit);
        }
        _result.setFit(_tmpFit);
        final String _tmpAdjusted_fit;
        if (_cursorResult.isNull(_cursorIndexOfAdjustedFit)) {
          _tmpAdjusted_fit = null;
        } else {
          _tmpAdjusted_fit = _cursorResult.getString(_cursorIndexOfAdjustedFit);
        }
        _result.setAdjusted_fit(_tmpAdjusted_fit);
        final String _tmpAdjustment_comments;
        if (_cursorResult.isNull(_cursorIndexOfAdjustmentComments)) {
          _tmpAdjustment_comments = null;
        } else {
          _tmpAdjustment_comments = _cursorResult.getString(_cursorIndexOfAdjustmentComments);
        }
        _result.setAdjustment_comments(_tmpAdjustment_comments);
        final String _tmpCreated_at;
        if (_cursorResult.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreated_at = null;
        } else {
          _tmpCreated_at = _cursorResult.getString(_cursorIndexOfCreatedAt);
        }
        _result.setCreated_at(_tmpCreated_at);
        // Same three-state decoding of is_reset as findById: NULL to null, 0 to false, any other
        // value to true.
        final Boolean _tmpIs_reset;
        final Integer _tmp;
        if (_cursorResult.isNull(_cursorIndexOfIsReset)) {
          _tmp = null;
        } else {
          _tmp = _cursorResult.getInt(_cursorIndexOfIsReset);
        }
        if (_tmp == null) {
          _tmpIs_reset = null;
        } else {
          _tmpIs_reset = _tmp != 0;
        }
        _result.setReset(_tmpIs_reset);
        final Long _tmpLocal_created_at;
        if (_cursorResult.isNull(_cursorIndexOfLocalCreatedAt)) {
          _tmpLocal_created_at = null;
        } else {
          _tmpLocal_created_at = _cursorResult.getLong(_cursorIndexOfLocalCreatedAt);
        }
        _result.setLocal_created_at(_tmpLocal_created_at);
        final Long _tmpLocal_modified_at;
        if (_cursorResult.isNull(_cursorIndexOfLocalModifiedAt)) {
          _tmpLocal_modified_at = null;
        } else {
          _tmpLocal_modified_at = _cursorResult.getLong(_cursorIndexOfLocalModifiedAt);
        }
        _result.setLocal_modified_at(_tmpLocal_modified_at);
        final Long _tmpLocal_applied_at;
        if (_cursorResult.isNull(_cursorIndexOfLocalAppliedAt)) {
          _tmpLocal_applied_at = null;
        } else {
          _tmpLocal_applied_at = _cursorResult.getLong(_cursorIndexOfLocalAppliedAt);
        }
        _result.setLocal_applied_at(_tmpLocal_applied_at);
      } else {
        // No fitting has this localId.
        _result = null;
      }
      return _result;
    } finally {
      _cursorResult.close();
      _statement.release();
    }
  }

  // Returns every fitting on any device of the customer, in no guaranteed order since the SQL has
  // no ORDER BY. A customer with no devices or no fittings yields an empty list, never null.
  @Override
  public List<Fitting> findByCustomerId(final long customerId) {
    // Uses the same subquery as the customer delete, so a fitting is returned here exactly when
    // deleteByCustomerId would remove it.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM fittings where device_id in (SELECT id from devices where customer_id = ?)", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, customerId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursorResult = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "localId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "device_id");
      final int _cursorIndexOfFittingType = CursorUtil.getColumnIndexOrThrow(_cursorResult, "fitting_type");
      final int _cursorIndexOfHearingTestsResultId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "hearing_tests_result_id");
      final int _cursorIndexOfParentFittingId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "parent_fitting_id");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "session_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursorResult, "status");
      final int _cursorIndexOfFit = CursorUtil.getColumnIndexOrThrow(_cursorResult, "fit");
      final int _cursorIndexOfAdjustedFit = CursorUtil.getColumnIndexOrThrow(_cursorResult, "adjusted_fit");
      final int _cursorIndexOfAdjustmentComments = CursorUtil.getColumnIndexOrThrow(_cursorResult, "adjustment_comments");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "created_at");
      final int _cursorIndexOfIsReset = CursorUtil.getColumnIndexOrThrow(_cursorResult, "is_reset");
      final int _cursorIndexOfLocalCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "local_created_at");
      final int _cursorIndexOfLocalModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "local_modified_at");
      final int _cursorIndexOfLocalAppliedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "local_applied_at");
      // getCount only sets the list's starting capacity; the list still holds exactly the rows the
      // loop adds.
      final List<Fitting> _result = new ArrayList<Fitting>(_cursorResult.getCount());
      // The cursor starts before the first row, so the loop visits each row once, and an empty
      // cursor skips the body entirely.
      while (_cursorResult.moveToNext()) {
        final Fitting _item;
        // Each row gets a new Fitting, so no object is shared between list entries and changing
        // one element leaves the others untouched.
        _item = new Fitting();
        final long _tmpLocal_id;
        _tmpLocal_id = _cursorResult.getLong(_cursorIndexOfLocalId);
        _item.setLocal_id(_tmpLocal_id);
        final Long _tmpId;
        if (_cursorResult.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursorResult.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Long _tmpDevice_id;
        if (_cursorResult.isNull(_cursorIndexOfDeviceId)) {
          _tmpDevice_id = null;
        } else {
          _tmpDevice_id = _cursorResult.getLong(_cursorIndexOfDeviceId);
        }
        _item.setDevice_id(_tmpDevice_id);
        final String _tmpFitting_type;
        if (_cursorResult.isNull(_cursorIndexOfFittingType)) {
          _tmpFitting_type = null;
        } else {
          _tmpFitting_type = _cursorResult.getString(_cursorIndexOfFittingType);
        }
        _item.setFitting_type(_tmpFitting_type);
        final String _tmpHearing_tests_result_id;
        if (_cursorResult.isNull(_cursorIndexOfHearingTestsResultId)) {
          _tmpHearing_tests_result_id = null;
        } else {
          _tmpHearing_tests_result_id = _cursorResult.getString(_cursorIndexOfHearingTestsResultId);
        }
        _item.setHearing_tests_result_id(_tmpHearing_tests_result_id);
        final Long _tmpParent_fitting_id;
        if (_cursorResult.isNull(_cursorIndexOfParentFittingId)) {
          _tmpParent_fitting_id = null;
        } else {
          _tmpParent_fitting_id = _cursorResult.getLong(_cursorIndexOfParentFittingId);
        }
        _item.setParent_fitting_id(_tmpParent_fitting_id);
        final String _tmpSession_id;
        if (_cursorResult.isNull(_cursorIndexOfSessionId)) {
          _tmpSession_id = null;
        } else {
          _tmpSession_id = _cursorResult.getString(_cursorIndexOfSessionId);
        }
        _item.setSession_id(_tmpSession_id);
        final String _tmpStatus;
        if (_cursorResult.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursorResult.getString(_cursorIndexOfStatus);
        }
        _item.setStatus(_tmpStatus);
        final String _tmpFit;
        if (_cursorResult.isNull(_cursorIndexOfFit)) {
          _tmpFit = null;
        } else {
          _tmpFit = _cursorResult.getString(_cursorIndexOfFit);
        }
        _item.setFit(_tmpFit);
        final String _tmpAdjusted_fit;
        if (_cursorResult.isNull(_cursorIndexOfAdjustedFit)) {
          _tmpAdjusted_fit = null;
        } else {
          _tmpAdjusted_fit = _cursorResult.getString(_cursorIndexOfAdjustedFit);
        }
        _item.setAdjusted_fit(_tmpAdjusted_fit);
        final String _tmpAdjustment_comments;
        if (_cursorResult.isNull(_cursorIndexOfAdjustmentComments)) {
          _tmpAdjustment_comments = null;
        } else {
          _tmpAdjustment_comments = _cursorResult.getString(_cursorIndexOfAdjustmentComments);
        }
        _item.setAdjustment_comments(_tmpAdjustment_comments);
        final String _tmpCreated_at;
        if (_cursorResult.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreated_at = null;
        } else {
          _tmpCreated_at = _cursorResult.getString(_cursorIndexOfCreatedAt);
        }
        _item.setCreated_at(_tmpCreated_at);
        final Boolean _tmpIs_reset;
        final Integer _tmp;
        if (_cursorResult.isNull(_cursorIndexOfIsReset)) {
          _tmp = null;
        } else {
          _tmp = _cursorResult.getInt(_cursorIndexOfIsReset);
        }
        // Same is_reset decoding as the single-row readers, written as one conditional: NULL gives
        // null, 0 false, anything else true.
        _tmpIs_reset = _tmp == null ? null : _tmp != 0;
        _item.setReset(_tmpIs_reset);
        final Long _tmpLocal_created_at;
        if (_cursorResult.isNull(_cursorIndexOfLocalCreatedAt)) {
          _tmpLocal_created_at = null;
        } else {
          _tmpLocal_created_at = _cursorResult.getLong(_cursorIndexOfLocalCreatedAt);
        }
        _item.setLocal_created_at(_tmpLocal_created_at);
        final Long _tmpLocal_modified_at;
        if (_cursorResult.isNull(_cursorIndexOfLocalModifiedAt)) {
          _tmpLocal_modified_at = null;
        } else {
          _tmpLocal_modified_at = _cursorResult.getLong(_cursorIndexOfLocalModifiedAt);
        }
        _item.setLocal_modified_at(_tmpLocal_modified_at);
        final Long _tmpLocal_applied_at;
        if (_cursorResult.isNull(_cursorIndexOfLocalAppliedAt)) {
          _tmpLocal_applied_at = null;
        } else {
          _tmpLocal_applied_at = _cursorResult.getLong(_cursorIndexOfLocalAppliedAt);
        }
        _item.setLocal_applied_at(_tmpLocal_applied_at);
        // The item is added only after all sixteen fields are set, so the list never holds a
        // partly filled Fitting.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursorResult.close();
      _statement.release();
    }
  }

  // Returns fittings of one type across all devices of a customer. A null fittingType binds NULL,
  // and fitting_type = NULL never matches, so the result is then an empty list even if some rows
  // have a NULL type.
  @Override
  public List<Fitting> findByCustomerAndType(final long customerId, final String fittingType) {
    // Here the type is placeholder 1 and the customer id placeholder 2, the reverse of the
    // parameter order. The binds below follow the SQL.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM fittings where fitting_type = ? and device_id in (SELECT id from devices where customer_id = ?)", 2);
    int _argIndex = 1;
    if (fittingType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fittingType);
    }
    _argIndex = 2;
    // The customer id goes into the subquery's placeholder.
    _statement.bindLong(_argIndex, customerId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursorResult = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "localId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "device_id");
      final int _cursorIndexOfFittingType = CursorUtil.getColumnIndexOrThrow(_cursorResult, "fitting_type");
      final int _cursorIndexOfHearingTestsResultId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "hearing_tests_result_id");
      final int _cursorIndexOfParentFittingId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "parent_fitting_id");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "session_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursorResult, "status");
      final int _cursorIndexOfFit = CursorUtil.getColumnIndexOrThrow(_cursorResult, "fit");
      final int _cursorIndexOfAdjustedFit = CursorUtil.getColumnIndexOrThrow(_cursorResult, "adjusted_fit");
      final int _cursorIndexOfAdjustmentComments = CursorUtil.getColumnIndexOrThrow(_cursorResult, "adjustment_comments");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "created_at");
      final int _cursorIndexOfIsReset = CursorUtil.getColumnIndexOrThrow(_cursorResult, "is_reset");
      final int _cursorIndexOfLocalCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "local_created_at");
      final int _cursorIndexOfLocalModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "local_modified_at");
      final int _cursorIndexOfLocalAppliedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "local_applied_at");
      final List<Fitting> _result = new ArrayList<Fitting>(_cursorResult.getCount());
      while (_cursorResult.moveToNext()) {
        final Fitting _item;
        _item = new Fitting();
        final long _tmpLocal_id;
        _tmpLocal_id = _cursorResult.getLong(_cursorIndexOfLocalId);
        _item.setLocal_id(_tmpLocal_id);
        final Long _tmpId;
        if (_cursorResult.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursorResult.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Long _tmpDevice_id;
        if (_cursorResult.isNull(_cursorIndexOfDeviceId)) {
          _tmpDevice_id = null;
        } else {
          _tmpDevice_id = _cursorResult.getLong(_cursorIndexOfDeviceId);
        }
        _item.setDevice_id(_tmpDevice_id);
        final String _tmpFitting_type;
        if (_cursorResult.isNull(_cursorIndexOfFittingType)) {
          _tmpFitting_type = null;
        } else {
          _tmpFitting_type = _cursorResult.getString(_cursorIndexOfFittingType);
        }
        _item.setFitting_type(_tmpFitting_type);
        final String _tmpHearing_tests_result_id;
        if (_cursorResult.isNull(_cursorIndexOfHearingTestsResultId)) {
          _tmpHearing_tests_result_id = null;
        } else {
          _tmpHearing_tests_result_id = _cursorResult.getString(_cursorIndexOfHearingTestsResultId);
        }
        _item.setHearing_tests_result_id(_tmpHearing_tests_result_id);
        final Long _tmpParent_fitting_id;
        if (_cursorResult.isNull(_cursorIndexOfParentFittingId)) {
          _tmpParent_fitting_id = null;
        } else {
          _tmpParent_fitting_id = _cursorResult.getLong(_cursorIndexOfParentFittingId);
        }
        _item.setParent_fitting_id(_tmpParent_fitting_id);
        final String _tmpSession_id;
        if (_cursorResult.isNull(_cursorIndexOfSessionId)) {
          _tmpSession_id = null;
        } else {
          _tmpSession_id = _cursorResult.getString(_cursorIndexOfSessionId);
        }
        _item.setSession_id(_tmpSession_id);
        final String _tmpStatus;
        if (_cursorResult.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursorResult.getString(_cursorIndexOfStatus);
        }
        _item.setStatus(_tmpStatus);
        final String _tmpFit;
        if (_cursorResult.isNull(_cursorIndexOfFit)) {
          _tmpFit = null;
        } else {
          _tmpFit = _cursorResult.getString(_cursorIndexOfFit);
        }
        _item.setFit(_tmpFit);
        final String _tmpAdjusted_fit;
        if (_cursorResult.isNull(_cursorIndexOfAdjustedFit)) {
          _tmpAdjusted_fit = null;
        } else {
          _tmpAdjusted_fit = _cursorResult.getString(_cursorIndexOfAdjustedFit);
        }
        _item.setAdjusted_fit(_tmpAdjusted_fit);
        final String _tmpAdjustment_comments;
        if (_cursorResult.isNull(_cursorIndexOfAdjustmentComments)) {
          _tmpAdjustment_comments = null;
        } else {
          _tmpAdjustment_comments = _cursorResult.getString(_cursorIndexOfAdjustmentComments);
        }
        _item.setAdjustment_comments(_tmpAdjustment_comments);
        final String _tmpCreated_at;
        if (_cursorResult.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreated_at = null;
        } else {
          _tmpCreated_at = _cursorResult.getString(_cursorIndexOfCreatedAt);
        }
        _item.setCreated_at(_tmpCreated_at);
        final Boolean _tmpIs_reset;
        final Integer _tmp;
        if (_cursorResult.isNull(_cursorIndexOfIsReset)) {
          _tmp = null;
        } else {
          _tmp = _cursorResult.getInt(_cursorIndexOfIsReset);
        }
        // Decodes is_reset as the other list readers do: NULL to null, 0 to false, else true.
        _tmpIs_reset = _tmp == null ? null : _tmp != 0;
        _item.setReset(_tmpIs_reset);
        final Long _tmpLocal_created_at;
        if (_cursorResult.isNull(_cursorIndexOfLocalCreatedAt)) {
          _tmpLocal_created_at = null;
        } else {
          _tmpLocal_created_at = _cursorResult.getLong(_cursorIndexOfLocalCreatedAt);
        }
        _item.setLocal_created_at(_tmpLocal_created_at);
        final Long _tmpLocal_modified_at;
        if (_cursorResult.isNull(_cursorIndexOfLocalModifiedAt)) {
          _tmpLocal_modified_at = null;
        } else {
          _tmpLocal_modified_at = _cursorResult.getLong(_cursorIndexOfLocalModifiedAt);
        }
        _item.setLocal_modified_at(_tmpLocal_modified_at);
        final Long _tmpLocal_applied_at;
        if (_cursorResult.isNull(_cursorIndexOfLocalAppliedAt)) {
          _tmpLocal_applied_at = null;
        } else {
          _tmpLocal_applied_at = _cursorResult.getLong(_cursorIndexOfLocalAppliedAt);
        }
        _item.setLocal_applied_at(_tmpLocal_applied_at);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup follows the same order as the other readers: close the cursor, then return the
      // query to the pool.
      _cursorResult.close();
      _statement.release();
    }
  }

  // Returns the customer's fittings whose fitting_type is the literal 'pro' and whose
  // local_applied_at is NULL. Example: three 'pro' fittings on the customer's devices with
  // local_applied_at NULL, NULL and 500 return the first two. A 'pro' fitting whose device_id is
  // NULL is not included.
  @Override
  public List<Fitting> findUnappliedProFittings(final long customerId) {
    // The type is fixed in the SQL text rather than bound, so the customer id is the only
    // argument. IS NULL is used because = NULL would never match.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM fittings where device_id in (SELECT id from devices where customer_id = ?) AND local_applied_at is null AND fitting_type = 'pro'", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, customerId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursorResult = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "localId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "device_id");
      final int _cursorIndexOfFittingType = CursorUtil.getColumnIndexOrThrow(_cursorResult, "fitting_type");
      final int _cursorIndexOfHearingTestsResultId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "hearing_tests_result_id");
      final int _cursorIndexOfParentFittingId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "parent_fitting_id");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "session_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursorResult, "status");
      final int _cursorIndexOfFit = CursorUtil.getColumnIndexOrThrow(_cursorResult, "fit");
      final int _cursorIndexOfAdjustedFit = CursorUtil.getColumnIndexOrThrow(_cursorResult, "adjusted_fit");
      final int _cursorIndexOfAdjustmentComments = CursorUtil.getColumnIndexOrThrow(_cursorResult, "adjustment_comments");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "created_at");
      final int _cursorIndexOfIsReset = CursorUtil.getColumnIndexOrThrow(_cursorResult, "is_reset");
      final int _cursorIndexOfLocalCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "local_created_at");
      final int _cursorIndexOfLocalModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "local_modified_at");
      final int _cursorIndexOfLocalAppliedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "local_applied_at");
      final List<Fitting> _result = new ArrayList<Fitting>(_cursorResult.getCount());
      while (_cursorResult.moveToNext()) {
        final Fitting _item;
        _item = new Fitting();
        final long _tmpLocal_id;
        _tmpLocal_id = _cursorResult.getLong(_cursorIndexOfLocalId);
        _item.setLocal_id(_tmpLocal_id);
        final Long _tmpId;
        if (_cursorResult.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursorResult.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Long _tmpDevice_id;
        if (_cursorResult.isNull(_cursorIndexOfDeviceId)) {
          _tmpDevice_id = null;
        } else {
          _tmpDevice_id = _cursorResult.getLong(_cursorIndexOfDeviceId);
        }
        _item.setDevice_id(_tmpDevice_id);
        final String _tmpFitting_type;
        if (_cursorResult.isNull(_cursorIndexOfFittingType)) {
          _tmpFitting_type = null;
        } else {
          _tmpFitting_type = _cursorResult.getString(_cursorIndexOfFittingType);
        }
        _item.setFitting_type(_tmpFitting_type);
        final String _tmpHearing_tests_result_id;
        if (_cursorResult.isNull(_cursorIndexOfHearingTestsResultId)) {
          _tmpHearing_tests_result_id = null;
        } else {
          _tmpHearing_tests_result_id = _cursorResult.getString(_cursorIndexOfHearingTestsResultId);
        }
        _item.setHearing_tests_result_id(_tmpHearing_tests_result_id);
        final Long _tmpParent_fitting_id;
        if (_cursorResult.isNull(_cursorIndexOfParentFittingId)) {
          _tmpParent_fitting_id = null;
        } else {
          _tmpParent_fitting_id = _cursorResult.getLong(_cursorIndexOfParentFittingId);
        }
        _item.setParent_fitting_id(_tmpParent_fitting_id);
        final String _tmpSession_id;
        if (_cursorResult.isNull(_cursorIndexOfSessionId)) {
          _tmpSession_id = null;
        } else {
          _tmpSession_id = _cursorResult.getString(_cursorIndexOfSessionId);
        }
        _item.setSession_id(_tmpSession_id);
        final String _tmpStatus;
        if (_cursorResult.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursorResult.getString(_cursorIndexOfStatus);
        }
        _item.setStatus(_tmpStatus);
        final String _tmpFit;
        if (_cursorResult.isNull(_cursorIndexOfFit)) {
          _tmpFit = null;
        } else {
          _tmpFit = _cursorResult.getString(_cursorIndexOfFit);
        }
        _item.setFit(_tmpFit);
        final String _tmpAdjusted_fit;
        if (_cursorResult.isNull(_cursorIndexOfAdjustedFit)) {
          _tmpAdjusted_fit = null;
        } else {
          _tmpAdjusted_fit = _cursorResult.getString(_cursorIndexOfAdjustedFit);
        }
        _item.setAdjusted_fit(_tmpAdjusted_fit);
        final String _tmpAdjustment_comments;
        if (_cursorResult.isNull(_cursorIndexOfAdjustmentComments)) {
          _tmpAdjustment_comments = null;
        } else {
          _tmpAdjustment_comments = _cursorResult.getString(_cursorIndexOfAdjustmentComments);
        }
        _item.setAdjustment_comments(_tmpAdjustment_comments);
        final String _tmpCreated_at;
        if (_cursorResult.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreated_at = null;
        } else {
          _tmpCreated_at = _cursorResult.getString(_cursorIndexOfCreatedAt);
        }
        _item.setCreated_at(_tmpCreated_at);
        final Boolean _tmpIs_reset;
        final Integer _tmp;
        if (_cursorResult.isNull(_cursorIndexOfIsReset)) {
          _tmp = null;
        } else {
          _tmp = _cursorResult.getInt(_cursorIndexOfIsReset);
        }
        _tmpIs_reset = _tmp == null ? null : _tmp != 0;
        _item.setReset(_tmpIs_reset);
        final Long _tmpLocal_created_at;
        if (_cursorResult.isNull(_cursorIndexOfLocalCreatedAt)) {
          _tmpLocal_created_at = null;
        } else {
          _tmpLocal_created_at = _cursorResult.getLong(_cursorIndexOfLocalCreatedAt);
        }
        _item.setLocal_created_at(_tmpLocal_created_at);
        final Long _tmpLocal_modified_at;
        if (_cursorResult.isNull(_cursorIndexOfLocalModifiedAt)) {
          _tmpLocal_modified_at = null;
        } else {
          _tmpLocal_modified_at = _cursorResult.getLong(_cursorIndexOfLocalModifiedAt);
        }
        _item.setLocal_modified_at(_tmpLocal_modified_at);
        final Long _tmpLocal_applied_at;
        if (_cursorResult.isNull(_cursorIndexOfLocalAppliedAt)) {
          _tmpLocal_applied_at = null;
        } else {
          _tmpLocal_applied_at = _cursorResult.getLong(_cursorIndexOfLocalAppliedAt);
        }
        _item.setLocal_applied_at(_tmpLocal_applied_at);
        _result.add(_item);
      }
      // An empty list, not null, comes back when no fitting qualifies.
      return _result;
    } finally {
      _cursorResult.close();
      _statement.release();
    }
  }

  // Looks up one fitting by device and type. With several matches, LIMIT 1 without ORDER BY
  // returns one of them with no fixed choice. A null fittingType matches nothing, so null is then
  // returned.
  @Override
  public Fitting findByDeviceIdAndType(final long deviceId, final String fittingType) {
    // Here the device id is placeholder 1 and the type placeholder 2, the same order as the
    // parameters. This differs from deleteByDeviceAndType and findByCustomerAndType.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM fittings WHERE device_id = ? and fitting_type = ? LIMIT 1", 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    _argIndex = 2;
    if (fittingType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fittingType);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursorResult = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "localId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "device_id");
      final int _cursorIndexOfFittingType = CursorUtil.getColumnIndexOrThrow(_cursorResult, "fitting_type");
      final int _cursorIndexOfHearingTestsResultId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "hearing_tests_result_id");
      final int _cursorIndexOfParentFittingId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "parent_fitting_id");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "session_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursorResult, "status");
      final int _cursorIndexOfFit = CursorUtil.getColumnIndexOrThrow(_cursorResult, "fit");
      final int _cursorIndexOfAdjustedFit = CursorUtil.getColumnIndexOrThrow(_cursorResult, "adjusted_fit");
      final int _cursorIndexOfAdjustmentComments = CursorUtil.getColumnIndexOrThrow(_cursorResult, "adjustment_comments");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "created_at");
      final int _cursorIndexOfIsReset = CursorUtil.getColumnIndexOrThrow(_cursorResult, "is_reset");
      final int _cursorIndexOfLocalCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "local_created_at");
      final int _cursorIndexOfLocalModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "local_modified_at");
      final int _cursorIndexOfLocalAppliedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "local_applied_at");
      final Fitting _result;
      if (_cursorResult.moveToFirst()) {
        _result = new Fitting();
        final long _tmpLocal_id;
        _tmpLocal_id = _cursorResult.getLong(_cursorIndexOfLocalId);
        _result.setLocal_id(_tmpLocal_id);
        final Long _tmpId;
        if (_cursorResult.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursorResult.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final Long _tmpDevice_id;
        if (_cursorResult.isNull(_cursorIndexOfDeviceId)) {
          _tmpDevice_id = null;
        } else {
          _tmpDevice_id = _cursorResult.getLong(_cursorIndexOfDeviceId);
        }
        _result.setDevice_id(_tmpDevice_id);
        final String _tmpFitting_type;
        if (_cursorResult.isNull(_cursorIndexOfFittingType)) {
          _tmpFitting_type = null;
        } else {
          _tmpFitting_type = _cursorResult.getString(_cursorIndexOfFittingType);
        }
        _result.setFitting_type(_tmpFitting_type);
        final String _tmpHearing_tests_result_id;
        if (_cursorResult.isNull(_cursorIndexOfHearingTestsResultId)) {
          _tmpHearing_tests_result_id = null;
        } else {
          _tmpHearing_tests_result_id = _cursorResult.getString(_cursorIndexOfHearingTestsResultId);
        }
        _result.setHearing_tests_result_id(_tmpHearing_tests_result_id);
        final Long _tmpParent_fitting_id;
        if (_cursorResult.isNull(_cursorIndexOfParentFittingId)) {
          _tmpParent_fitting_id = null;
        } else {
          _tmpParent_fitting_id = _cursorResult.getLong(_cursorIndexOfParentFittingId);
        }
        _result.setParent_fitting_id(_tmpParent_fitting_id);
        final String _tmpSession_id;
        if (_cursorResult.isNull(_cursorIndexOfSessionId)) {
          _tmpSession_id = null;
        } else {
          _tmpSession_id = _cursorResult.getString(_cursorIndexOfSessionId);
        }
        _result.setSession_id(_tmpSession_id);
        final String _tmpStatus;
        if (_cursorResult.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursorResult.getString(_cursorIndexOfStatus);
        }
        _result.setStatus(_tmpStatus);
        final String _tmpFit;
        if (_cursorResult.isNull(_cursorIndexOfFit)) {
          _tmpFit = null;
        } else {
          _tmpFit = _cursorResult.getString(_cursorIndexOfFit);
        }
        _result.setFit(_tmpFit);
        final String _tmpAdjusted_fit;
        if (_cursorResult.isNull(_cursorIndexOfAdjustedFit)) {
          _tmpAdjusted_fit = null;
        } else {
          _tmpAdjusted_fit = _cursorResult.getString(_cursorIndexOfAdjustedFit);
        }
        _result.setAdjusted_fit(_tmpAdjusted_fit);
        final String _tmpAdjustment_comments;
        if (_cursorResult.isNull(_cursorIndexOfAdjustmentComments)) {
          _tmpAdjustment_comments = null;
        } else {
          _tmpAdjustment_comments = _cursorResult.getString(_cursorIndexOfAdjustmentComments);
        }
        _result.setAdjustment_comments(_tmpAdjustment_comments);
        final String _tmpCreated_at;
        if (_cursorResult.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreated_at = null;
        } else {
          _tmpCreated_at = _cursorResult.getString(_cursorIndexOfCreatedAt);
        }
        _result.setCreated_at(_tmpCreated_at);
        final Boolean _tmpIs_reset;
        final Integer _tmp;
        if (_cursorResult.isNull(_cursorIndexOfIsReset)) {
          _tmp = null;
        } else {
          _tmp = _cursorResult.getInt(_cursorIndexOfIsReset);
        }
        _tmpIs_reset = _tmp == null ? null : _tmp != 0;
        _result.setReset(_tmpIs_reset);
        final Long _tmpLocal_created_at;
        if (_cursorResult.isNull(_cursorIndexOfLocalCreatedAt)) {
          _tmpLocal_created_at = null;
        } else {
          _tmpLocal_created_at = _cursorResult.getLong(_cursorIndexOfLocalCreatedAt);
        }
        _result.setLocal_created_at(_tmpLocal_created_at);
        final Long _tmpLocal_modified_at;
        if (_cursorResult.isNull(_cursorIndexOfLocalModifiedAt)) {
          _tmpLocal_modified_at = null;
        } else {
          _tmpLocal_modified_at = _cursorResult.getLong(_cursorIndexOfLocalModifiedAt);
        }
        _result.setLocal_modified_at(_tmpLocal_modified_at);
        final Long _tmpLocal_applied_at;
        if (_cursorResult.isNull(_cursorIndexOfLocalAppliedAt)) {
          _tmpLocal_applied_at = null;
        } else {
          _tmpLocal_applied_at = _cursorResult.getLong(_cursorIndexOfLocalAppliedAt);
        }
        _result.setLocal_applied_at(_tmpLocal_applied_at);
      } else {
        // No fitting of this type exists on this device.
        _result = null;
      }
      return _result;
    } finally {
      _cursorResult.close();
      _statement.release();
    }
  }

  // Returns the fitting on the device with the largest local_created_at, or null when the device
  // has no fittings.
  @Override
  public Fitting findMostRecentByDevice(final long deviceId) {
    // SQLite sorts NULL before any number in ascending order, so with DESC, rows whose
    // local_created_at is NULL come last and are returned only when no row has a value. Example:
    // values 100, 250 and NULL give the 250 row. Ties between equal values have no fixed winner.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM fittings WHERE device_id = ? ORDER BY local_created_at DESC LIMIT 1", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursorResult = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "localId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "device_id");
      final int _cursorIndexOfFittingType = CursorUtil.getColumnIndexOrThrow(_cursorResult, "fitting_type");
      final int _cursorIndexOfHearingTestsResultId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "hearing_tests_result_id");
      final int _cursorIndexOfParentFittingId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "parent_fitting_id");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "session_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursorResult, "status");
      final int _cursorIndexOfFit = CursorUtil.getColumnIndexOrThrow(_cursorResult, "fit");
      final int _cursorIndexOfAdjustedFit = CursorUtil.getColumnIndexOrThrow(_cursorResult, "adjusted_fit");
      final int _cursorIndexOfAdjustmentComments = CursorUtil.getColumnIndexOrThrow(_cursorResult, "adjustment_comments");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "created_at");
      final int _cursorIndexOfIsReset = CursorUtil.getColumnIndexOrThrow(_cursorResult, "is_reset");
      final int _cursorIndexOfLocalCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "local_created_at");
      final int _cursorIndexOfLocalModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "local_modified_at");
      final int _cursorIndexOfLocalAppliedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "local_applied_at");
      final Fitting _result;
      // moveToFirst lands on the highest-sorted row. LIMIT 1 means no other row is in the cursor.
      if (_cursorResult.moveToFirst()) {
        _result = new Fitting();
        final long _tmpLocal_id;
        _tmpLocal_id = _cursorResult.getLong(_cursorIndexOfLocalId);
        _result.setLocal_id(_tmpLocal_id);
        final Long _tmpId;
        if (_cursorResult.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursorResult.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final Long _tmpDevice_id;
        if (_cursorResult.isNull(_cursorIndexOfDeviceId)) {
          _tmpDevice_id = null;
        } else {
          _tmpDevice_id = _cursorResult.getLong(_cursorIndexOfDeviceId);
        }
        _result.setDevice_id(_tmpDevice_id);
        final String _tmpFitting_type;
        if (_cursorResult.isNull(_cursorIndexOfFittingType)) {
          _tmpFitting_type = null;
        } else {
          _tmpFitting_type = _cursorResult.getString(_cursorIndexOfFittingType);
        }
        _result.setFitting_type(_tmpFitting_type);
        final String _tmpHearing_tests_result_id;
        if (_cursorResult.isNull(_cursorIndexOfHearingTestsResultId)) {
          _tmpHearing_tests_result_id = null;
        } else {
          _tmpHearing_tests_result_id = _cursorResult.getString(_cursorIndexOfHearingTestsResultId);
        }
        _result.setHearing_tests_result_id(_tmpHearing_tests_result_id);
        final Long _tmpParent_fitting_id;
        if (_cursorResult.isNull(_cursorIndexOfParentFittingId)) {
          _tmpParent_fitting_id = null;
        } else {
          _tmpParent_fitting_id = _cursorResult.getLong(_cursorIndexOfParentFittingId);
        }
        _result.setParent_fitting_id(_tmpParent_fitting_id);
        final String _tmpSession_id;
        if (_cursorResult.isNull(_cursorIndexOfSessionId)) {
          _tmpSession_id = null;
        } else {
          _tmpSession_id = _cursorResult.getString(_cursorIndexOfSessionId);
        }
        _result.setSession_id(_tmpSession_id);
        final String _tmpStatus;
        if (_cursorResult.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursorResult.getString(_cursorIndexOfStatus);
        }
        _result.setStatus(_tmpStatus);
        final String _tmpFit;
        if (_cursorResult.isNull(_cursorIndexOfFit)) {
          _tmpFit = null;
        } else {
          _tmpFit = _cursorResult.getString(_cursorIndexOfFit);
        }
        _result.setFit(_tmpFit);
        final String _tmpAdjusted_fit;
        if (_cursorResult.isNull(_cursorIndexOfAdjustedFit)) {
          _tmpAdjusted_fit = null;
        } else {
          _tmpAdjusted_fit = _cursorResult.getString(_cursorIndexOfAdjustedFit);
        }
        _result.setAdjusted_fit(_tmpAdjusted_fit);
        final String _tmpAdjustment_comments;
        if (_cursorResult.isNull(_cursorIndexOfAdjustmentComments)) {
          _tmpAdjustment_comments = null;
        } else {
          _tmpAdjustment_comments = _cursorResult.getString(_cursorIndexOfAdjustmentComments);
        }
        _result.setAdjustment_comments(_tmpAdjustment_comments);
        final String _tmpCreated_at;
        if (_cursorResult.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreated_at = null;
        } else {
          _tmpCreated_at = _cursorResult.getString(_cursorIndexOfCreatedAt);
        }
        _result.setCreated_at(_tmpCreated_at);
        final Boolean _tmpIs_reset;
        final Integer _tmp;
        if (_cursorResult.isNull(_cursorIndexOfIsReset)) {
          _tmp = null;
        } else {
          _tmp = _cursorResult.getInt(_cursorIndexOfIsReset);
        }
        _tmpIs_reset = _tmp == null ? null : _tmp != 0;
        _result.setReset(_tmpIs_reset);
        final Long _tmpLocal_created_at;
        if (_cursorResult.isNull(_cursorIndexOfLocalCreatedAt)) {
          _tmpLocal_created_at = null;
        } else {
          _tmpLocal_created_at = _cursorResult.getLong(_cursorIndexOfLocalCreatedAt);
        }
        _result.setLocal_created_at(_tmpLocal_created_at);
        final Long _tmpLocal_modified_at;
        if (_cursorResult.isNull(_cursorIndexOfLocalModifiedAt)) {
          _tmpLocal_modified_at = null;
        } else {
          _tmpLocal_modified_at = _cursorResult.getLong(_cursorIndexOfLocalModifiedAt);
        }
        _result.setLocal_modified_at(_tmpLocal_modified_at);
        final Long _tmpLocal_applied_at;
        if (_cursorResult.isNull(_cursorIndexOfLocalAppliedAt)) {
          _tmpLocal_applied_at = null;
        } else {
          _tmpLocal_applied_at = _cursorResult.getLong(_cursorIndexOfLocalAppliedAt);
        }
        _result.setLocal_applied_at(_tmpLocal_applied_at);
      } else {
        // No fitting references this device.
        _result = null;
      }
      return _result;
    } finally {
      _cursorResult.close();
      _statement.release();
    }
  }

  // Returns every row of fittings in no guaranteed order. An empty table gives an empty list.
  @Override
  public List<Fitting> getAll() {
    // The argument count is 0 because the SQL has no placeholders, so nothing is bound before the
    // query runs.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM fittings", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursorResult = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "localId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "device_id");
      final int _cursorIndexOfFittingType = CursorUtil.getColumnIndexOrThrow(_cursorResult, "fitting_type");
      final int _cursorIndexOfHearingTestsResultId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "hearing_tests_result_id");
      final int _cursorIndexOfParentFittingId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "parent_fitting_id");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursorResult, "session_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursorResult, "status");
      final int _cursorIndexOfFit = CursorUtil.getColumnIndexOrThrow(_cursorResult, "fit");
      final int _cursorIndexOfAdjustedFit = CursorUtil.getColumnIndexOrThrow(_cursorResult, "adjusted_fit");
      final int _cursorIndexOfAdjustmentComments = CursorUtil.getColumnIndexOrThrow(_cursorResult, "adjustment_comments");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "created_at");
      final int _cursorIndexOfIsReset = CursorUtil.getColumnIndexOrThrow(_cursorResult, "is_reset");
      final int _cursorIndexOfLocalCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "local_created_at");
      final int _cursorIndexOfLocalModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "local_modified_at");
      final int _cursorIndexOfLocalAppliedAt = CursorUtil.getColumnIndexOrThrow(_cursorResult, "local_applied_at");
      // Capacity is set to the full row count, and every row becomes a Fitting held in memory at
      // once, so the whole table is materialised by one call.
      final List<Fitting> _result = new ArrayList<Fitting>(_cursorResult.getCount());
      while (_cursorResult.moveToNext()) {
        final Fitting _item;
        _item = new Fitting();
        final long _tmpLocal_id;
        _tmpLocal_id = _cursorResult.getLong(_cursorIndexOfLocalId);
        _item.setLocal_id(_tmpLocal_id);
        final Long _tmpId;
        if (_cursorResult.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursorResult.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Long _tmpDevice_id;
        if (_cursorResult.isNull(_cursorIndexOfDeviceId)) {
          _tmpDevice_id = null;
        } else {
          _tmpDevice_id = _cursorResult.getLong(_cursorIndexOfDeviceId);
        }
        _item.setDevice_id(_tmpDevice_id);
        final String _tmpFitting_type;
        if (_cursorResult.isNull(_cursorIndexOfFittingType)) {
          _tmpFitting_type = null;
        } else {
          _tmpFitting_type = _cursorResult.getString(_cursorIndexOfFittingType);
        }
        _item.setFitting_type(_tmpFitting_type);
        final String _tmpHearing_tests_result_id;
        if (_cursorResult.isNull(_cursorIndexOfHearingTestsResultId)) {
          _tmpHearing_tests_result_id = null;
        } else {
          _tmpHearing_tests_result_id = _cursorResult.getString(_cursorIndexOfHearingTestsResultId);
        }
        _item.setHearing_tests_result_id(_tmpHearing_tests_result_id);
        final Long _tmpParent_fitting_id;
        if (_cursorResult.isNull(_cursorIndexOfParentFittingId)) {
          _tmpParent_fitting_id = null;
        } else {
          _tmpParent_fitting_id = _cursorResult.getLong(_cursorIndexOfParentFittingId);
        }
        _item.setParent_fitting_id(_tmpParent_fitting_id);
        final String _tmpSession_id;
        if (_cursorResult.isNull(_cursorIndexOfSessionId)) {
          _tmpSession_id = null;
        } else {
          _tmpSession_id = _cursorResult.getString(_cursorIndexOfSessionId);
        }
        _item.setSession_id(_tmpSession_id);
        final String _tmpStatus;
        if (_cursorResult.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursorResult.getString(_cursorIndexOfStatus);
        }
        _item.setStatus(_tmpStatus);
        final String _tmpFit;
        if (_cursorResult.isNull(_cursorIndexOfFit)) {
          _tmpFit = null;
        } else {
          _tmpFit = _cursorResult.getString(_cursorIndexOfFit);
        }
        _item.setFit(_tmpFit);
        final String _tmpAdjusted_fit;
        if (_cursorResult.isNull(_cursorIndexOfAdjustedFit)) {
          _tmpAdjusted_fit = null;
        } else {
          _tmpAdjusted_fit = _cursorResult.getString(_cursorIndexOfAdjustedFit);
        }
        _item.setAdjusted_fit(_tmpAdjusted_fit);
        final String _tmpAdjustment_comments;
        if (_cursorResult.isNull(_cursorIndexOfAdjustmentComments)) {
          _tmpAdjustment_comments = null;
        } else {
          _tmpAdjustment_comments = _cursorResult.getString(_cursorIndexOfAdjustmentComments);
        }
        _item.setAdjustment_comments(_tmpAdjustment_comments);
        final String _tmpCreated_at;
        if (_cursorResult.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreated_at = null;
        } else {
          _tmpCreated_at = _cursorResult.getString(_cursorIndexOfCreatedAt);
        }
        _item.setCreated_at(_tmpCreated_at);
        final Boolean _tmpIs_reset;
        final Integer _tmp;
        if (_cursorResult.isNull(_cursorIndexOfIsReset)) {
          _tmp = null;
        } else {
          _tmp = _cursorResult.getInt(_cursorIndexOfIsReset);
        }
        _tmpIs_reset = _tmp == null ? null : _tmp != 0;
        _item.setReset(_tmpIs_reset);
        final Long _tmpLocal_created_at;
        if (_cursorResult.isNull(_cursorIndexOfLocalCreatedAt)) {
          _tmpLocal_created_at = null;
        } else {
          _tmpLocal_created_at = _cursorResult.getLong(_cursorIndexOfLocalCreatedAt);
        }
        _item.setLocal_created_at(_tmpLocal_created_at);
        final Long _tmpLocal_modified_at;
        if (_cursorResult.isNull(_cursorIndexOfLocalModifiedAt)) {
          _tmpLocal_modified_at = null;
        } else {
          _tmpLocal_modified_at = _cursorResult.getLong(_cursorIndexOfLocalModifiedAt);
        }
        _item.setLocal_modified_at(_tmpLocal_modified_at);
        final Long _tmpLocal_applied_at;
        if (_cursorResult.isNull(_cursorIndexOfLocalAppliedAt)) {
          _tmpLocal_applied_at = null;
        } else {
          _tmpLocal_applied_at = _cursorResult.getLong(_cursorIndexOfLocalAppliedAt);
        }
        _item.setLocal_applied_at(_tmpLocal_applied_at);
        _result.add(_item);
      }
      // The list is returned only after the loop has drained the cursor. The finally block then
      // closes the cursor and releases the query.
      return _result;
    } finally {
      _cursorResult.close();
      _statement.release();
    }
  }

  // This DAO needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    // Collections.emptyList returns a shared immutable list, so callers must not add to it.
    return Collections.emptyList();
  }
}
