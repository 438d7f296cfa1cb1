package app.database.dao;

import android.database.Cursor;

import com.lorlerio.core.database.dao.DeviceDao;
import com.lorlerio.core.model.devices.Device;
import com.lorlerio.core.model.devices.Metadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.devices.convert.DeviceJsonConverter;
import m0.A_2;
import m0.h_2;
import m0.i_2;
import m0.u_2;
import m0.x_2;

import o0.a_2;
import o0.b_2;

import q0.k_2;

/**
 * Maps Device to the `devices` table. Every write and every query uses the same 16 columns,
 * local_id through device_info. Adding a column means changing the insert and update statements,
 * both bind methods and every read block together.
 */
public final class DeviceDaoImpl implements DeviceDao {

  private final u_2 __db;

  private final i_2 insertAdapter;

  private final h_2 deleteAdapter;

  private final h_2 updateAdapter;

  private final A_2 deleteByCustomerStatement;

  private final A_2 clearStatement;

  /**
   * One converter instance serves every write and read in this class.
   */
  private final DeviceJsonConverter __deviceJsonConverter = new DeviceJsonConverter();

  public DeviceDaoImpl(final u_2 __db) {
    this.__db = __db;
    // local_id 0 is written as NULL so SQLite assigns a new row id
    this.insertAdapter = new i_2(__db) {
      @Override
      public String e() {
        // With INSERT OR ABORT, a constraint failure stops this statement and undoes only its own
        // changes. The 16 placeholders follow the column list, so bindInsert must use the same
        // positions: 1 for local_id through 16 for device_info.
        return "INSERT OR ABORT INTO `devices` (`local_id`,`id`,`device_id`,`device_type`,`model`,`name`,`product`,`metadata`,`hardware_version`,`serial_number`,`software_version`,`supplier`,`push_notification_token`,`capabilities`,`customer_id`,`device_info`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void i(final k_2 statement, final Object entity) {
        bindInsert(statement, (Device) entity);
      }

      public void bindInsert(k_2 statement, Device entity) {
        // local_id is the only column bound without a null check.
        statement.E(1, entity.getLocal_id());
        // A null field takes the null branch, so the column stores NULL. findAllUnsynced depends
        // on id being NULL for the rows it returns.
        if (entity.getId() == null) {
          statement.X(2);
        } else {
          statement.E(2, entity.getId());
        }
        if (entity.getDevice_id() == null) {
          statement.X(3);
        } else {
          statement.m(3, entity.getDevice_id());
        }
        if (entity.getDevice_type() == null) {
          statement.X(4);
        } else {
          statement.m(4, entity.getDevice_type());
        }
        if (entity.getModel() == null) {
          statement.X(5);
        } else {
          statement.m(5, entity.getModel());
        }
        if (entity.getName() == null) {
          statement.X(6);
        } else {
          statement.m(6, entity.getName());
        }
        if (entity.getProduct() == null) {
          statement.X(7);
        } else {
          statement.m(7, entity.getProduct());
        }
        // Metadata, capabilities and device_info are stored as the string the converter returns. A
        // null return becomes SQL NULL; any other string is written as it is.
        final String _tmpMetadata = __deviceJsonConverter.serializeMetadata(entity.getMetadata());
        if (_tmpMetadata == null) {
          statement.X(8);
        } else {
          statement.m(8, _tmpMetadata);
        }
        if (entity.getHardware_version() == null) {
          statement.X(9);
        } else {
          statement.m(9, entity.getHardware_version());
        }
        if (entity.getSerial_number() == null) {
          statement.X(10);
        } else {
          statement.m(10, entity.getSerial_number());
        }
        if (entity.getSoftware_version() == null) {
          statement.X(11);
        } else {
          statement.m(11, entity.getSoftware_version());
        }
        if (entity.getSupplier() == null) {
          statement.X(12);
        } else {
          statement.m(12, entity.getSupplier());
        }
        if (entity.getPush_notification_token() == null) {
          statement.X(13);
        } else {
          statement.m(13, entity.getPush_notification_token());
        }
        final String _tmpCapabilities = __deviceJsonConverter.serializeCapabilities(entity.getCapabilities());
        if (_tmpCapabilities == null) {
          statement.X(14);
        } else {
          statement.m(14, _tmpCapabilities);
        }
        // A row with NULL customer_id never matches the customer filters in this class, because
        // customer_id = ? is never true for NULL.
        if (entity.getCustomer_id() == null) {
          statement.X(15);
        } else {
          statement.E(15, entity.getCustomer_id());
        }
        final String _tmpDevice_info = __deviceJsonConverter.serializeDeviceInfo(entity.getDevice_info());
        if (_tmpDevice_info == null) {
          statement.X(16);
        } else {
          statement.m(16, _tmpDevice_info);
        }
      }
    };
    this.deleteAdapter = new h_2(__db) {
      @Override
      public String e() {
        // The delete matches on local_id only; every other field of the passed Device is ignored.
        return "DELETE FROM `devices` WHERE `local_id` = ?";
      }

      @Override
      public void i(final k_2 statement, final Object entity) {
        bindDelete(statement, (Device) entity);
      }

      public void bindDelete(k_2 statement, Device entity) {
        statement.E(1, entity.getLocal_id());
      }
    };
    this.updateAdapter = new h_2(__db) {
      @Override
      public String e() {
        // With UPDATE OR ABORT there are 16 SET placeholders plus the local_id placeholder in
        // WHERE, 17 in all. bindUpdate fills them in that order.
        return "UPDATE OR ABORT `devices` SET `local_id` = ?,`id` = ?,`device_id` = ?,`device_type` = ?,`model` = ?,`name` = ?,`product` = ?,`metadata` = ?,`hardware_version` = ?,`serial_number` = ?,`software_version` = ?,`supplier` = ?,`push_notification_token` = ?,`capabilities` = ?,`customer_id` = ?,`device_info` = ? WHERE `local_id` = ?";
      }

      @Override
      public void i(final k_2 statement, final Object entity) {
        bindUpdate(statement, (Device) entity);
      }

      // Positions 1 to 16 must stay identical to bindInsert; only position 17 is extra.
      public void bindUpdate(k_2 statement, Device entity) {
        statement.E(1, entity.getLocal_id());
        if (entity.getId() == null) {
          statement.X(2);
        } else {
          statement.E(2, entity.getId());
        }
        if (entity.getDevice_id() == null) {
          statement.X(3);
        } else {
          statement.m(3, entity.getDevice_id());
        }
        if (entity.getDevice_type() == null) {
          statement.X(4);
        } else {
          statement.m(4, entity.getDevice_type());
        }
        if (entity.getModel() == null) {
          statement.X(5);
        } else {
          statement.m(5, entity.getModel());
        }
        if (entity.getName() == null) {
          statement.X(6);
        } else {
          statement.m(6, entity.getName());
        }
        if (entity.getProduct() == null) {
          statement.X(7);
        } else {
          statement.m(7, entity.getProduct());
        }
        final String _tmpMetadata = __deviceJsonConverter.serializeMetadata(entity.getMetadata());
        if (_tmpMetadata == null) {
          statement.X(8);
        } else {
          statement.m(8, _tmpMetadata);
        }
        if (entity.getHardware_version() == null) {
          statement.X(9);
        } else {
          statement.m(9, entity.getHardware_version());
        }
        if (entity.getSerial_number() == null) {
          statement.X(10);
        } else {
          statement.m(10, entity.getSerial_number());
        }
        if (entity.getSoftware_version() == null) {
          statement.X(11);
        } else {
          statement.m(11, entity.getSoftware_version());
        }
        if (entity.getSupplier() == null) {
          statement.X(12);
        } else {
          statement.m(12, entity.getSupplier());
        }
        if (entity.getPush_notification_token() == null) {
          statement.X(13);
        } else {
          statement.m(13, entity.getPush_notification_token());
        }
        final String _tmpCapabilities = __deviceJsonConverter.serializeCapabilities(entity.getCapabilities());
        if (_tmpCapabilities == null) {
          statement.X(14);
        } else {
          statement.m(14, _tmpCapabilities);
        }
        if (entity.getCustomer_id() == null) {
          statement.X(15);
        } else {
          statement.E(15, entity.getCustomer_id());
        }
        final String _tmpDevice_info = __deviceJsonConverter.serializeDeviceInfo(entity.getDevice_info());
        if (_tmpDevice_info == null) {
          statement.X(16);
        } else {
          statement.m(16, _tmpDevice_info);
        }
        // Position 17 feeds the WHERE clause and gets the same local_id as position 1. An update
        // therefore rewrites local_id with its own value and finds the row by it. A Device whose
        // local_id matches no row changes nothing.
        statement.E(17, entity.getLocal_id());
      }
    };
    this.deleteByCustomerStatement = new A_2(__db) {
      @Override
      public String e() {
        // Only rows matching both values are deleted. Position 1 is device_type and position 2 is
        // customer_id.
        final String _query = "DELETE FROM devices where device_type =? and customer_id = ?";
        return _query;
      }
    };
    this.clearStatement = new A_2(__db) {
      @Override
      public String e() {
        // There is no WHERE clause, so this removes every row of devices for all customers.
        final String _query = "DELETE FROM devices";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Device device) {
    __db.d();
    __db.e();
    // __db.z() is reached only when the adapter call returns. If the call throws, z is skipped and
    // the finally step still runs.
    try {
      final long _result = insertAdapter.l(device);
      __db.z();
      return _result;
    } finally {
      __db.i();
    }
  }

  @Override
  public void update(final Device... device) {
    __db.d();
    __db.e();
    // All devices passed in go through one adapter call inside a single try block. If that call
    // throws, __db.z() is skipped for the whole batch.
    try {
      updateAdapter.k(device);
      __db.z();
    } finally {
      __db.i();
    }
  }

  @Override
  public void delete(final Device device) {
    __db.d();
    __db.e();
    try {
      deleteAdapter.j(device);
      __db.z();
    } finally {
      __db.i();
    }
  }

  @Override
  public void deleteByCustomerIdAndType(final long customerId, final String type) {
    __db.d();
    // Parameters are bound before __db.e(). The finally block calls __db.i() first and then passes
    // _stmt back to deleteByCustomerStatement, even when execution throws.
    final k_2 _stmt = deleteByCustomerStatement.b();
    int _argIndex = 1;
    // Binding NULL makes the condition device_type = NULL, which SQL never treats as true. A null
    // type therefore deletes no rows, not every row of the customer.
    if (type == null) {
      _stmt.X(_argIndex);
    } else {
      _stmt.m(_argIndex, type);
    }
    _argIndex = 2;
    _stmt.E(_argIndex, customerId);
    __db.e();
    try {
      _stmt.o();
      __db.z();
    } finally {
      __db.i();
      deleteByCustomerStatement.h(_stmt);
    }
  }

  @Override
  public void clear() {
    __db.d();
    // _stmt is passed back to clearStatement in the finally block whether or not execution
    // succeeds.
    final k_2 _stmt = clearStatement.b();
    __db.e();
    try {
      _stmt.o();
      __db.z();
    } finally {
      __db.i();
      clearStatement.h(_stmt);
    }
  }

  @Override
  public List<Device> getAll() {
    // This reads every row for every customer, with no filter and no ORDER BY.
    final x_2 _statement = x_2.f("SELECT * FROM devices", 0);
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      // Column positions are resolved once, before the row loop, not once per row.
      final int _cursorIndexOfLocalId = a_2.d(_cursor, "local_id");
      final int _cursorIndexOfId = a_2.d(_cursor, "id");
      final int _cursorIndexOfDeviceId = a_2.d(_cursor, "device_id");
      final int _cursorIndexOfDeviceType = a_2.d(_cursor, "device_type");
      final int _cursorIndexOfModel = a_2.d(_cursor, "model");
      final int _cursorIndexOfName = a_2.d(_cursor, "name");
      final int _cursorIndexOfProduct = a_2.d(_cursor, "product");
      final int _cursorIndexOfMetadata = a_2.d(_cursor, "metadata");
      final int _cursorIndexOfHardwareVersion = a_2.d(_cursor, "hardware_version");
      final int _cursorIndexOfSerialNumber = a_2.d(_cursor, "serial_number");
      final int _cursorIndexOfSoftwareVersion = a_2.d(_cursor, "software_version");
      final int _cursorIndexOfSupplier = a_2.d(_cursor, "supplier");
      final int _cursorIndexOfPushNotificationToken = a_2.d(_cursor, "push_notification_token");
      final int _cursorIndexOfCapabilities = a_2.d(_cursor, "capabilities");
      final int _cursorIndexOfCustomerId = a_2.d(_cursor, "customer_id");
      final int _cursorIndexOfDeviceInfo = a_2.d(_cursor, "device_info");
      // The list is sized to the row count. With no rows the method returns an empty list, never
      // null.
      final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Device _item;
        final long _tmpLocal_id;
        // local_id is read with no NULL check. Every other nullable column is checked with isNull
        // first, so NULL stays null instead of turning into a value.
        _tmpLocal_id = _cursor.getLong(_cursorIndexOfLocalId);
        // Android leaves getLong on a NULL column implementation-defined. Checking isNull first
        // keeps a NULL id as a null Long rather than a number such as 0.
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
        // The column string, null when the column is NULL, goes to the converter. What comes back
        // for null depends on DeviceJsonConverter.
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
        // This is a raw List, so its element type is whatever parseCapabilities returns, and
        // nothing here checks it.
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
        // The constructor takes 15 values in column order and leaves out device_info. device_info
        // is applied through the setter below, so a full Device needs both steps.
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
      return _result;
    } finally {
      // This runs on every exit, including when a converter throws mid-row, so the cursor is
      // closed before the exception propagates.
      _cursor.close();
      _statement.x();
    }
  }

  @Override
  public Device findById(final long id) {
    // This matches the id column, not local_id. With LIMIT 1 and no ORDER BY, if several rows
    // share an id, SQLite may return any one of them.
    final String _sql = "SELECT * FROM devices WHERE id = ? LIMIT 1";
    final x_2 _statement = x_2.f(_sql, 1);
    int _argIndex = 1;
    _statement.E(_argIndex, id);
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = a_2.d(_cursor, "local_id");
      final int _cursorIndexOfId = a_2.d(_cursor, "id");
      final int _cursorIndexOfDeviceId = a_2.d(_cursor, "device_id");
      final int _cursorIndexOfDeviceType = a_2.d(_cursor, "device_type");
      final int _cursorIndexOfModel = a_2.d(_cursor, "model");
      final int _cursorIndexOfName = a_2.d(_cursor, "name");
      final int _cursorIndexOfProduct = a_2.d(_cursor, "product");
      final int _cursorIndexOfMetadata = a_2.d(_cursor, "metadata");
      final int _cursorIndexOfHardwareVersion = a_2.d(_cursor, "hardware_version");
      final int _cursorIndexOfSerialNumber = a_2.d(_cursor, "serial_number");
      final int _cursorIndexOfSoftwareVersion = a_2.d(_cursor, "software_version");
      final int _cursorIndexOfSupplier = a_2.d(_cursor, "supplier");
      final int _cursorIndexOfPushNotificationToken = a_2.d(_cursor, "push_notification_token");
      final int _cursorIndexOfCapabilities = a_2.d(_cursor, "capabilities");
      final int _cursorIndexOfCustomerId = a_2.d(_cursor, "customer_id");
      final int _cursorIndexOfDeviceInfo = a_2.d(_cursor, "device_info");
      final Device _result;
      // When no row matches, the method returns null rather than throwing.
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
      _statement.x();
    }
  }

  @Override
  public Device findByLocalId(final long localId) {
    // This looks up by local_id, the same key the update and delete statements match on.
    final String _sql = "SELECT * FROM devices WHERE local_id = ? LIMIT 1";
    final x_2 _statement = x_2.f(_sql, 1);
    int _argIndex = 1;
    _statement.E(_argIndex, localId);
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = a_2.d(_cursor, "local_id");
      final int _cursorIndexOfId = a_2.d(_cursor, "id");
      final int _cursorIndexOfDeviceId = a_2.d(_cursor, "device_id");
      final int _cursorIndexOfDeviceType = a_2.d(_cursor, "device_type");
      final int _cursorIndexOfModel = a_2.d(_cursor, "model");
      final int _cursorIndexOfName = a_2.d(_cursor, "name");
      final int _cursorIndexOfProduct = a_2.d(_cursor, "product");
      final int _cursorIndexOfMetadata = a_2.d(_cursor, "metadata");
      final int _cursorIndexOfHardwareVersion = a_2.d(_cursor, "hardware_version");
      final int _cursorIndexOfSerialNumber = a_2.d(_cursor, "serial_number");
      final int _cursorIndexOfSoftwareVersion = a_2.d(_cursor, "software_version");
      final int _cursorIndexOfSupplier = a_2.d(_cursor, "supplier");
      final int _cursorIndexOfPushNotificationToken = a_2.d(_cursor, "push_notification_token");
      final int _cursorIndexOfCapabilities = a_2.d(_cursor, "capabilities");
      final int _cursorIndexOfCustomerId = a_2.d(_cursor, "customer_id");
      final int _cursorIndexOfDeviceInfo = a_2.d(_cursor, "device_info");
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
      _statement.x();
    }
  }

  @Override
  public Device findMobileByCustomerId(final long customerId) {
    // device_type must equal the literal 'mobile'. With LIMIT 1 and no ORDER BY, a customer with
    // several such rows yields any one of them; a customer with none yields null.
    final String _sql = "SELECT * FROM devices WHERE customer_id = ? AND device_type = 'mobile' LIMIT 1";
    final x_2 _statement = x_2.f(_sql, 1);
    int _argIndex = 1;
    _statement.E(_argIndex, customerId);
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = a_2.d(_cursor, "local_id");
      final int _cursorIndexOfId = a_2.d(_cursor, "id");
      final int _cursorIndexOfDeviceId = a_2.d(_cursor, "device_id");
      final int _cursorIndexOfDeviceType = a_2.d(_cursor, "device_type");
      final int _cursorIndexOfModel = a_2.d(_cursor, "model");
      final int _cursorIndexOfName = a_2.d(_cursor, "name");
      final int _cursorIndexOfProduct = a_2.d(_cursor, "product");
      final int _cursorIndexOfMetadata = a_2.d(_cursor, "metadata");
      final int _cursorIndexOfHardwareVersion = a_2.d(_cursor, "hardware_version");
      final int _cursorIndexOfSerialNumber = a_2.d(_cursor, "serial_number");
      final int _cursorIndexOfSoftwareVersion = a_2.d(_cursor, "software_version");
      final int _cursorIndexOfSupplier = a_2.d(_cursor, "supplier");
      final int _cursorIndexOfPushNotificationToken = a_2.d(_cursor, "push_notification_token");
      final int _cursorIndexOfCapabilities = a_2.d(_cursor, "capabilities");
      final int _cursorIndexOfCustomerId = a_2.d(_cursor, "customer_id");
      final int _cursorIndexOfDeviceInfo = a_2.d(_cursor, "device_info");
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
      _statement.x();
    }
  }

  @Override
  public List<Device> findNorveRoByCustomerId(final long customerId) {
    // Only rows whose device_type equals the literal 'hearing aid' are returned. The trailing
    // space sits outside the literal and changes nothing. With no ORDER BY, the list comes back in
    // whatever order SQLite gives.
    final String _sql = "SELECT * FROM devices WHERE customer_id = ? AND device_type = 'hearing aid' ";
    final x_2 _statement = x_2.f(_sql, 1);
    int _argIndex = 1;
    _statement.E(_argIndex, customerId);
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = a_2.d(_cursor, "local_id");
      final int _cursorIndexOfId = a_2.d(_cursor, "id");
      final int _cursorIndexOfDeviceId = a_2.d(_cursor, "device_id");
      final int _cursorIndexOfDeviceType = a_2.d(_cursor, "device_type");
      final int _cursorIndexOfModel = a_2.d(_cursor, "model");
      final int _cursorIndexOfName = a_2.d(_cursor, "name");
      final int _cursorIndexOfProduct = a_2.d(_cursor, "product");
      final int _cursorIndexOfMetadata = a_2.d(_cursor, "metadata");
      final int _cursorIndexOfHardwareVersion = a_2.d(_cursor, "hardware_version");
      final int _cursorIndexOfSerialNumber = a_2.d(_cursor, "serial_number");
      final int _cursorIndexOfSoftwareVersion = a_2.d(_cursor, "software_version");
      final int _cursorIndexOfSupplier = a_2.d(_cursor, "supplier");
      final int _cursorIndexOfPushNotificationToken = a_2.d(_cursor, "push_notification_token");
      final int _cursorIndexOfCapabilities = a_2.d(_cursor, "capabilities");
      final int _cursorIndexOfCustomerId = a_2.d(_cursor, "customer_id");
      final int _cursorIndexOfDeviceInfo = a_2.d(_cursor, "device_info");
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
      return _result;
    } finally {
      _cursor.close();
      _statement.x();
    }
  }

  @Override
  public List<Device> findAllUnsynced(final long customerId, final String type) {
    // A row qualifies only while id is NULL. Once id holds any value, including 0, the row drops
    // out of this list.
    final String _sql = "SELECT * FROM devices WHERE customer_id = ? AND device_type = ? and id is null ";
    final x_2 _statement = x_2.f(_sql, 2);
    int _argIndex = 1;
    _statement.E(_argIndex, customerId);
    _argIndex = 2;
    // With a null type the condition is device_type = NULL, which is never true. The result is
    // then an empty list, not every unsynced row of the customer.
    if (type == null) {
      _statement.X(_argIndex);
    } else {
      _statement.m(_argIndex, type);
    }
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = a_2.d(_cursor, "local_id");
      final int _cursorIndexOfId = a_2.d(_cursor, "id");
      final int _cursorIndexOfDeviceId = a_2.d(_cursor, "device_id");
      final int _cursorIndexOfDeviceType = a_2.d(_cursor, "device_type");
      final int _cursorIndexOfModel = a_2.d(_cursor, "model");
      final int _cursorIndexOfName = a_2.d(_cursor, "name");
      final int _cursorIndexOfProduct = a_2.d(_cursor, "product");
      final int _cursorIndexOfMetadata = a_2.d(_cursor, "metadata");
      final int _cursorIndexOfHardwareVersion = a_2.d(_cursor, "hardware_version");
      final int _cursorIndexOfSerialNumber = a_2.d(_cursor, "serial_number");
      final int _cursorIndexOfSoftwareVersion = a_2.d(_cursor, "software_version");
      final int _cursorIndexOfSupplier = a_2.d(_cursor, "supplier");
      final int _cursorIndexOfPushNotificationToken = a_2.d(_cursor, "push_notification_token");
      final int _cursorIndexOfCapabilities = a_2.d(_cursor, "capabilities");
      final int _cursorIndexOfCustomerId = a_2.d(_cursor, "customer_id");
      final int _cursorIndexOfDeviceInfo = a_2.d(_cursor, "device_info");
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
      return _result;
    } finally {
      _cursor.close();
      _statement.x();
    }
  }

  @Override
  public List<Device> findAllByCustomer(final long customerId) {
    // This returns every device type for the customer, including rows whose id is NULL.
    final String _sql = "SELECT * FROM devices WHERE customer_id = ?";
    final x_2 _statement = x_2.f(_sql, 1);
    int _argIndex = 1;
    _statement.E(_argIndex, customerId);
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = a_2.d(_cursor, "local_id");
      final int _cursorIndexOfId = a_2.d(_cursor, "id");
      final int _cursorIndexOfDeviceId = a_2.d(_cursor, "device_id");
      final int _cursorIndexOfDeviceType = a_2.d(_cursor, "device_type");
      final int _cursorIndexOfModel = a_2.d(_cursor, "model");
      final int _cursorIndexOfName = a_2.d(_cursor, "name");
      final int _cursorIndexOfProduct = a_2.d(_cursor, "product");
      final int _cursorIndexOfMetadata = a_2.d(_cursor, "metadata");
      final int _cursorIndexOfHardwareVersion = a_2.d(_cursor, "hardware_version");
      final int _cursorIndexOfSerialNumber = a_2.d(_cursor, "serial_number");
      final int _cursorIndexOfSoftwareVersion = a_2.d(_cursor, "software_version");
      final int _cursorIndexOfSupplier = a_2.d(_cursor, "supplier");
      final int _cursorIndexOfPushNotificationToken = a_2.d(_cursor, "push_notification_token");
      final int _cursorIndexOfCapabilities = a_2.d(_cursor, "capabilities");
      final int _cursorIndexOfCustomerId = a_2.d(_cursor, "customer_id");
      final int _cursorIndexOfDeviceInfo = a_2.d(_cursor, "device_info");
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
      return _result;
    } finally {
      _cursor.close();
      _statement.x();
    }
  }

  /**
   * This returns an empty list because the converter is created here as a field, not supplied from
   * outside.
   */
  public static List<Object> getRequiredConverters() {
    return Collections.emptyList();
  }
}
