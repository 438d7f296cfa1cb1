/*
 * Stores FirmwareRelease rows, replacing any row with a conflicting key on insert, and picks the
 * newest 'hearing_app' release.
 */
package com.lorlerio.core.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.lorlerio.core.model.firmware.FirmwareRelease

@Dao
interface FirmwareReleasesDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg firmwareRelease: FirmwareRelease)

    @Query("SELECT * FROM firmware_releases")
    fun getAll(): List<FirmwareRelease>

    /**
     * version is TEXT, so the ordering is a string comparison: '1.9' ranks above '1.10'.
     */
    @Query("SELECT * FROM firmware_releases WHERE app = 'hearing_app' ORDER BY version DESC LIMIT 1")
    fun findLatest(): FirmwareRelease?

    @Query("DELETE FROM firmware_releases")
    fun deleteAll()

    /**
     * Runs the same statement as deleteAll.
     */
    @Query("DELETE FROM firmware_releases")
    fun clear()
}
