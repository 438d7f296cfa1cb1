/*
 * Keeps rows in mobile_app_version_heartbeat_stats and serves the newest one through findLatest.
 * Inserts abort on conflict, while updates replace.
 */
package com.lorlerio.core.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.lorlerio.core.model.software.MobileAppVersionHeartbeatStats

@Dao
interface MobileAppVersionHeartbeatStatsDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(vararg stats: MobileAppVersionHeartbeatStats)

    /**
     * Returns every stats row in the table.
     */
    @Query("SELECT * FROM mobile_app_version_heartbeat_stats")
    fun getAll(): List<MobileAppVersionHeartbeatStats>

    /**
     * id is AUTOINCREMENT (see migration5to6), so the highest id is the most recently inserted row
     * unless an id was set explicitly.
     */
    @Query("SELECT * FROM mobile_app_version_heartbeat_stats ORDER BY id DESC LIMIT 1")
    fun findLatest(): MobileAppVersionHeartbeatStats?

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(vararg stats: MobileAppVersionHeartbeatStats)

    @Query("DELETE FROM mobile_app_version_heartbeat_stats")
    fun deleteAll()

    @Query("DELETE FROM mobile_app_version_heartbeat_stats")
    fun clear()
}
