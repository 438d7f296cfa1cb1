/*
 * Gives Room-generated access to the fittings table, with lookups by customer, device and type.
 * insertWithTimestamp and updateWithTimestamp stamp local_created_at and local_modified_at before
 * they hand off to insert and update. findMostRecentByDevice orders by local_created_at, so only
 * rows stamped in this way are ordered by their real creation time.
 */
package com.lorlerio.core.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.lorlerio.core.model.fittings.Fitting

@Dao
interface FittingDao {
    /**
     * Returns every row in the table.
     */
    @Query("SELECT * FROM fittings")
    fun getAll(): List<Fitting>

    @Query("SELECT * FROM fittings WHERE customer_id = :id")
    fun findByCustomerId(id: Long): List<Fitting>

    @Query("SELECT * FROM fittings WHERE id = :id")
    fun findById(id: Long): Fitting?

    @Query("SELECT * FROM fittings WHERE local_id = :localId")
    fun findByLocalId(localId: Long): Fitting?

    @Query("SELECT * FROM fittings WHERE (frontLeftDevice = :deviceId OR frontRightDevice = :deviceId OR sideLeftDevice = :deviceId OR sideRightDevice = :deviceId) AND type = :type")
    fun findByDeviceIdAndType(deviceId: Long, type: String): Fitting?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(fitting: Fitting): Long

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(vararg fitting: Fitting)

    @Delete
    fun delete(fitting: Fitting)

    @Query("DELETE FROM fittings WHERE customer_id = :id")
    fun deleteByCustomerId(id: Long)

    @Query("SELECT * FROM fittings WHERE customer_id = :id AND type = :type")
    fun findByCustomerAndType(id: Long, type: String): List<Fitting>

    /**
     * Despite the List type, LIMIT 1 yields at most one fitting: the pro fitting with the highest
     * id whose is_reset is NULL.
     */
    @Query("SELECT * FROM fittings WHERE customer_id = :customerId AND type = 'pro'AND is_reset IS NULL ORDER BY id DESC LIMIT 1")
    fun findUnappliedProFittings(customerId: Long): List<Fitting>

    /**
     * Matches only the front left and front right slots, so a fitting that holds the device in a
     * side slot is kept.
     */
    @Query("DELETE FROM fittings WHERE (frontLeftDevice = :id OR frontRightDevice = :id) AND type = :type")
    fun deleteByDeviceAndType(id: Long, type: String)

    @Query("DELETE FROM fittings")
    fun clear()

    @Query("SELECT * FROM fittings WHERE (frontLeftDevice = :deviceId OR frontRightDevice = :deviceId) ORDER BY local_created_at DESC LIMIT 1")
    fun findMostRecentByDevice(deviceId: Long): Fitting?

    fun insertWithTimestamp(fitting: Fitting): Long {
        fitting.local_created_at = System.currentTimeMillis()
        fitting.local_modified_at = System.currentTimeMillis()
        // insert uses REPLACE, so a conflicting row is deleted and replaced by this one, which
        // carries the fresh timestamps.
        return insert(fitting)
    }

    fun updateWithTimestamp(fitting: Fitting) {
        // local_created_at keeps whatever value the object already holds; only the modification
        // time changes.
        fitting.local_modified_at = System.currentTimeMillis()
        update(fitting)
    }
}
