/*
 * Gives Room-generated access to the identities table. Inserts and updates abort on constraint
 * conflicts instead of overwriting rows.
 */
package com.lorlerio.core.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.lorlerio.core.model.customers.Identity

@Dao
interface IdentityDao {
    @Query("SELECT * FROM identities")
    fun getAll(): List<Identity>

    /**
     * Returns the first matching row when a customer has several identities, or null when there
     * are none.
     */
    @Query("SELECT * FROM identities WHERE customer_id = :id")
    fun findByCustomer(id: Long): Identity?

    @Query("SELECT * FROM identities WHERE id = :id")
    fun findById(id: Long): Identity?

    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(vararg identity: Identity)

    @Update(onConflict = OnConflictStrategy.ABORT)
    fun update(vararg identity: Identity)

    @Delete
    fun delete(identity: Identity)
}
