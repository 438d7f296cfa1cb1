/*
 * Groups the app's repositories for customers, fittings, devices, firmware releases, app version
 * heartbeats and DallaLin results behind one interface. Extension functions at the end give getter
 * forms for the device and customer repositories.
 */
package com.lorlerio.core.interfaces

import app.repository.CustomerRepository
import app.repository.DeviceRepository
import app.repository.FirmwareReleaseRepository
import app.repository.FittingRepository
import app.repository.DallaLinResultRepository
import app.repository.MobileAppVersionHeartbeatRepository

interface IRepositories {
    val customerRepository: CustomerRepository
    val fittingRepository: FittingRepository
    val deviceRepository: DeviceRepository
    val aidFirmwareRepository: FirmwareReleaseRepository
    val mobileAppVersionHeartbeatRepository: MobileAppVersionHeartbeatRepository
    val dallaLinResultRepository: DallaLinResultRepository
}

fun IRepositories.getDeviceRepository() = deviceRepository
fun IRepositories.getCustomerRepository() = customerRepository
