/*
 * Stores Device records in the SQLite table devices through Room and reads them back, mapping
 * sixteen columns to and from Device objects. The constructor builds three entity adapters and two
 * shared statements once, and the write methods reuse them. Each write method opens a transaction,
 * marks it successful only after its statement returns, and ends it in a finally block, so an
 * exception rolls the change back. Each read binds its arguments into a pooled RoomSQLiteQuery,
 * finds column positions by name and turns each row into a Device. One DeviceJsonConverter turns
 * the metadata, capabilities and device_info columns into text on writes and parses them on reads.
 */
package app.database.dao;

import android.database.Cursor;

import com.lorlerio.core.database.dao.DeviceDao;
import com.lorlerio.core.model.devices.Device;
import com.lorlerio.core.model.devices.Metadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.devices.convert.DeviceJsonConverter;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements DeviceDao on a RoomDatabase supplied by the caller. Every database method first calls
 * assertNotSuspendingTransaction, so that check comes before any statement runs. The instance
 * holds only statement helpers and the converter, never row data, so all Device state lives in the
 * table.
 */
public final class DeviceDaoImpl implements DeviceDao {

  /**
   * Database handle shared by every adapter and statement below. It also supplies the
   * beginTransaction, setTransactionSuccessful and endTransaction calls that each write method
   * makes in that order.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT for one Device. insert() uses it to execute the statement and get
   * the new row id back.
   */
  private final EntityInsertionAdapter insertAdapter;

  /**
   * Deletes one row chosen only by the Device's local_id. Every other field of the passed Device
   * is ignored when the row is picked.
   */
  private final EntityDeletionOrUpdateAdapter deleteAdapter;

  /**
   * Rewrites every column of the row whose local_id matches the Device. It binds seventeen
   * parameters, and the last one is the WHERE key.
   */
  private final EntityDeletionOrUpdateAdapter updateAdapter;

  /**
   * Reusable DELETE filtered by device_type and customer_id. acquire hands out the cached compiled
   * statement when it is free and a newly compiled one otherwise, so release must receive the same
   * object that acquire returned.
   */
  private final SharedSQLiteStatement deleteByCustomerStatement;

  /**
   * Reusable DELETE with no WHERE clause, so executing it empties the devices table.
   */
  private final SharedSQLiteStatement clearStatement;

  /**
   * Shared by the insert and update binders and by every read method. Because of this, text
   * written to the three JSON-backed columns is parsed back by the same converter instance.
   */
  private final DeviceJsonConverter __deviceJsonConverter = new DeviceJsonConverter();

  /**
   * Only builds the helpers, and no SQL runs here. Each helper's createQuery text is compiled when
   * the helper is first acquired, not during construction.
   */
  public DeviceDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // local_id 0 is written as NULL so SQLite assigns a new row id
    this.insertAdapter = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // The order of this column list sets the parameter numbers that bindInsert must use.
        // Position 1 is local_id, 8 is metadata, 14 is capabilities and 16 is device_info, so
        // reordering either side without the other stores values in the wrong columns. Under OR
        // ABORT a constraint conflict makes the statement throw, and insert() then rolls back its
        // transaction.
        return "INSERT OR ABORT INTO `devices` (`local_id`,`id`,`device_id`,`device_type`,`model`,`name`,`product`,`metadata`,`hardware_version`,`serial_number`,`software_version`,`supplier`,`push_notification_token`,`capabilities`,`customer_id`,`device_info`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Object entity) {
        // The adapter receives an untyped entity. The cast relies on only Device instances
        // reaching this adapter, which holds because insert() accepts only a Device.
        bindInsert(statement, (Device) entity);
      }

      // Binds all sixteen fields by position. Each nullable field gets bindNull when it is absent,
      // so a missing value is stored as SQL NULL rather than as zero or an empty string.
      public void bindInsert(SupportSQLiteStatement statement, Device entity) {
        // local_id is a primitive, so it has no null branch and is bound as a number every time. A
        // caller who wants a new row gets one by passing 0.
        statement.bindLong(1, entity.getLocal_id());
        // id and customer_id are boxed Long values and the only nullable numbers here. They go
        // through bindLong, while the text fields use bindString.
        if (entity.getId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getId());
        }
        if (entity.getDevice_id() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDevice_id());
        }
        if (entity.getDevice_type() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDevice_type());
        }
        if (entity.getModel() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getModel());
        }
        if (entity.getName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getName());
        }
        if (entity.getProduct() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getProduct());
        }
        // The Metadata object is turned into text by the converter before binding. If the
        // converter returns null, the column is stored as NULL.
        final String _tmpMetadata = __deviceJsonConverter.serializeMetadata(entity.getMetadata());
        if (_tmpMetadata == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmpMetadata);
        }
        if (entity.getHardware_version() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getHardware_version());
        }
        if (entity.getSerial_number() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getSerial_number());
        }
        if (entity.getSoftware_version() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getSoftware_version());
        }
        if (entity.getSupplier() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getSupplier());
        }
        if (entity.getPush_notification_token() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getPush_notification_token());
        }
        // The whole capabilities list is stored as a single text value produced by the converter.
        // A null result from the converter becomes NULL.
        final String _tmpCapabilities = __deviceJsonConverter.serializeCapabilities(entity.getCapabilities());
        if (_tmpCapabilities == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, _tmpCapabilities);
        }
        // customer_id stays NULL when absent. Such a row never matches the customer-scoped reads
        // below, because customer_id = ? is not true for a NULL column.
        if (entity.getCustomer_id() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getCustomer_id());
        }
        // device_info is written in the same statement as the other fields. On reads it is
        // attached after construction through setDevice_info instead of through the constructor.
        final String _tmpDevice_info = __deviceJsonConverter.serializeDeviceInfo(entity.getDevice_info());
        if (_tmpDevice_info == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, _tmpDevice_info);
        }
      }
    };
    // Matches on local_id alone. Deleting a Device whose local_id is not in the table changes
    // nothing and raises no error.
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `devices` WHERE `local_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Object entity) {
        bindDelete(statement, (Device) entity);
      }

      // Binds the single WHERE parameter. None of the Device's other fields play any part in
      // choosing which row is removed.
      public void bindDelete(SupportSQLiteStatement statement, Device entity) {
        statement.bindLong(1, entity.getLocal_id());
      }
    };
    // Uses UPDATE OR ABORT, so a constraint conflict during the rewrite throws, and update() then
    // rolls back every Device in the batch.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // The SET list repeats the insert column order, so parameters 1 to 16 line up with the
        // insert binding, and parameter 17 is the WHERE key. The same number fills positions 1 and
        // 17, so local_id is set to its own value and the row's key does not change.
        return "UPDATE OR ABORT `devices` SET `local_id` = ?,`id` = ?,`device_id` = ?,`device_type` = ?,`model` = ?,`name` = ?,`product` = ?,`metadata` = ?,`hardware_version` = ?,`serial_number` = ?,`software_version` = ?,`supplier` = ?,`push_notification_token` = ?,`capabilities` = ?,`customer_id` = ?,`device_info` = ? WHERE `local_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Object entity) {
        bindUpdate(statement, (Device) entity);
      }

      // Mirrors the insert binding for parameters 1 to 16. There is no nullif in this SQL, so a
      // local_id of 0 is bound literally and matches only a row whose local_id is 0.
      public void bindUpdate(SupportSQLiteStatement statement, Device entity) {
        statement.bindLong(1, entity.getLocal_id());
        if (entity.getId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getId());
        }
        if (entity.getDevice_id() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDevice_id());
        }
        if (entity.getDevice_type() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDevice_type());
        }
        if (entity.getModel() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getModel());
        }
        if (entity.getName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getName());
        }
        if (entity.getProduct() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getProduct());
        }
        final String _tmpMetadata = __deviceJsonConverter.serializeMetadata(entity.getMetadata());
        if (_tmpMetadata == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmpMetadata);
        }
        if (entity.getHardware_version() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getHardware_version());
        }
        if (entity.getSerial_number() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getSerial_number());
        }
        if (entity.getSoftware_version() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getSoftware_version());
        }
        if (entity.getSupplier() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getSupplier());
        }
        if (entity.getPush_notification_token() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getPush_notification_token());
        }
        final String _tmpCapabilities = __deviceJsonConverter.serializeCapabilities(entity.getCapabilities());
        if (_tmpCapabilities == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, _tmpCapabilities);
        }
        if (entity.getCustomer_id() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getCustomer_id());
        }
        final String _tmpDevice_info = __deviceJsonConverter.serializeDeviceInfo(entity.getDevice_info());
        if (_tmpDevice_info == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, _tmpDevice_info);
        }
        // The trailing WHERE key. For a Device with local_id 7, positions 1 and 17 are both 7, so
        // only the row with local_id 7 is rewritten and it keeps that key.
        statement.bindLong(17, entity.getLocal_id());
      }
    };
    // Parameter 1 is the type text and parameter 2 is the customer id. deleteByCustomerIdAndType
    // must bind them in that order.
    this.deleteByCustomerStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM devices where device_type =? and customer_id = ?";
        return _query;
      }
    };
    // Takes no parameters, so nothing has to be bound between acquire and execution.
    this.clearStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM devices";
        return _query;
      }
    };
  }

  /**
   * Returns the row id reported by the executed insert. If the insert hits a conflict, the adapter
   * throws, no id is returned and the transaction is rolled back.
   */
  @Override
  public long insert(final Device device) {
    // The check runs before beginTransaction. If it throws, no transaction has been opened, so
    // none is left waiting to be ended.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // __db.setTransactionSuccessful() is reached only when the adapter call returns. If the call throws, z is skipped and
    // the finally step still runs.
    try {
      // insertAndReturnId acquires the shared insert statement, binds the Device through the
      // insert binding, executes it and releases the statement before returning the id.
      final long _result = insertAdapter.insertAndReturnId(device);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on every path. It commits if setTransactionSuccessful was reached above and rolls
      // back otherwise.
      __db.endTransaction();
    }
  }

  /**
   * Rewrites each passed Device's row in array order, all inside one transaction. For example,
   * passing devices with local_id 3 and 8 commits both rows together, and a conflict on 8 also
   * undoes the change to 3. An empty array runs no statement. The adapter's count of changed rows
   * is discarded, so a Device whose local_id matches no row produces no error.
   */
  @Override
  public void update(final Device... device) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // All devices passed in go through one adapter call inside a single try block. If that call
    // throws, __db.setTransactionSuccessful() is skipped for the whole batch.
    try {
      // handleMultiple acquires the update statement once, then rebinds and executes it for each
      // element before releasing it.
      updateAdapter.handleMultiple(device);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the row with this Device's local_id in its own transaction. The number of deleted rows
   * is not reported to the caller.
   */
  @Override
  public void delete(final Device device) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds local_id through the delete binding, executes the shared statement and
      // returns it to the adapter for the next call.
      deleteAdapter.handle(device);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes every row whose device_type equals type and whose customer_id equals customerId. For
   * customerId 12 and type mobile, rows holding (12, mobile) are removed, while rows holding (12,
   * hearing aid) or (13, mobile) stay. A null type is bound as NULL, and because device_type =
   * NULL is never true in SQL, that call deletes nothing.
   */
  @Override
  public void deleteByCustomerIdAndType(final long customerId, final String type) {
    __db.assertNotSuspendingTransaction();
    // Parameters are bound before __db.beginTransaction(). The finally block calls __db.endTransaction() first and then passes
    // _stmt back to deleteByCustomerStatement, even when execution throws.
    final SupportSQLiteStatement _stmt = deleteByCustomerStatement.acquire();
    // Positions follow the query text, with type first and customer second. That is the reverse of
    // this method's parameter order, so swapping the two bind calls would compare a number with
    // device_type.
    int _argIndex = 1;
    if (type == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, type);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, customerId);
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the affected row count, which is dropped here, so the caller
      // cannot tell whether any row matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // release sits in the finally block, after endTransaction. The shared statement is therefore
      // handed back even when execution throws, and the next acquire can reuse it.
      deleteByCustomerStatement.release(_stmt);
    }
  }

  /**
   * Empties the devices table in one transaction. If execution throws, the rollback leaves every
   * row in place. Only the devices table is touched.
   */
  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction starts and released in the finally block. The statement has
    // no parameters, so nothing is bound in between.
    final SupportSQLiteStatement _stmt = clearStatement.acquire();
    __db.beginTransaction();
    try {
      // The returned count of deleted rows is discarded, so an already empty table and a full one
      // look the same to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      clearStatement.release(_stmt);
    }
  }

  /**
   * Reads every row with no filter and no ORDER BY, so the list follows whatever order SQLite
   * returns. An empty table gives an empty list, not null. The read runs without an explicit
   * transaction.
   */
  @Override
  public List<Device> getAll() {
    // A pooled query object with zero bind slots. It must be released after the cursor is closed,
    // and the finally block below does both.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM devices", 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used directly instead of being copied into memory, and null means
    // no cancellation signal is attached. The open cursor therefore has to be closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so the table's physical
      // column order does not matter. A missing column throws here, before any row is read.
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "product");
      final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
      final int _cursorIndexOfHardwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "hardware_version");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
      final int _cursorIndexOfSoftwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "software_version");
      final int _cursorIndexOfSupplier = CursorUtil.getColumnIndexOrThrow(_cursor, "supplier");
      final int _cursorIndexOfPushNotificationToken = CursorUtil.getColumnIndexOrThrow(_cursor, "push_notification_token");
      final int _cursorIndexOfCapabilities = CursorUtil.getColumnIndexOrThrow(_cursor, "capabilities");
      final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_id");
      final int _cursorIndexOfDeviceInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "device_info");
      // getCount sizes the list up front. With 3 rows, the list is created with capacity 3 and
      // filled without growing.
      final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
      // The cursor starts before the first row. An empty result skips the loop, and the empty list
      // is returned.
      while (_cursor.moveToNext()) {
        final Device _item;
        final long _tmpLocal_id;
        // Read with getLong and no null check, matching the primitive local_id field on Device.
        _tmpLocal_id = _cursor.getLong(_cursorIndexOfLocalId);
        final Long _tmpId;
        // Each nullable column is checked with isNull first. This way a stored NULL becomes a Java
        // null instead of 0 or an empty string.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpDevice_id;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDevice_id = null;
        } else {
          _tmpDevice_id = _cursor.getString(_cursorIndexOfDeviceId);
        }
        final String _tmpDevice_type;
        if (_cursor.isNull(_cursorIndexOfDeviceType)) {
          _tmpDevice_type = null;
        } else {
          _tmpDevice_type = _cursor.getString(_cursorIndexOfDeviceType);
        }
        final String _tmpModel;
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _tmpModel = null;
        } else {
          _tmpModel = _cursor.getString(_cursorIndexOfModel);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpProduct;
        if (_cursor.isNull(_cursorIndexOfProduct)) {
          _tmpProduct = null;
        } else {
          _tmpProduct = _cursor.getString(_cursorIndexOfProduct);
        }
        final Metadata _tmpMetadata;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfMetadata)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfMetadata);
        }
        // The raw text, or null when the column is NULL, goes straight to the converter. What the
        // Device receives for a NULL column is whatever parseMetadata returns for null.
        _tmpMetadata = __deviceJsonConverter.parseMetadata(_tmp);
        final String _tmpHardware_version;
        if (_cursor.isNull(_cursorIndexOfHardwareVersion)) {
          _tmpHardware_version = null;
        } else {
          _tmpHardware_version = _cursor.getString(_cursorIndexOfHardwareVersion);
        }
        final String _tmpSerial_number;
        if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
          _tmpSerial_number = null;
        } else {
          _tmpSerial_number = _cursor.getString(_cursorIndexOfSerialNumber);
        }
        final String _tmpSoftware_version;
        if (_cursor.isNull(_cursorIndexOfSoftwareVersion)) {
          _tmpSoftware_version = null;
        } else {
          _tmpSoftware_version = _cursor.getString(_cursorIndexOfSoftwareVersion);
        }
        final String _tmpSupplier;
        if (_cursor.isNull(_cursorIndexOfSupplier)) {
          _tmpSupplier = null;
        } else {
          _tmpSupplier = _cursor.getString(_cursorIndexOfSupplier);
        }
        final String _tmpPush_notification_token;
        if (_cursor.isNull(_cursorIndexOfPushNotificationToken)) {
          _tmpPush_notification_token = null;
        } else {
          _tmpPush_notification_token = _cursor.getString(_cursorIndexOfPushNotificationToken);
        }
        final List _tmpCapabilities;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCapabilities)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCapabilities);
        }
        // The capabilities value comes back as a raw List parsed from the stored text, mirroring
        // how it was written.
        _tmpCapabilities = __deviceJsonConverter.parseCapabilities(_tmp_1);
        final Long _tmpCustomer_id;
        if (_cursor.isNull(_cursorIndexOfCustomerId)) {
          _tmpCustomer_id = null;
        } else {
          _tmpCustomer_id = _cursor.getLong(_cursorIndexOfCustomerId);
        }
        // The constructor takes fifteen values, which are every column except device_info, in
        // column order. That is why device_info is attached afterwards with a setter.
        _item = new Device(_tmpLocal_id,_tmpId,_tmpDevice_id,_tmpDevice_type,_tmpModel,_tmpName,_tmpProduct,_tmpMetadata,_tmpHardware_version,_tmpSerial_number,_tmpSoftware_version,_tmpSupplier,_tmpPush_notification_token,_tmpCapabilities,_tmpCustomer_id);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDeviceInfo)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfDeviceInfo);
        }
        // device_info is parsed and set on the item just built, before the item joins the result
        // list.
        _item.setDevice_info(__deviceJsonConverter.parseDeviceInfo(_tmp_2));
        _result.add(_item);
      }
      // Returns a new, freshly filled ArrayList, so changing it has no effect on the table.
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released. Both happen on every path,
      // including when a column lookup or a parse throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks a row up by the id column, which is separate from local_id and may be NULL. A row whose
   * id is NULL never matches. Returns null when no row matches.
   */
  @Override
  public Device findById(final long id) {
    // With LIMIT 1, if several rows share the same id, only the first row SQLite returns is
    // mapped.
    final String _sql = "SELECT * FROM devices WHERE id = ? LIMIT 1";
    // The second argument declares one bind slot. It must equal the number of question marks in
    // _sql.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "product");
      final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
      final int _cursorIndexOfHardwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "hardware_version");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
      final int _cursorIndexOfSoftwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "software_version");
      final int _cursorIndexOfSupplier = CursorUtil.getColumnIndexOrThrow(_cursor, "supplier");
      final int _cursorIndexOfPushNotificationToken = CursorUtil.getColumnIndexOrThrow(_cursor, "push_notification_token");
      final int _cursorIndexOfCapabilities = CursorUtil.getColumnIndexOrThrow(_cursor, "capabilities");
      final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_id");
      final int _cursorIndexOfDeviceInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "device_info");
      final Device _result;
      // moveToFirst is false for an empty result. That leads to the null return below instead of
      // an exception.
      if (_cursor.moveToFirst()) {
        final Device _tmp;
        final long _tmpLocal_id;
        _tmpLocal_id = _cursor.getLong(_cursorIndexOfLocalId);
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpDevice_id;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDevice_id = null;
        } else {
          _tmpDevice_id = _cursor.getString(_cursorIndexOfDeviceId);
        }
        final String _tmpDevice_type;
        if (_cursor.isNull(_cursorIndexOfDeviceType)) {
          _tmpDevice_type = null;
        } else {
          _tmpDevice_type = _cursor.getString(_cursorIndexOfDeviceType);
        }
        final String _tmpModel;
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _tmpModel = null;
        } else {
          _tmpModel = _cursor.getString(_cursorIndexOfModel);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpProduct;
        if (_cursor.isNull(_cursorIndexOfProduct)) {
          _tmpProduct = null;
        } else {
          _tmpProduct = _cursor.getString(_cursorIndexOfProduct);
        }
        final Metadata _tmpMetadata;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMetadata)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfMetadata);
        }
        _tmpMetadata = __deviceJsonConverter.parseMetadata(_tmp_1);
        final String _tmpHardware_version;
        if (_cursor.isNull(_cursorIndexOfHardwareVersion)) {
          _tmpHardware_version = null;
        } else {
          _tmpHardware_version = _cursor.getString(_cursorIndexOfHardwareVersion);
        }
        final String _tmpSerial_number;
        if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
          _tmpSerial_number = null;
        } else {
          _tmpSerial_number = _cursor.getString(_cursorIndexOfSerialNumber);
        }
        final String _tmpSoftware_version;
        if (_cursor.isNull(_cursorIndexOfSoftwareVersion)) {
          _tmpSoftware_version = null;
        } else {
          _tmpSoftware_version = _cursor.getString(_cursorIndexOfSoftwareVersion);
        }
        final String _tmpSupplier;
        if (_cursor.isNull(_cursorIndexOfSupplier)) {
          _tmpSupplier = null;
        } else {
          _tmpSupplier = _cursor.getString(_cursorIndexOfSupplier);
        }
        final String _tmpPush_notification_token;
        if (_cursor.isNull(_cursorIndexOfPushNotificationToken)) {
          _tmpPush_notification_token = null;
        } else {
          _tmpPush_notification_token = _cursor.getString(_cursorIndexOfPushNotificationToken);
        }
        final List _tmpCapabilities;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCapabilities)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfCapabilities);
        }
        _tmpCapabilities = __deviceJsonConverter.parseCapabilities(_tmp_2);
        final Long _tmpCustomer_id;
        if (_cursor.isNull(_cursorIndexOfCustomerId)) {
          _tmpCustomer_id = null;
        } else {
          _tmpCustomer_id = _cursor.getLong(_cursorIndexOfCustomerId);
        }
        // Builds the Device the same way as the list reads: fifteen constructor arguments, then
        // device_info set separately.
        _tmp = new Device(_tmpLocal_id,_tmpId,_tmpDevice_id,_tmpDevice_type,_tmpModel,_tmpName,_tmpProduct,_tmpMetadata,_tmpHardware_version,_tmpSerial_number,_tmpSoftware_version,_tmpSupplier,_tmpPush_notification_token,_tmpCapabilities,_tmpCustomer_id);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfDeviceInfo)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfDeviceInfo);
        }
        _tmp.setDevice_info(__deviceJsonConverter.parseDeviceInfo(_tmp_3));
        _result = _tmp;
      } else {
        // No row was found. Callers receive null and must handle that case.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Uses the same row mapping as findById but keys on local_id, the column that update and delete
   * also use. Returns null when no row has that local_id.
   */
  @Override
  public Device findByLocalId(final long localId) {
    // Matching on local_id pairs with the delete and update statements. A Device read here and
    // passed back to them targets this same row.
    final String _sql = "SELECT * FROM devices WHERE local_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, localId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "product");
      final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
      final int _cursorIndexOfHardwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "hardware_version");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
      final int _cursorIndexOfSoftwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "software_version");
      final int _cursorIndexOfSupplier = CursorUtil.getColumnIndexOrThrow(_cursor, "supplier");
      final int _cursorIndexOfPushNotificationToken = CursorUtil.getColumnIndexOrThrow(_cursor, "push_notification_token");
      final int _cursorIndexOfCapabilities = CursorUtil.getColumnIndexOrThrow(_cursor, "capabilities");
      final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_id");
      final int _cursorIndexOfDeviceInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "device_info");
      final Device _result;
      // For example, a localId of 0 matches nothing unless a row was stored with that literal
      // value, because inserts turn 0 into NULL before SQLite assigns the key.
      if (_cursor.moveToFirst()) {
        final Device _tmp;
        final long _tmpLocal_id;
        _tmpLocal_id = _cursor.getLong(_cursorIndexOfLocalId);
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpDevice_id;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDevice_id = null;
        } else {
          _tmpDevice_id = _cursor.getString(_cursorIndexOfDeviceId);
        }
        final String _tmpDevice_type;
        if (_cursor.isNull(_cursorIndexOfDeviceType)) {
          _tmpDevice_type = null;
        } else {
          _tmpDevice_type = _cursor.getString(_cursorIndexOfDeviceType);
        }
        final String _tmpModel;
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _tmpModel = null;
        } else {
          _tmpModel = _cursor.getString(_cursorIndexOfModel);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpProduct;
        if (_cursor.isNull(_cursorIndexOfProduct)) {
          _tmpProduct = null;
        } else {
          _tmpProduct = _cursor.getString(_cursorIndexOfProduct);
        }
        final Metadata _tmpMetadata;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMetadata)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfMetadata);
        }
        _tmpMetadata = __deviceJsonConverter.parseMetadata(_tmp_1);
        final String _tmpHardware_version;
        if (_cursor.isNull(_cursorIndexOfHardwareVersion)) {
          _tmpHardware_version = null;
        } else {
          _tmpHardware_version = _cursor.getString(_cursorIndexOfHardwareVersion);
        }
        final String _tmpSerial_number;
        if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
          _tmpSerial_number = null;
        } else {
          _tmpSerial_number = _cursor.getString(_cursorIndexOfSerialNumber);
        }
        final String _tmpSoftware_version;
        if (_cursor.isNull(_cursorIndexOfSoftwareVersion)) {
          _tmpSoftware_version = null;
        } else {
          _tmpSoftware_version = _cursor.getString(_cursorIndexOfSoftwareVersion);
        }
        final String _tmpSupplier;
        if (_cursor.isNull(_cursorIndexOfSupplier)) {
          _tmpSupplier = null;
        } else {
          _tmpSupplier = _cursor.getString(_cursorIndexOfSupplier);
        }
        final String _tmpPush_notification_token;
        if (_cursor.isNull(_cursorIndexOfPushNotificationToken)) {
          _tmpPush_notification_token = null;
        } else {
          _tmpPush_notification_token = _cursor.getString(_cursorIndexOfPushNotificationToken);
        }
        final List _tmpCapabilities;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCapabilities)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfCapabilities);
        }
        _tmpCapabilities = __deviceJsonConverter.parseCapabilities(_tmp_2);
        final Long _tmpCustomer_id;
        if (_cursor.isNull(_cursorIndexOfCustomerId)) {
          _tmpCustomer_id = null;
        } else {
          _tmpCustomer_id = _cursor.getLong(_cursorIndexOfCustomerId);
        }
        _tmp = new Device(_tmpLocal_id,_tmpId,_tmpDevice_id,_tmpDevice_type,_tmpModel,_tmpName,_tmpProduct,_tmpMetadata,_tmpHardware_version,_tmpSerial_number,_tmpSoftware_version,_tmpSupplier,_tmpPush_notification_token,_tmpCapabilities,_tmpCustomer_id);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfDeviceInfo)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfDeviceInfo);
        }
        _tmp.setDevice_info(__deviceJsonConverter.parseDeviceInfo(_tmp_3));
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one row for the customer whose device_type is the text mobile, or null if there is
   * none. The type is written into the SQL as a literal, so only customerId is bound.
   */
  @Override
  public Device findMobileByCustomerId(final long customerId) {
    // If a customer has several mobile rows, LIMIT 1 keeps the first one returned, and no ORDER BY
    // decides which one that is.
    final String _sql = "SELECT * FROM devices WHERE customer_id = ? AND device_type = 'mobile' LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, customerId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "product");
      final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
      final int _cursorIndexOfHardwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "hardware_version");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
      final int _cursorIndexOfSoftwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "software_version");
      final int _cursorIndexOfSupplier = CursorUtil.getColumnIndexOrThrow(_cursor, "supplier");
      final int _cursorIndexOfPushNotificationToken = CursorUtil.getColumnIndexOrThrow(_cursor, "push_notification_token");
      final int _cursorIndexOfCapabilities = CursorUtil.getColumnIndexOrThrow(_cursor, "capabilities");
      final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_id");
      final int _cursorIndexOfDeviceInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "device_info");
      final Device _result;
      if (_cursor.moveToFirst()) {
        final Device _tmp;
        final long _tmpLocal_id;
        _tmpLocal_id = _cursor.getLong(_cursorIndexOfLocalId);
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpDevice_id;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDevice_id = null;
        } else {
          _tmpDevice_id = _cursor.getString(_cursorIndexOfDeviceId);
        }
        final String _tmpDevice_type;
        if (_cursor.isNull(_cursorIndexOfDeviceType)) {
          _tmpDevice_type = null;
        } else {
          _tmpDevice_type = _cursor.getString(_cursorIndexOfDeviceType);
        }
        final String _tmpModel;
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _tmpModel = null;
        } else {
          _tmpModel = _cursor.getString(_cursorIndexOfModel);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpProduct;
        if (_cursor.isNull(_cursorIndexOfProduct)) {
          _tmpProduct = null;
        } else {
          _tmpProduct = _cursor.getString(_cursorIndexOfProduct);
        }
        final Metadata _tmpMetadata;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMetadata)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfMetadata);
        }
        _tmpMetadata = __deviceJsonConverter.parseMetadata(_tmp_1);
        final String _tmpHardware_version;
        if (_cursor.isNull(_cursorIndexOfHardwareVersion)) {
          _tmpHardware_version = null;
        } else {
          _tmpHardware_version = _cursor.getString(_cursorIndexOfHardwareVersion);
        }
        final String _tmpSerial_number;
        if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
          _tmpSerial_number = null;
        } else {
          _tmpSerial_number = _cursor.getString(_cursorIndexOfSerialNumber);
        }
        final String _tmpSoftware_version;
        if (_cursor.isNull(_cursorIndexOfSoftwareVersion)) {
          _tmpSoftware_version = null;
        } else {
          _tmpSoftware_version = _cursor.getString(_cursorIndexOfSoftwareVersion);
        }
        final String _tmpSupplier;
        if (_cursor.isNull(_cursorIndexOfSupplier)) {
          _tmpSupplier = null;
        } else {
          _tmpSupplier = _cursor.getString(_cursorIndexOfSupplier);
        }
        final String _tmpPush_notification_token;
        if (_cursor.isNull(_cursorIndexOfPushNotificationToken)) {
          _tmpPush_notification_token = null;
        } else {
          _tmpPush_notification_token = _cursor.getString(_cursorIndexOfPushNotificationToken);
        }
        final List _tmpCapabilities;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCapabilities)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfCapabilities);
        }
        _tmpCapabilities = __deviceJsonConverter.parseCapabilities(_tmp_2);
        final Long _tmpCustomer_id;
        if (_cursor.isNull(_cursorIndexOfCustomerId)) {
          _tmpCustomer_id = null;
        } else {
          _tmpCustomer_id = _cursor.getLong(_cursorIndexOfCustomerId);
        }
        _tmp = new Device(_tmpLocal_id,_tmpId,_tmpDevice_id,_tmpDevice_type,_tmpModel,_tmpName,_tmpProduct,_tmpMetadata,_tmpHardware_version,_tmpSerial_number,_tmpSoftware_version,_tmpSupplier,_tmpPush_notification_token,_tmpCapabilities,_tmpCustomer_id);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfDeviceInfo)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfDeviceInfo);
        }
        _tmp.setDevice_info(__deviceJsonConverter.parseDeviceInfo(_tmp_3));
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row for the customer whose device_type is the literal text hearing aid. When
   * none match, the list is empty, not null.
   */
  @Override
  public List<Device> findNorveRoByCustomerId(final long customerId) {
    // Unlike findMobileByCustomerId, this query has no LIMIT, so every matching row is mapped.
    final String _sql = "SELECT * FROM devices WHERE customer_id = ? AND device_type = 'hearing aid' ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, customerId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "product");
      final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
      final int _cursorIndexOfHardwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "hardware_version");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
      final int _cursorIndexOfSoftwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "software_version");
      final int _cursorIndexOfSupplier = CursorUtil.getColumnIndexOrThrow(_cursor, "supplier");
      final int _cursorIndexOfPushNotificationToken = CursorUtil.getColumnIndexOrThrow(_cursor, "push_notification_token");
      final int _cursorIndexOfCapabilities = CursorUtil.getColumnIndexOrThrow(_cursor, "capabilities");
      final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_id");
      final int _cursorIndexOfDeviceInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "device_info");
      // The list is presized from the row count. For a customer with 2 hearing aid rows, the
      // capacity is 2.
      final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Device _item;
        final long _tmpLocal_id;
        _tmpLocal_id = _cursor.getLong(_cursorIndexOfLocalId);
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpDevice_id;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDevice_id = null;
        } else {
          _tmpDevice_id = _cursor.getString(_cursorIndexOfDeviceId);
        }
        final String _tmpDevice_type;
        if (_cursor.isNull(_cursorIndexOfDeviceType)) {
          _tmpDevice_type = null;
        } else {
          _tmpDevice_type = _cursor.getString(_cursorIndexOfDeviceType);
        }
        final String _tmpModel;
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _tmpModel = null;
        } else {
          _tmpModel = _cursor.getString(_cursorIndexOfModel);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpProduct;
        if (_cursor.isNull(_cursorIndexOfProduct)) {
          _tmpProduct = null;
        } else {
          _tmpProduct = _cursor.getString(_cursorIndexOfProduct);
        }
        final Metadata _tmpMetadata;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfMetadata)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfMetadata);
        }
        _tmpMetadata = __deviceJsonConverter.parseMetadata(_tmp);
        final String _tmpHardware_version;
        if (_cursor.isNull(_cursorIndexOfHardwareVersion)) {
          _tmpHardware_version = null;
        } else {
          _tmpHardware_version = _cursor.getString(_cursorIndexOfHardwareVersion);
        }
        final String _tmpSerial_number;
        if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
          _tmpSerial_number = null;
        } else {
          _tmpSerial_number = _cursor.getString(_cursorIndexOfSerialNumber);
        }
        final String _tmpSoftware_version;
        if (_cursor.isNull(_cursorIndexOfSoftwareVersion)) {
          _tmpSoftware_version = null;
        } else {
          _tmpSoftware_version = _cursor.getString(_cursorIndexOfSoftwareVersion);
        }
        final String _tmpSupplier;
        if (_cursor.isNull(_cursorIndexOfSupplier)) {
          _tmpSupplier = null;
        } else {
          _tmpSupplier = _cursor.getString(_cursorIndexOfSupplier);
        }
        final String _tmpPush_notification_token;
        if (_cursor.isNull(_cursorIndexOfPushNotificationToken)) {
          _tmpPush_notification_token = null;
        } else {
          _tmpPush_notification_token = _cursor.getString(_cursorIndexOfPushNotificationToken);
        }
        final List _tmpCapabilities;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCapabilities)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCapabilities);
        }
        _tmpCapabilities = __deviceJsonConverter.parseCapabilities(_tmp_1);
        final Long _tmpCustomer_id;
        if (_cursor.isNull(_cursorIndexOfCustomerId)) {
          _tmpCustomer_id = null;
        } else {
          _tmpCustomer_id = _cursor.getLong(_cursorIndexOfCustomerId);
        }
        _item = new Device(_tmpLocal_id,_tmpId,_tmpDevice_id,_tmpDevice_type,_tmpModel,_tmpName,_tmpProduct,_tmpMetadata,_tmpHardware_version,_tmpSerial_number,_tmpSoftware_version,_tmpSupplier,_tmpPush_notification_token,_tmpCapabilities,_tmpCustomer_id);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDeviceInfo)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfDeviceInfo);
        }
        _item.setDevice_info(__deviceJsonConverter.parseDeviceInfo(_tmp_2));
        // Items are added in cursor order, and with no ORDER BY that order is whatever SQLite
        // returns.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the customer's rows of the given type whose id column is still NULL. For customer 4
   * and type mobile, a row with id NULL is returned and a row with id 900 is not. A row drops out
   * of this result once its id is set and written back through update. A null type matches
   * nothing, because device_type = NULL is never true.
   */
  @Override
  public List<Device> findAllUnsynced(final long customerId, final String type) {
    // The query uses id is null rather than id = NULL, because only IS NULL matches NULL values in
    // SQL.
    final String _sql = "SELECT * FROM devices WHERE customer_id = ? AND device_type = ? and id is null ";
    // Two bind slots, customer id at position 1 and type at 2, the same order as the method's
    // parameters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, customerId);
    _argIndex = 2;
    // A null type still fills slot 2 with NULL, so every slot is bound even when that makes the
    // type test fail.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "product");
      final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
      final int _cursorIndexOfHardwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "hardware_version");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
      final int _cursorIndexOfSoftwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "software_version");
      final int _cursorIndexOfSupplier = CursorUtil.getColumnIndexOrThrow(_cursor, "supplier");
      final int _cursorIndexOfPushNotificationToken = CursorUtil.getColumnIndexOrThrow(_cursor, "push_notification_token");
      final int _cursorIndexOfCapabilities = CursorUtil.getColumnIndexOrThrow(_cursor, "capabilities");
      final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_id");
      final int _cursorIndexOfDeviceInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "device_info");
      final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Device _item;
        final long _tmpLocal_id;
        _tmpLocal_id = _cursor.getLong(_cursorIndexOfLocalId);
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpDevice_id;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDevice_id = null;
        } else {
          _tmpDevice_id = _cursor.getString(_cursorIndexOfDeviceId);
        }
        final String _tmpDevice_type;
        if (_cursor.isNull(_cursorIndexOfDeviceType)) {
          _tmpDevice_type = null;
        } else {
          _tmpDevice_type = _cursor.getString(_cursorIndexOfDeviceType);
        }
        final String _tmpModel;
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _tmpModel = null;
        } else {
          _tmpModel = _cursor.getString(_cursorIndexOfModel);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpProduct;
        if (_cursor.isNull(_cursorIndexOfProduct)) {
          _tmpProduct = null;
        } else {
          _tmpProduct = _cursor.getString(_cursorIndexOfProduct);
        }
        final Metadata _tmpMetadata;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfMetadata)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfMetadata);
        }
        _tmpMetadata = __deviceJsonConverter.parseMetadata(_tmp);
        final String _tmpHardware_version;
        if (_cursor.isNull(_cursorIndexOfHardwareVersion)) {
          _tmpHardware_version = null;
        } else {
          _tmpHardware_version = _cursor.getString(_cursorIndexOfHardwareVersion);
        }
        final String _tmpSerial_number;
        if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
          _tmpSerial_number = null;
        } else {
          _tmpSerial_number = _cursor.getString(_cursorIndexOfSerialNumber);
        }
        final String _tmpSoftware_version;
        if (_cursor.isNull(_cursorIndexOfSoftwareVersion)) {
          _tmpSoftware_version = null;
        } else {
          _tmpSoftware_version = _cursor.getString(_cursorIndexOfSoftwareVersion);
        }
        final String _tmpSupplier;
        if (_cursor.isNull(_cursorIndexOfSupplier)) {
          _tmpSupplier = null;
        } else {
          _tmpSupplier = _cursor.getString(_cursorIndexOfSupplier);
        }
        final String _tmpPush_notification_token;
        if (_cursor.isNull(_cursorIndexOfPushNotificationToken)) {
          _tmpPush_notification_token = null;
        } else {
          _tmpPush_notification_token = _cursor.getString(_cursorIndexOfPushNotificationToken);
        }
        final List _tmpCapabilities;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCapabilities)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCapabilities);
        }
        _tmpCapabilities = __deviceJsonConverter.parseCapabilities(_tmp_1);
        final Long _tmpCustomer_id;
        if (_cursor.isNull(_cursorIndexOfCustomerId)) {
          _tmpCustomer_id = null;
        } else {
          _tmpCustomer_id = _cursor.getLong(_cursorIndexOfCustomerId);
        }
        _item = new Device(_tmpLocal_id,_tmpId,_tmpDevice_id,_tmpDevice_type,_tmpModel,_tmpName,_tmpProduct,_tmpMetadata,_tmpHardware_version,_tmpSerial_number,_tmpSoftware_version,_tmpSupplier,_tmpPush_notification_token,_tmpCapabilities,_tmpCustomer_id);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDeviceInfo)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfDeviceInfo);
        }
        _item.setDevice_info(__deviceJsonConverter.parseDeviceInfo(_tmp_2));
        _result.add(_item);
      }
      // An empty list means every row of that type for the customer already has an id, or that the
      // customer has no rows of that type.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns all rows for the customer regardless of device_type or id. An unknown customer gives
   * an empty list.
   */
  @Override
  public List<Device> findAllByCustomer(final long customerId) {
    // Covers every type, so its result is a superset of what findMobileByCustomerId,
    // findNorveRoByCustomerId and findAllUnsynced return for the same customer.
    final String _sql = "SELECT * FROM devices WHERE customer_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, customerId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "product");
      final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
      final int _cursorIndexOfHardwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "hardware_version");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
      final int _cursorIndexOfSoftwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "software_version");
      final int _cursorIndexOfSupplier = CursorUtil.getColumnIndexOrThrow(_cursor, "supplier");
      final int _cursorIndexOfPushNotificationToken = CursorUtil.getColumnIndexOrThrow(_cursor, "push_notification_token");
      final int _cursorIndexOfCapabilities = CursorUtil.getColumnIndexOrThrow(_cursor, "capabilities");
      final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_id");
      final int _cursorIndexOfDeviceInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "device_info");
      final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Device _item;
        final long _tmpLocal_id;
        _tmpLocal_id = _cursor.getLong(_cursorIndexOfLocalId);
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpDevice_id;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDevice_id = null;
        } else {
          _tmpDevice_id = _cursor.getString(_cursorIndexOfDeviceId);
        }
        final String _tmpDevice_type;
        if (_cursor.isNull(_cursorIndexOfDeviceType)) {
          _tmpDevice_type = null;
        } else {
          _tmpDevice_type = _cursor.getString(_cursorIndexOfDeviceType);
        }
        final String _tmpModel;
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _tmpModel = null;
        } else {
          _tmpModel = _cursor.getString(_cursorIndexOfModel);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpProduct;
        if (_cursor.isNull(_cursorIndexOfProduct)) {
          _tmpProduct = null;
        } else {
          _tmpProduct = _cursor.getString(_cursorIndexOfProduct);
        }
        final Metadata _tmpMetadata;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfMetadata)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfMetadata);
        }
        _tmpMetadata = __deviceJsonConverter.parseMetadata(_tmp);
        final String _tmpHardware_version;
        if (_cursor.isNull(_cursorIndexOfHardwareVersion)) {
          _tmpHardware_version = null;
        } else {
          _tmpHardware_version = _cursor.getString(_cursorIndexOfHardwareVersion);
        }
        final String _tmpSerial_number;
        if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
          _tmpSerial_number = null;
        } else {
          _tmpSerial_number = _cursor.getString(_cursorIndexOfSerialNumber);
        }
        final String _tmpSoftware_version;
        if (_cursor.isNull(_cursorIndexOfSoftwareVersion)) {
          _tmpSoftware_version = null;
        } else {
          _tmpSoftware_version = _cursor.getString(_cursorIndexOfSoftwareVersion);
        }
        final String _tmpSupplier;
        if (_cursor.isNull(_cursorIndexOfSupplier)) {
          _tmpSupplier = null;
        } else {
          _tmpSupplier = _cursor.getString(_cursorIndexOfSupplier);
        }
        final String _tmpPush_notification_token;
        if (_cursor.isNull(_cursorIndexOfPushNotificationToken)) {
          _tmpPush_notification_token = null;
        } else {
          _tmpPush_notification_token = _cursor.getString(_cursorIndexOfPushNotificationToken);
        }
        final List _tmpCapabilities;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCapabilities)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCapabilities);
        }
        _tmpCapabilities = __deviceJsonConverter.parseCapabilities(_tmp_1);
        final Long _tmpCustomer_id;
        if (_cursor.isNull(_cursorIndexOfCustomerId)) {
          _tmpCustomer_id = null;
        } else {
          _tmpCustomer_id = _cursor.getLong(_cursorIndexOfCustomerId);
        }
        _item = new Device(_tmpLocal_id,_tmpId,_tmpDevice_id,_tmpDevice_type,_tmpModel,_tmpName,_tmpProduct,_tmpMetadata,_tmpHardware_version,_tmpSerial_number,_tmpSoftware_version,_tmpSupplier,_tmpPush_notification_token,_tmpCapabilities,_tmpCustomer_id);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDeviceInfo)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfDeviceInfo);
        }
        _item.setDevice_info(__deviceJsonConverter.parseDeviceInfo(_tmp_2));
        _result.add(_item);
      }
      // Rows come back in SQLite's order, with no sorting applied.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list, meaning this DAO needs no converter instances supplied from outside.
   * Its JSON conversion goes through the DeviceJsonConverter field created with the instance.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
