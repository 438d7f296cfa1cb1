/*
 * Queues the right-aid instruction steps for the configured aid type and starts them with next().
 * CORE and MDHEARINGCORE get six steps, with fit and bottom between compact and default; VOLTMAX,
 * VOLTMAX2 and NEOXSPRO get the same four. When the flow ends, a registration event is logged if a
 * right device exists for the current customer, and then the setup flow's completion handler runs.
 * It uses its own container id, apart from the left flow's.
 */
package com.lorlerio.app.activities.setup.hea

import android.os.Bundle
import app.analytics.AnalyticsEvent
import enums.StopAction
import app.di.InjectorHolder
import app.presets.RightPresets
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.products.CORE
import com.lorlerio.core.model.products.MDHEARINGCORE
import com.lorlerio.core.model.products.NEOXSPRO
import com.lorlerio.core.model.products.VOLTMAX
import com.lorlerio.core.model.products.VOLTMAX2
import instructions.InstructionHost

class HeaRightInstructionActivity : InstructionHost() {
    private fun addVoltmaxSteps() {
        add(RightPresets.createCompact(this, stopAction))
        add(RightPresets.createDefault(this))
        add(RightPresets.createWithStop(this, stopAction))
        add(RightPresets.createStopPreset(this, stopAction))
    }

    private fun addVoltmax2Steps() {
        add(RightPresets.createCompact(this, stopAction))
        add(RightPresets.createDefault(this))
        add(RightPresets.createWithStop(this, stopAction))
        add(RightPresets.createStopPreset(this, stopAction))
    }

    private fun addNeoxsSteps() {
        add(RightPresets.createCompact(this, stopAction))
        add(RightPresets.createDefault(this))
        add(RightPresets.createWithStop(this, stopAction))
        add(RightPresets.createStopPreset(this, stopAction))
    }

    /**
     * Order here is compact, fit, bottom, default, with-stop, stop preset; fit and bottom take no
     * context or stop action.
     */
    private fun addCoreSteps() {
        add(RightPresets.createCompact(this, stopAction))
        add(RightPresets.createFit())
        add(RightPresets.createBottom())
        add(RightPresets.createDefault(this))
        add(RightPresets.createWithStop(this, stopAction))
        add(RightPresets.createStopPreset(this, stopAction))
    }

    private fun addStepsForAidType() {
        // A statement when with no else: any aid type not listed adds no steps.
        when (InjectorHolder.injector.configurationService.aidType) {
            CORE, MDHEARINGCORE -> addCoreSteps()
            VOLTMAX -> addVoltmaxSteps()
            VOLTMAX2 -> addVoltmax2Steps()
            NEOXSPRO -> addNeoxsSteps()
        }
    }

    override fun containerId(): Int = 2131230807

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        addStepsForAidType()

        // Runs after all steps are queued, so the first step shown is the compact one.
        next()
    }

    override fun onFlowFinished() {
        InjectorHolder
            .injector
            .repositories
            .deviceRepository
            .findHearingAidDevice(
                DeviceOrientation.right,
                InjectorHolder.injector.repositories.customerRepository.currentCustomer()
            )?.let {
                mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.DeviceRegistration(it, DeviceOrientation.right))
            }

        // Runs whether or not a device was found; skipped only when hearingAidSetupFlow is null.
        hearingAidSetupFlow?.completionHandler(this)
    }

    /**
     * Private here, and read again on each access; the cast throws if the intent has no extra
     * under the StopAction simple name.
     */
    private val stopAction: StopAction
        get() {
            return this.intent.getSerializableExtra(StopAction::class.java.simpleName) as StopAction
        }
}
