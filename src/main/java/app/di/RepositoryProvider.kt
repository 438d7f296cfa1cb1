/*
 * Builds one instance of each repository that IRepositories exposes, all sharing the IApi passed
 * to the constructor. Every repository is created eagerly when the provider is built, so each
 * property returns the same object every time it is read.
 */
package app.di

import com.lorlerio.core.interfaces.IApi
import com.lorlerio.core.interfaces.IRepositories
import app.repository.CustomerRepository
import app.repository.DeviceRepository
import app.repository.FirmwareReleaseRepository
import app.repository.FittingRepository
import app.repository.DallaLinResultRepository
import app.repository.MobileAppVersionHeartbeatRepository

class RepositoryProvider(
    api: IApi
) : IRepositories {
    override val customerRepository: CustomerRepository = CustomerRepository(api)
    override val deviceRepository: DeviceRepository = DeviceRepository(api)
    override val dallaLinResultRepository: DallaLinResultRepository = DallaLinResultRepository(api)
    override val fittingRepository: FittingRepository = FittingRepository(api)
    /**
     * The property name comes from IRepositories, which this overrides, while the instance is a
     * FirmwareReleaseRepository.
     */
    override val aidFirmwareRepository: FirmwareReleaseRepository = FirmwareReleaseRepository(api)
    override val mobileAppVersionHeartbeatRepository: MobileAppVersionHeartbeatRepository = MobileAppVersionHeartbeatRepository(api)
}
