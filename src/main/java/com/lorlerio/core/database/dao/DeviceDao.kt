/*
 * Gives Room-generated access to the devices table and splits a customer's devices by type into
 * the 'mobile' row and the rest. insert aborts on conflict and returns the row id, while update
 * replaces on conflict.
 */
package com.lorlerio.core.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.lorlerio.core.model.devices.Device

@Dao
interface DeviceDao {
    /**
     * Returns every row in the table.
     */
    @Query("SELECT * FROM devices")
    fun getAll(): List<Device>

    /**
     * Rows whose type is NULL are excluded as well, because SQL's != gives NULL rather than true
     * for them.
     */
    @Query("SELECT * FROM devices WHERE customer_id = :customerId AND type != 'mobile'")
    fun findNorveRoByCustomerId(customerId: Long): List<Device>

    /**
     * Returns the first matching row if a customer has more than one mobile device, or null if
     * there is none.
     */
    @Query("SELECT * FROM devices WHERE customer_id = :customerId AND type == 'mobile'")
    fun findMobileByCustomerId(customerId: Long): Device?

    @Query("SELECT * FROM devices WHERE id = :id")
    fun findById(id: Long): Device?

    @Query("SELECT * FROM devices WHERE local_id = :localId")
    fun findByLocalId(localId: Long): Device?

    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(device: Device): Long

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(vararg device: Device)

    @Delete
    fun delete(device: Device)

    @Query("SELECT * FROM devices WHERE customer_id = :id")
    fun findAllByCustomer(id: Long): List<Device>

    @Query("DELETE FROM devices WHERE customer_id = :id AND type = :type")
    fun deleteByCustomerIdAndType(id: Long, type: String)

    /**
     * Matches one customer's rows of the given type whose id column is NULL.
     */
    @Query("SELECT * FROM devices WHERE customer_id = :customerId AND type = :type AND id is null")
    fun findAllUnsynced(customerId: Long, type: String): List<Device>

    @Query("DELETE FROM devices")
    fun clear()
}
