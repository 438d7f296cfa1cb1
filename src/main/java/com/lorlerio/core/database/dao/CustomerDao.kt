/*
 * Gives Room-generated access to the customers table. Inserts and updates abort on constraint
 * conflicts instead of overwriting rows.
 */
package com.lorlerio.core.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.lorlerio.core.model.customers.Customer

@Dao
interface CustomerDao {
    /**
     * Only the id column is selected, so the returned Customer carries its id and no other values
     * read from the row. The result is null when no customer has this phone.
     */
    @Query("SELECT id FROM customers WHERE phone = :phoneNumber LIMIT 1")
    fun findByPhone(phoneNumber: String): Customer?

    @Query("SELECT id FROM customers WHERE email = :email LIMIT 1")
    fun findByEmail(email: String): Customer?

    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(vararg customer: Customer)

    @Update(onConflict = OnConflictStrategy.ABORT)
    fun update(vararg customer: Customer)

    @Delete
    fun delete(customer: Customer)

    @Query("SELECT * FROM customers")
    fun getAll(): List<Customer>
}
