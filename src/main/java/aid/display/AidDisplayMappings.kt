/*
 * Maps the configured aid product to integer resource ids for the setup, program and measurement
 * screens. The ids sit in three private maps in the companion: one keyed by aid style, one by
 * product, and one by a pair of device orientation and product. Each lookup reads the aid type
 * from the injected configuration service at call time, replaces MDHEARINGCORE with CORE, and
 * throws when the map has no entry. The nested lookup and general objects and the accessor methods
 * on each mapping class hold no data of their own; they expose the same fields under the names
 * their callers use.
 */
package aid.display

import app.di.InjectorHolder
import com.lorlerio.core.model.aids.AidStyle
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Product
import com.lorlerio.core.model.products.CORE
import com.lorlerio.core.model.products.MDHEARINGCORE
import com.lorlerio.core.model.products.NEOXSPRO
import com.lorlerio.core.model.products.VOLTMAX
import com.lorlerio.core.model.products.VOLTMAX2

/** String and drawable resource ids shown for the configured aid product, its aid style and the device orientation. */
abstract class AidDisplayMappings {

    /**
     * Per-product ids, built by position in generalMappings below, so each entry's eleven
     * arguments must stay in declaration order.
     */
    data class GeneralDisplayMapping(
        val initialChargeMessage: Int,
        val initialChargeImage: Int,
        val program0Name: Int,
        val program1Name: Int,
        val program2Name: Int,
        val program3Name: Int,
        val program0Image: Int,
        val program1Image: Int,
        val program2Image: Int,
        val program3Image: Int,
        val orientationChooseImage: Int
    ) {
        /** The program images in getter form, as the program screen reads them. */
        @JvmName("program0ImageRes") fun getProgram0Image() = program0Image
        @JvmName("program1ImageRes") fun getProgram1Image() = program1Image
        @JvmName("program2ImageRes") fun getProgram2Image() = program2Image
        @JvmName("program3ImageRes") fun getProgram3Image() = program3Image

        /** The message of the setup steps that come before the aids are paired. */
        fun titleRes() = initialChargeMessage
        /**
         * Returns the orientation-choice image: 2131165331 for NEOXSPRO and 2131165701 for
         * VOLTMAX, VOLTMAX2 and CORE.
         */
        fun image() = orientationChooseImage
    }

    /**
     * One side's ids, keyed in orientationMappings by side and product. The VOLTMAX and VOLTMAX2
     * entries are identical, and CORE differs from them only in the message id.
     */
    data class DeviceOrientationDisplayMapping(
        val beginOnboardingMessage: Int,
        val unboxImage: Int,
        val connectingImage: Int,
        val connectedImage: Int
    ) {
        /** The images of one side's setup steps: unboxed, searching, and found. */
        fun orientationImage() = unboxImage
        fun searchImage() = connectingImage
        fun defaultImage() = connectedImage
    }

    /**
     * Per-style images, built by position in aidStyleMappings with 22 arguments per entry in
     * declaration order, so adding or moving a field shifts every later value in both entries.
     */
    data class AidStyleImages(
        val aidErrorNotFoundLeft: Int,
        val aidErrorNotFoundRight: Int,

        val aidGeneric: Int,
        val aidGenericLeft: Int,
        val aidGenericRight: Int,
        val aidNotFoundGeneric: Int,
        val aidOnChargerBoth: Int,
        val aidOnChargerLeft: Int,
        val aidOnChargerRight: Int,
        val leftAidIcon: Int,

        val preparation10MinImage: Int,
        val preparation5MinImage: Int,
        val profileLeftEar: Int,
        val profileHeadBoth: Int,
        val profileHeadLeft: Int,
        val profileHeadRight: Int,
        val profilePractice: Int,
        val profileRightEar: Int,
        val profileSuccessBoth: Int,
        val profileSuccessLeft: Int,
        val profileSuccessRight: Int,

        val rightAidIcon: Int
    ) {
        /**
         * Icon accessors; leftLayoutId and rightLayoutId below reach the same two fields through
         * these.
         */
        fun leftAidImage() = leftAidIcon
        fun rightAidImage() = rightAidIcon

        /** The head images of the hearing check's ear sides, and the aid images of each side. */
        fun bothEarsImage() = profileHeadBoth
        /**
         * For ITE all three head images are the same id, 2131165342, so the chosen side does not
         * change the picture; for BTE they are three different ids.
         */
        fun leftEarImage() = profileHeadLeft
        fun rightEarImage() = profileHeadRight
        fun bothEarsDeviceImage() = aidGeneric
        fun leftEarDeviceImage() = aidGenericLeft
        fun rightEarDeviceImage() = aidGenericRight
        /**
         * These properties alias fields under other screens' names. The nav icons, both button
         * icons and imageResId all end at the aidGeneric fields, and the titles reuse the head
         * images.
         */
        val leftLayoutId get() = leftAidImage()
        val rightLayoutId get() = rightAidImage()
        val leftNavIconId get() = aidGenericLeft
        val rightNavIconId get() = aidGenericRight
        val bothNavIconId get() = aidGeneric
        val singleButtonIconId get() = aidGeneric
        val twoButtonIconId get() = aidGeneric
        val defaultTitle get() = profileHeadBoth
        val leftTitle get() = profileHeadLeft
        val rightTitle get() = profileHeadRight
        /**
         * The getStyle methods return each side's success image, the same fields that
         * general.completeLeft, completeRight and completeBoth return.
         */
        fun getStyleLeft() = profileSuccessLeft
        fun getStyleRight() = profileSuccessRight
        fun getStyleDefault() = profileSuccessBoth
        fun imageResId() = aidGeneric
    }

    /**
     * The mappings of the configured aid as the screens read them: the program names and images
     * (orientationMappings) and the aid style's images (generalMappings).
     */
    object lookup {
        @get:JvmName("orientationMappingsValue")
        val orientationMappings: GeneralDisplayMapping
            get() = generalMapping
        @get:JvmName("generalMappingsValue")
        val generalMappings: AidStyleImages
            get() = aidStyleImages
        /**
         * These functions and current() return the same values as the properties. Every call
         * reaches the companion getters, so each read consults the configuration anew and may
         * throw.
         */
        fun getOrientationMappings() = orientationMappings
        fun getGeneralMappings() = generalMappings
        fun current() = aidStyleImages
    }

    /**
     * The aid style's images under the names the measurement screens use.
     */
    object general {
        /**
         * Each function reads aidStyleImages afresh, so the result follows the currently
         * configured aid and throws when its style has no entry.
         */
        fun startBoth() = aidStyleImages.profileHeadBoth
        fun startLeft() = aidStyleImages.profileHeadLeft
        fun startRight() = aidStyleImages.profileHeadRight
        fun completeBoth() = aidStyleImages.profileSuccessBoth
        fun completeLeft() = aidStyleImages.profileSuccessLeft
        fun completeRight() = aidStyleImages.profileSuccessRight
        /**
         * testLeft and testRight return the ear-profile images, which are separate fields from the
         * head images used by the start functions.
         */
        fun testLeft() = aidStyleImages.profileLeftEar
        fun testRight() = aidStyleImages.profileRightEar
        fun practice() = aidStyleImages.profilePractice
    }

    companion object {
        /**
         * Keyed by a nullable style, yet only BTE and ITE have entries; a null key or any other
         * style makes aidStyleImages throw.
         */
        private val aidStyleMappings: Map<AidStyle?, AidStyleImages> = mapOf(
                AidStyle.BTE to AidStyleImages(
                        2131165300,
                        2131165303,
                        2131165740,
                        2131165313,
                        2131165314,
                        2131165311,
                        2131165315,
                        2131165316,
                        2131165317,
                        2131165771,

                        2131165709,
                        2131165710,
                        2131165702,
                        2131165704,
                        2131165705,
                        2131165706,
                        2131165701,
                        2131165703,
                        2131165718,
                        2131165719,
                        2131165720,

                        2131165781
                ),
                AidStyle.ITE to AidStyleImages(
                        2131165324,
                        2131165325,
                        2131165333,
                        2131165333,
                        2131165335,
                        2131165323,
                        2131165347,
                        2131165346,
                        2131165348,
                        2131165337,

                        2131165339,
                        2131165340,
                        2131165330,
                        2131165342,
                        2131165342,
                        2131165342,
                        2131165331,
                        2131165331,
                        2131165343,
                        2131165341,
                        2131165344,

                        2131165338
                )
        )

        /**
         * Four products have entries. MDHEARINGCORE has none because every reader swaps it for
         * CORE before the lookup; any other product, or null, throws in generalMapping.
         */
        private val generalMappings: Map<Product?, GeneralDisplayMapping> = mapOf(
                NEOXSPRO to GeneralDisplayMapping(
                        2131755843,
                        2131165347,
                        2131755985,
                        2131755986,
                        2131755739,
                        2131755987,
                        2131165543,
                        2131165542,
                        2131165541,
                        2131165544,
                        2131165331
                ),
                VOLTMAX2 to GeneralDisplayMapping(
                        2131755843,
                        2131165322,
                        2131755984,
                        2131755985,
                        2131755986,
                        2131755987,
                        2131165541,
                        2131165543,
                        2131165542,
                        2131165544,
                        2131165701
                ),
                VOLTMAX to GeneralDisplayMapping(
                        2131755843,
                        2131165315,
                        2131755984,
                        2131755985,
                        2131755986,
                        2131755987,
                        2131165541,
                        2131165543,
                        2131165542,
                        2131165544,
                        2131165701
                ),
                CORE to GeneralDisplayMapping(
                        2131755856,
                        2131165743,
                        2131755163,
                        2131755813,
                        2131755305,
                        2131755823,
                        2131165541,
                        2131165543,
                        2131165542,
                        2131165544,
                        2131165701
                )
        )

        /**
         * Both sides are present for each of the four products, so a missing entry means the
         * product itself is unmapped.
         */
        private val orientationMappings: Map<Pair<DeviceOrientation, Product?>, DeviceOrientationDisplayMapping> = mapOf(
                Pair(DeviceOrientation.left, NEOXSPRO) to DeviceOrientationDisplayMapping(
                        2131755840,
                        2131165334,
                        2131165351,
                        2131165349
                ),
                Pair(DeviceOrientation.right, NEOXSPRO) to DeviceOrientationDisplayMapping(
                        2131755842,
                        2131165336,
                        2131165352,
                        2131165350
                ),
                Pair(DeviceOrientation.left, VOLTMAX) to DeviceOrientationDisplayMapping(
                        2131755840,
                        2131165741,
                        2131165744,
                        2131165745
                ),
                Pair(DeviceOrientation.right, VOLTMAX) to DeviceOrientationDisplayMapping(
                        2131755842,
                        2131165747,
                        2131165750,
                        2131165751
                ),
                Pair(DeviceOrientation.left, VOLTMAX2) to DeviceOrientationDisplayMapping(
                        2131755840,
                        2131165741,
                        2131165744,
                        2131165745
                ),
                Pair(DeviceOrientation.right, VOLTMAX2) to DeviceOrientationDisplayMapping(
                        2131755842,
                        2131165747,
                        2131165750,
                        2131165751
                ),
                Pair(DeviceOrientation.left, CORE) to DeviceOrientationDisplayMapping(
                        2131755839,
                        2131165741,
                        2131165744,
                        2131165745
                ),
                Pair(DeviceOrientation.right, CORE) to DeviceOrientationDisplayMapping(
                        2131755841,
                        2131165747,
                        2131165750,
                        2131165751
                )
        )

        /**
         * Resolves one side's ids for the configured aid at call time. Nothing is cached, so a
         * change of aid type takes effect on the next call. Example: aid type MDHEARINGCORE with
         * the right side becomes the key Pair(right, CORE), which yields the entry with message
         * 2131755841.
         */
        fun getOrientationMapping(deviceOrientation: DeviceOrientation): DeviceOrientationDisplayMapping {
            // MDHEARINGCORE uses the CORE resources
            val aidType = InjectorHolder.injector.configurationService.aidType.let {
                // Without this swap, MDHEARINGCORE would match no key and the lookup would throw.
                if (it == MDHEARINGCORE) CORE else it
            }
            // Pair is a data class, so the key matches by value. A null aid type builds Pair(side,
            // null), which no entry has, and reaches the throw.
            return orientationMappings[Pair(deviceOrientation, aidType)]
                    ?: throw Exception("couldn't map aid information!")
        }

        /** The resources of one side of the configured aid, as the setup steps ask for them. */
        fun forOrientation(deviceOrientation: DeviceOrientation) = getOrientationMapping(deviceOrientation)

        /** The title of one side's setup sheet. */
        fun titleFor(deviceOrientation: DeviceOrientation): Int = getBeginOnboardingMessage(deviceOrientation)

        /**
         * Same lookup and same failure as getOrientationMapping; titleFor above forwards here.
         */
        fun getBeginOnboardingMessage(deviceOrientation: DeviceOrientation): Int {
            return getOrientationMapping(deviceOrientation).beginOnboardingMessage
        }

        /**
         * Evaluated on every access, like the other two getters; lookup.orientationMappings
         * forwards here.
         */
        val generalMapping: GeneralDisplayMapping
            get() {
                val aidType = InjectorHolder.injector.configurationService.aidType.let {
                    if (it == MDHEARINGCORE) CORE else it
                }
                // Example: aid type VOLTMAX2 returns the entry whose program name ids run from
                // 2131755984 to 2131755987.
                return generalMappings[aidType]
                        ?: throw Exception("couldn't map general information!")
            }
        /**
         * Returns the same value as lookup.current(); both read aidStyleImages.
         */
        fun current() = aidStyleImages
        val aidStyleImages: AidStyleImages
            get() {
                val aidType = InjectorHolder.injector.configurationService.aidType.let {
                    if (it == MDHEARINGCORE) CORE else it
                }
                // The key is the product's aidStyle rather than the product, so products of one
                // style share all images. The ?. operator turns a null aid type into a null key,
                // which has no entry and throws.
                return aidStyleMappings[aidType?.aidStyle]
                        ?: throw Exception("couldn't map aid information!")
            }
    }
}
