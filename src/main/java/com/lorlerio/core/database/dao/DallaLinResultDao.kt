/*
 * Reads and writes DallaLinResult rows in hearing_test_results through Room. insert replaces any
 * row with a conflicting key and returns the new row id, and findAllUnsynced picks out rows whose
 * id column is still NULL.
 */
package com.lorlerio.core.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.lorlerio.core.model.hearingtestresults.DallaLinResult

@Dao
interface DallaLinResultDao {
    /**
     * Returns every row in the table.
     */
    @Query("SELECT * FROM hearing_test_results")
    fun getAll(): List<DallaLinResult>

    /**
     * Single-row lookups such as this return null when nothing matches, and when several rows
     * match Room returns the first.
     */
    @Query("SELECT * FROM hearing_test_results WHERE id = :id")
    fun findById(id: Long): DallaLinResult?

    @Query("SELECT * FROM hearing_test_results WHERE local_id = :localId")
    fun findByLocalId(localId: Long): DallaLinResult?

    @Query("SELECT * FROM hearing_test_results WHERE customer_id = :id")
    fun findByCustomerId(id: Long): DallaLinResult?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(result: DallaLinResult): Long

    @Update
    fun update(vararg result: DallaLinResult)

    @Delete
    fun delete(result: DallaLinResult)

    @Query("DELETE FROM hearing_test_results WHERE customer_id = :id")
    fun deleteByCustomerId(id: Long)

    /**
     * Limited to one customer's rows whose id column is NULL. An empty list means none match.
     */
    @Query("SELECT * FROM hearing_test_results WHERE id IS NULL AND customer_id = :customerId")
    fun findAllUnsynced(customerId: Long): List<DallaLinResult>

    @Query("DELETE FROM hearing_test_results")
    fun clear()
}
