/*
 * Stores, updates, deletes and reads customer rows through Room, and maps each row to a Customer
 * object and back. The constructor builds three statement adapters once, and the write methods
 * wrap each adapter call in a transaction. The read methods run a pooled query, find each column
 * by name and copy every row into a new Customer. Both dates pass through one shared converter:
 * formatDate turns them into strings on the way in, and parseDate turns strings back into dates on
 * the way out. No public method may be called from inside a suspending transaction, because each
 * one begins with Room's check for that.
 */
package app.database.dao;

import android.database.Cursor;

import com.lorlerio.core.database.dao.CustomerDao;
import com.lorlerio.core.model.customers.Customer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.devices.convert.DeviceJsonConverter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class CustomerDaoImpl implements CustomerDao {
    /**
     * Room database that every adapter and query in this class runs against; set once in the
     * constructor.
     */
    private final RoomDatabase database;
    /**
     * One converter instance shared by the three bind methods and the three read methods, so dates
     * are written and read back with the same format.
     */
    private final DeviceJsonConverter converters = new DeviceJsonConverter();
    /**
     * Executes the eight-column insert built below; the insert method only calls it inside its own
     * transaction.
     */
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public CustomerDaoImpl(RoomDatabase database) {
        super();
        this.database = database;
        // Each adapter pairs a SQL string from createQuery with a bind method that fills its
        // placeholders; Room calls bind once per entity before it executes the statement.
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // OR ABORT means a row whose id already exists makes the statement fail with a
                // constraint error instead of replacing that row.
                return "INSERT OR ABORT INTO `customers` (`id`,`first_name`,`last_name`,`birth_date`,`sex`,`email`,`phone`,`last_seen_at`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bindCustomer(statement, (Customer) entity);
            }

            // Placeholder positions follow the column list in createQuery: id is 1, the names are
            // 2 and 3, birth_date is 4, sex 5, email 6, phone 7 and last_seen_at 8. Adding or
            // reordering a column means changing both places together.
            public void bindCustomer(SupportSQLiteStatement statement, Customer entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getFirst_name() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getFirst_name());
                }
                if (entity.getLast_name() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getLast_name());
                }
                // The date is formatted first and the result is null-checked, so a null string
                // from formatDate is stored as SQL NULL and never reaches bindString.
                String _tmp = converters.formatDate(entity.getBirth_date());
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp);
                }
                if (entity.getSex() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getSex());
                }
                if (entity.getEmail() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getEmail());
                }
                if (entity.getPhone() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getPhone());
                }
                String _tmp_1 = converters.formatDate(entity.getLast_seen_at());
                if (_tmp_1 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, _tmp_1);
                }
            }
        };
        // Deletes by primary key only; the other fields of the passed Customer play no part in
        // which row goes.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `customers` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bindId(statement, (Customer) entity);
            }

            // Binds the only placeholder in the DELETE, the id in the WHERE clause.
            public void bindId(SupportSQLiteStatement statement, Customer entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        // Rewrites every column of the row whose id matches; OR ABORT makes a constraint failure
        // end the statement with an error.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // The id placeholder appears twice, first in SET and then in WHERE, which gives
                // nine parameters for eight columns.
                return "UPDATE OR ABORT `customers` SET `id` = ?,`first_name` = ?,`last_name` = ?,`birth_date` = ?,`sex` = ?,`email` = ?,`phone` = ?,`last_seen_at` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bindUpdate(statement, (Customer) entity);
            }

            public void bindUpdate(SupportSQLiteStatement statement, Customer entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getFirst_name() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getFirst_name());
                }
                if (entity.getLast_name() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getLast_name());
                }
                String _tmp = converters.formatDate(entity.getBirth_date());
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp);
                }
                if (entity.getSex() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getSex());
                }
                if (entity.getEmail() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getEmail());
                }
                if (entity.getPhone() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getPhone());
                }
                String _tmp_1 = converters.formatDate(entity.getLast_seen_at());
                if (_tmp_1 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, _tmp_1);
                }
                // Position 9 feeds the WHERE clause. Because it holds the same id that is bound at
                // position 1, the row keeps its key, and an id with no matching row changes
                // nothing.
                statement.bindLong(9, entity.getId());
            }
        };
    }

    /**
     * Returns the shared immutable empty list, so a caller can't add to it.
     */
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public void insert(Customer... entities) {
        // setTransactionSuccessful() is reached only if the adapter call returns normally, while
        // endTransaction() runs in finally even when it throws. One failing entity in the array
        // therefore leaves setTransactionSuccessful() uncalled.
        this.database.assertNotSuspendingTransaction();
        // When endTransaction runs without the success mark, SQLite rolls back the whole
        // transaction, so inserts already done for earlier entities in this call are undone and
        // the array is stored all or nothing.
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(entities);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void delete(Customer customer) {
        // Throws if this thread is inside a suspending Room transaction; it runs before
        // beginTransaction so a new transaction is never opened in that state.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Runs the DELETE bound by bindId; an id with no row deletes nothing and does not
            // throw.
            this.deleteAdapter.handle(customer);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(Customer... customers) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Runs the UPDATE once for each customer in array order; because all of them share one
            // transaction, a failure on any one undoes the updates before it.
            this.updateAdapter.handleMultiple(customers);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<Customer> getAll() {
        final String _sql = "SELECT * FROM customers";
        // Takes a query object from Room's pool, declared with zero arguments; the finally block
        // returns it with release().
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        // false tells DBUtil not to copy the cursor into memory first, and null passes no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Columns are looked up by name once before the loop, so their order in the table does
            // not matter, and a missing column throws here before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
            final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birth_date");
            final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
            final int _cursorIndexOfLastSeenAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_seen_at");
            // getCount sizes the list up front; an empty table gives an empty list, never null.
            final List<Customer> _result = new ArrayList<Customer>(_cursor.getCount());
            // Every column is null-checked before it is read, so a NULL text column becomes a null
            // field instead of a read from an empty value.
            while (_cursor.moveToNext()) {
                final Customer _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpFirst_name;
                if (_cursor.isNull(_cursorIndexOfFirstName)) {
                    _tmpFirst_name = null;
                } else {
                    _tmpFirst_name = _cursor.getString(_cursorIndexOfFirstName);
                }
                final String _tmpLast_name;
                if (_cursor.isNull(_cursorIndexOfLastName)) {
                    _tmpLast_name = null;
                } else {
                    _tmpLast_name = _cursor.getString(_cursorIndexOfLastName);
                }
                final Date _tmpBirth_date;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfBirthDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfBirthDate);
                }
                // The stored text, or null when the column is NULL, goes straight to parseDate;
                // what comes back for null is up to the converter.
                _tmpBirth_date = converters.parseDate(_tmp);
                final String _tmpSex;
                if (_cursor.isNull(_cursorIndexOfSex)) {
                    _tmpSex = null;
                } else {
                    _tmpSex = _cursor.getString(_cursorIndexOfSex);
                }
                final String _tmpEmail;
                if (_cursor.isNull(_cursorIndexOfEmail)) {
                    _tmpEmail = null;
                } else {
                    _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                }
                final String _tmpPhone;
                if (_cursor.isNull(_cursorIndexOfPhone)) {
                    _tmpPhone = null;
                } else {
                    _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
                }
                final Date _tmpLast_seen_at;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfLastSeenAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfLastSeenAt);
                }
                _tmpLast_seen_at = converters.parseDate(_tmp_1);
                // Constructor arguments follow the table column order, the same order the insert
                // binds them in.
                _item = new Customer(_tmpId, _tmpFirst_name, _tmpLast_name, _tmpBirth_date, _tmpSex, _tmpEmail, _tmpPhone, _tmpLast_seen_at);
                _result.add(_item);
            }
            return _result;
        } finally {
            // These run in finally, so an exception while mapping a row still closes the cursor
            // and calls release() on the statement.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Customer findByPhone(String phone) {
        // With LIMIT 1 and no ORDER BY, if several rows share a phone number, SQLite decides which
        // one comes back.
        final String _sql = "SELECT * FROM customers WHERE phone = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null phone is bound as SQL NULL, and `phone = NULL` is never true in SQL, so
        // findByPhone(null) always returns null, even for rows whose phone column is NULL.
        if (phone == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, phone);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
            final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birth_date");
            final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
            final int _cursorIndexOfLastSeenAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_seen_at");
            final Customer _result;
            // moveToFirst returns false on an empty result, which is the only way the method gets
            // to its null return.
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpFirst_name;
                if (_cursor.isNull(_cursorIndexOfFirstName)) {
                    _tmpFirst_name = null;
                } else {
                    _tmpFirst_name = _cursor.getString(_cursorIndexOfFirstName);
                }
                final String _tmpLast_name;
                if (_cursor.isNull(_cursorIndexOfLastName)) {
                    _tmpLast_name = null;
                } else {
                    _tmpLast_name = _cursor.getString(_cursorIndexOfLastName);
                }
                final Date _tmpBirth_date;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfBirthDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfBirthDate);
                }
                _tmpBirth_date = converters.parseDate(_tmp);
                final String _tmpSex;
                if (_cursor.isNull(_cursorIndexOfSex)) {
                    _tmpSex = null;
                } else {
                    _tmpSex = _cursor.getString(_cursorIndexOfSex);
                }
                final String _tmpEmail;
                if (_cursor.isNull(_cursorIndexOfEmail)) {
                    _tmpEmail = null;
                } else {
                    _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                }
                final String _tmpPhone;
                if (_cursor.isNull(_cursorIndexOfPhone)) {
                    _tmpPhone = null;
                } else {
                    _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
                }
                final Date _tmpLast_seen_at;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfLastSeenAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfLastSeenAt);
                }
                _tmpLast_seen_at = converters.parseDate(_tmp_1);
                _result = new Customer(_tmpId, _tmpFirst_name, _tmpLast_name, _tmpBirth_date, _tmpSex, _tmpEmail, _tmpPhone, _tmpLast_seen_at);
            } else {
                // No matching row: callers get null rather than an exception.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Customer findByEmail(String email) {
        // Same shape as findByPhone, matched on email: LIMIT 1 with no ORDER BY, and null when
        // nothing matches.
        final String _sql = "SELECT * FROM customers WHERE email = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // As with phone, a null email can never match `email = ?`, so the lookup returns null.
        if (email == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, email);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
            final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birth_date");
            final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
            final int _cursorIndexOfLastSeenAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_seen_at");
            final Customer _result;
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpFirst_name;
                if (_cursor.isNull(_cursorIndexOfFirstName)) {
                    _tmpFirst_name = null;
                } else {
                    _tmpFirst_name = _cursor.getString(_cursorIndexOfFirstName);
                }
                final String _tmpLast_name;
                if (_cursor.isNull(_cursorIndexOfLastName)) {
                    _tmpLast_name = null;
                } else {
                    _tmpLast_name = _cursor.getString(_cursorIndexOfLastName);
                }
                final Date _tmpBirth_date;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfBirthDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfBirthDate);
                }
                _tmpBirth_date = converters.parseDate(_tmp);
                final String _tmpSex;
                if (_cursor.isNull(_cursorIndexOfSex)) {
                    _tmpSex = null;
                } else {
                    _tmpSex = _cursor.getString(_cursorIndexOfSex);
                }
                final String _tmpEmail;
                if (_cursor.isNull(_cursorIndexOfEmail)) {
                    _tmpEmail = null;
                } else {
                    _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                }
                final String _tmpPhone;
                if (_cursor.isNull(_cursorIndexOfPhone)) {
                    _tmpPhone = null;
                } else {
                    _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
                }
                final Date _tmpLast_seen_at;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfLastSeenAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfLastSeenAt);
                }
                _tmpLast_seen_at = converters.parseDate(_tmp_1);
                _result = new Customer(_tmpId, _tmpFirst_name, _tmpLast_name, _tmpBirth_date, _tmpSex, _tmpEmail, _tmpPhone, _tmpLast_seen_at);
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
