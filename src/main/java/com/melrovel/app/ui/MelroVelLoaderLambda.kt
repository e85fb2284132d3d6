@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS")
/*
 * Keeps the modifier, size, colour and mode of one MelroVelLoader call and repeats that call with a
 * given composer. The size is held as a plain Float and turned back into dp at the call.
 */
package com.melrovel.app.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class MelroVelLoaderLambda(
    private val modifier: Modifier,
    private val size: Float,
    private val color: Long,
    private val mode: Int
) : Function2<GapComposer, Int, Unit> {
    override fun invoke(composer: GapComposer, changed: Int) {
        val version = Updater.updateChangedFlags(49)
        // mode is narrowed to a Byte here, so values outside -128..127 wrap around.
        MelroVelLoader(
            modifier,
            size.dp,
            color,
            composer,
            version,
            mode.toByte()
        )
    }
}
