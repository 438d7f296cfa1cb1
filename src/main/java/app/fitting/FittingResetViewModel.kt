/*
 * Turns the apply chain into a hearing aid reset for the sides the user enabled. The first step
 * deletes the devices of those sides, reloads the hearing tests and replaces the stored fittings
 * with the ones mapped from the session. The inherited fit step then applies that list, and the
 * last step clears the tuning hashes for the same fittings. Each step reads fittings only when it
 * runs, so the list loaded in the first step is the one the later steps use.
 */
package app.fitting

import androidx.databinding.ObservableBoolean
import app.di.InjectorHolder
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Program
import rx.Observable

class FittingResetViewModel : FittingApplyViewModel() {

    /**
     * Both sides start disabled. The UI binds to these same instances through the read-only
     * properties below.
     */
    private var leftEnabled = ObservableBoolean(false)
    private val rightEnabled = ObservableBoolean(false)

    val leftEnabledProperty: ObservableBoolean
        get() = leftEnabled

    val rightEnabledProperty: ObservableBoolean
        get() = rightEnabled

    /**
     * Also clears the side choices, so a new reset starts with no side selected.
     */
    override fun reset() {
        super.reset()

        leftEnabled.set(false)
        rightEnabled.set(false)
    }

    /**
     * Runs last in the chain, after fitStep, using the fittings loaded by resetDevicesStep.
     */
    override fun clearTuningHashesStep(): Observable<Unit> {
        return InjectorHolder.injector.hearingAidService.clearTuningHashAidGroup.first()
                .flatMap {
                    it.clearTuningHashes(fittings!!)
                }
    }

    override fun resetDevicesStep(): Observable<Unit> {

        return Observable.just(Unit)
                .map {
                    // pick the devices of the enabled sides
                    val deviceRepository = InjectorHolder.injector.repositories.deviceRepository
                    // A disabled side passes null, so deleteDevice receives only the chosen side
                    // or sides.
                    val left = if (leftEnabled.get()) {
                        deviceRepository.findHearingAidDevice(
                                DeviceOrientation.left, InjectorHolder.injector.repositories.customerRepository.currentCustomer
                        )
                    } else {
                        null
                    }
                    val right = if (rightEnabled.get()) {
                        deviceRepository.findHearingAidDevice(
                                DeviceOrientation.right, InjectorHolder.injector.repositories.customerRepository.currentCustomer
                        )
                    } else {
                        null
                    }
                    return@map Pair(left, right)
                }
                .flatMap { pair ->
                    InjectorHolder.injector.repositories.deviceRepository.deleteDevice(
                        currentCustomer = InjectorHolder.injector.repositories.customerRepository.currentCustomer,
                        leftDevice = pair.first,
                        rightDevice = pair.second
                    )
                }
                .flatMap {
                    // reload the hearing tests and use the resulting reset fittings
                    DallaLinLoader().fetchHearingTests()
                            .flatMap {
                                InjectorHolder.injector.repositories.fittingRepository.invokeSessionMapper(
                                    currentCustomer = InjectorHolder.injector.repositories.customerRepository.currentCustomer
                                )
                            }
                            .map { loadedFittings ->
                                loadedFittings?.forEach {
                                    // Any loaded fitting that is not both a reset and of type self
                                    // fails this step, which stops the chain before anything is
                                    // fitted.
                                    if (!(it.isReset == true && it.fitting_type == "self")) {
                                        throw java.lang.IllegalArgumentException("A fitting in here is not a reset or self!")
                                    }
                                }

                                // Replaces whatever fittings were set before apply; fitStep and
                                // clearTuningHashesStep both read this list.
                                fittings = loadedFittings
                            }
                }
    }

    override fun fitStep(): Observable<Unit> {
        return InjectorHolder.injector.hearingAidService.fittableAidGroup.first().flatMap {
            // Both branches are empty, so one or two fittings are fitted the same way.
            if (fittings?.size == 1) {
                // single reset
            } else {
                // double reset
            }
            it.fit(fittings!!, Program.program0)
        }
    }
}
