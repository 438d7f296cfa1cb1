/*
 * Named Long delays and durations for the text, button, fade-in, fade-out and slide-up animations,
 * held in a companion object so callers read them as DallaLinConstants.X.
 */
package com.lorlerio.core.model.dallalin.element

class DallaLinConstants {
    companion object {
        const val TextAnimationDelay = 300L
        const val AnimationStartDelay = 3_000L
        const val ButtonAppearDelay = 700L
        const val FadeInAnimationDuration = 800L
        const val FadeOutAnimationDuration = 300L
        const val SlideUpAnimationDuration = 700L
    }
}
