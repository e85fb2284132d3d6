/*
 * Holds a fixed set of TooltipBox arguments, among them the tooltip and content composables and
 * the tooltip state, and calls TooltipBox again with them each time it is invoked with a composer.
 */
package com.melrovel.app.ui

import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipPositionProviderImpl
import androidx.compose.material3.TooltipStateImpl
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier

class TooltipBoxLambda(
    private val positionProvider: TooltipPositionProviderImpl,
    private val tooltip: ComposableLambdaImpl,
    private val state: TooltipStateImpl,
    private val modifier: Modifier,
    private val focusable: Boolean,
    private val content: ComposableLambdaImpl
) : Function2<GapComposer, Int, Unit> {
    override fun invoke(composer: GapComposer, changed: Int) {
        // The mask is built from the fixed constant shown, not from the incoming changed argument,
        // so repeated invocations always hand TooltipBox identical flags.
        val version = Updater.updateChangedFlags(100663345)
        TooltipBox(
            positionProvider,
            tooltip,
            state,
            modifier,
            focusable,
            content,
            composer,
            version
        )
    }
}
