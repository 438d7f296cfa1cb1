/*
 * Switches every aid on the current in-situ group's orientation into or out of DallaLin mode. Both
 * methods take the first emitted group, split its aids into separate items and call the mode
 * method once per aid. loadAids returns the chain to the caller, while subscribeAids starts it at
 * once with the default subscription handling.
 */
package app.fitting

import app.di.injector
import app.rx.subscribeWithDefaults
import com.lorlerio.core.interfaces.IInSituAid
import rx.Observable

class InSituAidLoader {

    fun loadAids(): Observable<*> {
        return injector.hearingAidService.inSituAidGroup.first()
            .map { group ->
                group.aidsFor(group.orientation)
            }.flatMapIterable { aids ->
                aids as List<*>
            }.flatMap { aid ->
                aid as IInSituAid
                val device = injector.repositories.deviceRepository.findHearingAidDevice(
                    orientation = aid.orientation,
                    customer = injector.repositories.customerRepository.currentCustomer()
                )

                // A missing device record gives a null tip rather than an error.
                aid.activateDallaLinMode(
                    tip = device?.hearingAidInfo()?.tip
                )
            }
    }

    fun subscribeAids() {
        injector.hearingAidService.inSituAidGroup.first()
            .map { group ->
                group.aidsFor(group.orientation)
            }.flatMapIterable { aids ->
                aids as List<*>
            }.flatMap { aid ->
                aid as IInSituAid
                aid.deactivateDallaLinMode()
            }.subscribeWithDefaults()
    }
}
