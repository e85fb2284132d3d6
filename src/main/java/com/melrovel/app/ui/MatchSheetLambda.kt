/*
 * Restarts the MatchSheet composition scope by calling AppRootKt.MatchSheet again with the
 * captured arguments.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS")
package com.melrovel.app.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier

/** Restart block that recomposes [AppRootKt.MatchSheet] with the captured arguments. */
class MatchSheetLambda(
    @JvmField val onDismiss: Function0<*>?,
    @JvmField val title: String?,
    @JvmField val modifier: Modifier?,
    @JvmField val subtitle: String?,
    @JvmField val content: ComposableLambdaImpl?,
    changed: Int
) : Function2<Any?, Any?, Any?> {
    /**
     * The change flags are kept as a Short, so only their low 16 bits survive.
     */
    @JvmField val changed: Short = changed.toShort()

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as GapComposer
        // The lowest bit is set on the stored flags before Updater.updateChangedFlags adjusts
        // them, and p2 is ignored.
        val updateChangedFlags = Updater.updateChangedFlags(changed.toInt() or 1)
        AppRootKt.MatchSheet(onDismiss, title, modifier, subtitle, content, composer, updateChangedFlags)
        return Unit
    }
}
