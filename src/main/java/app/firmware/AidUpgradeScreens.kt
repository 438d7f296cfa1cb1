/*
 * Builds the ordered screens for a firmware update of the configured ear devices, plus an RxJava
 * Observable that fills them in. buildUpdateFlow clears the caller's list and concatenates one
 * stream per ear, right before left. Each stream looks up the device, adds instruction and confirm
 * screens when its firmware is behind the latest release, asks the view model to start the update,
 * then adds update and start screens from the result. Every stage appends to the one shared list,
 * so the list is complete only after the observable completes.
 */
package app.firmware

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import app.analytics.AnalyticsEvent
import app.di.InjectorHolder
import app.home.BaseActivity
import app.imageitem.ItemParams
import app.imageitem.Placement
import app.instruction.ActionHandle
import app.setup.InstructionImageFragment
import com.lorlerio.app.activities.profile.HearingProfileOverviewActivity
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.firmware.FirmwareRelease
import rx.Observable

abstract class AidUpgradeScreens {

    companion object {

        /**
         * The first two steps pin a short, CENTER-scaled image (height 30) to the bottom, while
         * the third step and the other screens center the image at wrapScreen's default scale and
         * height 100.
         */
        private fun createFirstStepScreen(fragment: FirstStepFragment): ActionHandle =
            wrapScreen(fragment, placement = Placement.bottom, scaleType = ImageView.ScaleType.CENTER, height = 30)

        private fun createSecondStepScreen(fragment: SecondStepFragment): ActionHandle =
            wrapScreen(fragment, placement = Placement.bottom, scaleType = ImageView.ScaleType.CENTER, height = 30)

        private fun createThirdStepScreen(fragment: ThirdStepFragment): ActionHandle =
            wrapScreen(fragment, placement = Placement.center)

        private fun createAidScreen(fragment: SetupInstructionFragment) =
            wrapScreen(fragment, placement = Placement.center)

        fun createScreen(
            fragment: FirmwareErrorFragment,
            placement: Placement,
            scaleType: ImageView.ScaleType,
            height: Int
        ) = wrapScreen(fragment = fragment, placement = placement, scaleType = scaleType, height = height)

        private fun createUpgradeScreen(
            fragment: FirmwareUpdateFragment
        ) = wrapScreen(fragment, placement = Placement.center)

        fun buildUpdateFlow(
            bundle: Bundle,
            updateViewModel: FirmwareUpdateViewModel,
            screens: MutableList<ActionHandle>
        ): Observable<*> {
            // The release must already be cached; if latestRelease returns null, the plain
            // Exception is thrown synchronously from this call, before any stream is built.
            val release = InjectorHolder.getInstance().repositories.aidFirmwareRepository.latestRelease()
                ?: throw Exception("We haven't fetched the release!")
            val orientation = InjectorHolder.getInstance().configurationService.orientation
            val streams = java.util.ArrayList<Observable<*>>()
            // The list is cleared when the flow is built, not when it is subscribed; the screens
            // themselves are appended later, as the streams run.
            screens.clear()
            // Orientation.both yields two streams, right first. If orientation matches neither
            // branch, streams stays empty, so concat completes at once and the setup check sees an
            // empty list and adds nothing.
            if (orientation === Orientation.rightEar || orientation === Orientation.both)
                streams.add(buildUpgradeStream(bundle, updateViewModel, screens, DeviceOrientation.right, release))

            if (orientation === Orientation.leftEar || orientation === Orientation.both)
                streams.add(buildUpgradeStream(bundle, updateViewModel, screens, DeviceOrientation.left, release))

            // concat subscribes to the left stream only after the right one completes, which keeps
            // right-ear screens ahead of left-ear ones in the shared list. The completion hook
            // then makes sure a start screen is present; an error anywhere skips it.
            return Observable.concat(streams).doOnCompleted { runSetupCheck(screens, bundle) }
        }

        /**
         * Chains four stages, each taking the previous emission: the device, whether it needs an
         * update, whether the update started, and finally the flag from the firmware check.
         */
        private fun buildUpgradeStream(
            bundle_: Bundle,
            viewModelType_: FirmwareUpdateViewModel,
            screens_: MutableList<ActionHandle>,
            orientation_: DeviceOrientation,
            release_: FirmwareRelease
        ) = fetchDeviceStream(orientation_)
            .flatMap { deviceStreamSuccess(bundle_, screens_, orientation_, release_, it) }
            .flatMap { screenStreamSuccess(bundle_, viewModelType_, screens_, orientation_, it) }
            .flatMap {
                firmwareCheckStream(
                    bundle_,
                    orientation_,
                    screens_,
                    it
                )
            }

        private fun firmwareCheckStream(
            bundle_: Bundle,
            orientation_: DeviceOrientation,
            screens_: MutableList<ActionHandle>,
            started_: Boolean
        ) = addFirmwareCheck(bundle_, orientation_, screens_, started_)

        private fun deviceStreamSuccess(
            bundle_: Bundle,
            screens_: MutableList<ActionHandle>,
            orientation_: DeviceOrientation,
            release_: FirmwareRelease,
            device_: Device
        ) = addDeviceUpdate(
            bundle_ = bundle_,
            screens_ = screens_,
            device_ = device_,
            orientation_ = orientation_,
            release_ = release_
        )

        private fun screenStreamSuccess(
            bundle_: Bundle,
            viewModelType_: FirmwareUpdateViewModel,
            screens_: MutableList<ActionHandle>,
            orientation_: DeviceOrientation,
            needsUpdate_: Boolean
        ) = buildScreenStream(
            orientation_ = orientation_,
            viewModelType_ = viewModelType_,
            needsUpdate_ = needsUpdate_,
            screens_ = screens_,
            bundle_ = bundle_
        )

        /**
         * The lookup runs eagerly because Observable.just takes a ready value, so it happens while
         * buildUpdateFlow builds the flow; a missing device throws from that call instead of
         * arriving through onError.
         */
        private fun fetchDeviceStream(orientation_: DeviceOrientation) = Observable.just(
            InjectorHolder.getInstance().repositories.deviceRepository.findDeviceFor(
                orientation_,
                InjectorHolder.getInstance().repositories.customerRepository.currentCustomer()
            ) ?: throw Exception("Missing aid in repo to upgrade!")
        )

        private fun onOpenProfileClicked(activity: BaseActivity, it: DialogInterface) {
            activity.startActivity(Intent(activity, HearingProfileOverviewActivity::class.java))
            activity.closeScreen()
            it.cancel()
        }

        private fun onDismissClicked(it: DialogInterface) {
            it.cancel()
        }

        private fun addFirmwareCheck(
            bundle_: Bundle,
            orientation_: DeviceOrientation,
            screens_: MutableList<ActionHandle>,
            started_: Boolean
        ) =
            if (started_) {
                // With Orientation.both the right stream emits false here and adds nothing. If
                // both ears update, the list ends with the shared instruction screens, the right
                // confirm and update screens, the left confirm and update screens, then one start
                // screen. With only the right ear configured, this branch adds the start screen
                // itself.
                if (orientation_ === DeviceOrientation.right && InjectorHolder.getInstance().configurationService.orientation === Orientation.both)
                    Observable.just(false)
                else {
                    screens_.add(createDefaultScreen(StartFirmwareUpdateFragment(bundle_)))
                    Observable.just(started_)
                }
            } else {
                Observable.just(started_)
            }


        private fun addDeviceUpdate(
            bundle_: Bundle,
            screens_: MutableList<ActionHandle>,
            device_: Device,
            orientation_: DeviceOrientation,
            release_: FirmwareRelease
        ) = when {
            // Parses the device's software version for its product and compares it with the
            // release for this ear. When behind, the instruction screens go in before this ear's
            // confirm screen; otherwise nothing is added, but false still flows on to the view
            // model.
            Device.firmwareNeedsUpdate(
                orientation_,
                Device.semanticSoftwareVersion(device_.product, device_.software_version),
                release_
            ) -> {
                addInstructionScreens(bundle_, screens_)
                screens_.add(createConfirmScreen(AidFirmwareUpdateFragment(bundle_, orientation_)))
                Observable.just(true)
            }
            else -> Observable.just(false)
        }

        private fun addInstructionScreens(
            bundle_: Bundle,
            screens_: MutableList<ActionHandle>
        ) {
            // The aid check runs first so its setup screen, when added, precedes the step screens.
            addAidCheck(bundle_, screens_)
            if (screens_.isNotEmpty()) {
                screens_.iterator().run {
                    while (hasNext()) {
                        // Matching by exact class name ignores subclasses. Finding the third step
                        // means the other ear's stream already added the step trio, so returning
                        // here keeps it from appearing twice.
                        if (next().fragment::class.java.name == ThirdStepFragment::class.java.name)
                            return@addInstructionScreens
                    }
                }
            }
            // Appended in First, Second, Third order. The duplicate check above looks for
            // ThirdStepFragment, so it has to stay in this batch.
            screens_.addAll(
                listOf(
                    createFirstStepScreen(
                        FirstStepFragment(
                            bundle_
                        )
                    ),
                    createSecondStepScreen(SecondStepFragment(bundle_)),
                    createThirdStepScreen(ThirdStepFragment(bundle_))
                )
            )
        }

        /**
         * Returns true only when it added the setup screen: false if one is already in the list or
         * the configuration flag is off.
         */
        private fun addAidCheck(bundle_: Bundle, screens_: MutableList<ActionHandle>): Boolean {
            if (screens_.isNotEmpty()) {
                screens_.iterator().run {
                    while (hasNext()) {
                        if (next().fragment::class.java.name == SetupInstructionFragment::class.java.name)
                            return false
                    }
                }
            }
            return when {
                InjectorHolder.getInstance().configurationService.aidsNeedFirmwareUpdate -> {
                    screens_.add(createAidScreen(fragment = SetupInstructionFragment(bundle_)))
                    true
                }
                else -> false
            }
        }

        private fun buildScreenStream(
            orientation_: DeviceOrientation,
            viewModelType_: FirmwareUpdateViewModel,
            needsUpdate_: Boolean,
            screens_: MutableList<ActionHandle>,
            bundle_: Bundle
        ): Observable<Boolean> {
            // startUpdate is called even when needsUpdate_ is false. Its emission is cast to
            // Boolean, so any other value fails the stream with an exception.
            return viewModelType_.startUpdate(needsUpdate_, orientation_)
                .flatMap { addUpdateScreen(screens_, bundle_, orientation_, it as Boolean) }
        }

        private fun addUpdateScreen(
            screens_: MutableList<ActionHandle>,
            bundle_: Bundle,
            orientation_: DeviceOrientation,
            started_: Boolean
        ) = when {
            // The update screen follows this ear's confirm screen; when the update did not start,
            // the stream carries false and adds nothing.
            started_ -> {
                screens_.add(createUpgradeScreen(fragment = FirmwareUpdateFragment(bundle_, orientation_)))
                Observable.just(true)
            }
            else -> Observable.just(false)
        }

        private fun addSetupCheck(screens_: MutableList<ActionHandle>, bundle_: Bundle): Observable<Boolean> {
            // An empty list stays empty: the start screen is only ever added after other screens.
            if (screens_.isEmpty())
                return Observable.just(false)
            screens_.iterator().run {
                while (hasNext()) {
                    if (next().fragment::class.java.name == StartFirmwareUpdateFragment::class.java.name)
                        return Observable.just(true)
                }
            }
            // The add runs immediately as the argument to just, so the screen is appended even
            // though runSetupCheck never subscribes to the result.
            return Observable.just(screens_.add(createDefaultScreen(StartFirmwareUpdateFragment(bundle_)))).map { true }
        }

        /**
         * Runs the setup check for its change to the screen list; the returned observable is discarded.
         */
        private fun runSetupCheck(screens_: MutableList<ActionHandle>, bundle_: Bundle) {
            addSetupCheck(screens_, bundle_)
        }

        fun show(activity: BaseActivity) = showNeedsRepersonalizationDialog(activity)

        fun showNeedsRepersonalizationDialog(activity: BaseActivity) {
            InjectorHolder.getInstance().mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.FirmwareUpdate.NeedsRepersonalization)
            // The message is empty; the first callback opens the profile and closes this screen,
            // while the second only cancels the dialog.
            activity.showConfirmDialog(
                activity.getString(2131755132),
                "",
                activity.getString(2131755801),
                activity.getString(2131755800),
                { it -> onOpenProfileClicked(activity, it) },
                { it -> onDismissClicked(it) }
            )
        }

        /**
         * Pairs an image fragment, built from the instruction fragment's icon resource and the
         * given layout values, with the instruction fragment itself into one ActionHandle.
         */
        private fun wrapScreen(
            fragment: BaseInstructionFragment,
            placement: Placement = Placement.bottom,
            scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_INSIDE,
            height: Int = 100
        ) = ActionHandle(
            InstructionImageFragment.create(
                ItemParams(
                    fragment.getIconResId(),
                    "",
                    false,
                    scaleType,
                    placement,
                    height
                )
            ), fragment
        )

        private fun createDefaultScreen(fragment: StartFirmwareUpdateFragment) = wrapScreen(
            fragment,
            placement = Placement.center
        )

        private fun createConfirmScreen(fragment: AidFirmwareUpdateFragment) = wrapScreen(
            fragment,
            placement = Placement.center
        )
    }
}
