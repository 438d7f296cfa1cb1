package com.lorlerio.core.interfaces

import com.lorlerio.core.database.dao.CustomerDao
import com.lorlerio.core.database.dao.DallaLinResultDao
import com.lorlerio.core.database.dao.DeviceDao
import com.lorlerio.core.database.dao.FirmwareReleasesDao
import com.lorlerio.core.database.dao.FittingDao
import com.lorlerio.core.database.dao.IdentityDao
import com.lorlerio.core.database.dao.MobileAppVersionHeartbeatStatsDao

/**
 * The local database as the repositories see it: one DAO per table. AppDatabase is the real one,
 * MockAppDatabase the in-memory one.
 */
interface IAppDatabase {
    fun customerDao(): CustomerDao
    fun identityDao(): IdentityDao
    fun deviceDao(): DeviceDao
    fun fittingDao(): FittingDao
    fun dallaLinResultDao(): DallaLinResultDao
    fun firmwareReleaseDao(): FirmwareReleasesDao
    fun mobileAppVersionHeartbeatStatsDao(): MobileAppVersionHeartbeatStatsDao
    fun close()
}
