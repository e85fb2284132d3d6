/*
 * Wraps one action into a two-argument composable lambda whose body is picked by variant: 0 and 1
 * draw the dispute and tag claim waiting cards, 2 draws a text button, and any other value draws
 * the settings screen. The first argument is always cast to GapComposer. Only variant 2 reads the
 * second argument, as changed flags, and may skip its body. Every branch returns Unit.
 */
package com.melrovel.app.ui

import androidx.compose.runtime.GapComposer

/**
 * Two-argument lambdas of the room screen, selected by [variant]: restarts of the waiting cards and
 * the settings screen, and a text button.
 */
class ActionComposerLambda(@JvmField val action: Function0<*>, flags: Int, @JvmField val variant: Byte) :
    Function2<Any?, Any?, Any?> {

    /**
     * Callers that pass only an action get variant 2, the text button.
     */
    constructor(action: Function0<*>) : this(action, 0, 2)

    override fun invoke(first: Any?, second: Any?): Any? {
        when (variant.toInt()) {
            0 -> {
                val composer = first as GapComposer
                RoomScreenKt.DisputeWaitingCard(action, composer, Updater.updateChangedFlags(1))
                return Unit
            }
            1 -> {
                val composer = first as GapComposer
                RoomScreenKt.TagClaimWaitingCard(action, composer, Updater.updateChangedFlags(1))
                return Unit
            }
            2 -> {
                val composer = first as GapComposer
                val intValue = second as Int
                // The low two bits of the flags decide the skip: flags 2 gives 2 != 2, false, so
                // the composer may jump to the group end, while flags 3 gives 3 != 2, true, and
                // the button is drawn.
                if (composer.shouldExecute(intValue and 1, (intValue and 3) != 2)) {
                    val content = AppRootKt.textButtonContent
                    ButtonKt.TextButton(action, null, false, null, null, null, content, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // Reached for every variant other than 0, 1 and 2, negative bytes included.
                val composer = first as GapComposer
                AppRootKt.SettingsScreen(action, composer, Updater.updateChangedFlags(1))
                return Unit
            }
        }
    }
}
