/*
 * Holds the arguments for one StateTag call so it can run as a two-argument composable lambda:
 * invoke casts p1 to the composer, sets bit 0 in the changed flags through updateChangedFlags, and
 * passes defaults back as an Int.
 */
package com.melrovel.app.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

class StateTagContent(
    val text: String,
    val modifier: Modifier,
    val color: Color?,
    val emphasized: Boolean,
    val changed: Int,
    defaults: Int,
) : (Any?, Any?) -> Any? {
    val defaults: Byte = defaults.toByte()

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as GapComposer
        val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
        AppRootKt.StateTag(text, modifier, color, emphasized, composer, updateChangedFlags, defaults.toInt())
        return Unit
    }
}
