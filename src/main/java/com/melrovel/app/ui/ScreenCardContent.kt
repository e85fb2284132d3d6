/*
 * Restarts ScreenCard with the captured modifier, title, optional icon, tint, elevation and
 * content lambda, taking the Composer from p1 and ignoring p2.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS")
package com.melrovel.app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

/** Recomposes [ScreenCard] with the captured arguments. */
class ScreenCardContent(
    private val modifier: Modifier,
    private val title: String,
    private val icon: ImageVector?,
    private val tint: Long,
    private val elevation: Float,
    private val content: ComposableLambdaImpl,
    private val changedFlags: Int,
    defaults: Int,
) : (Any?, Any?) -> Any? {
    /**
     * defaults is narrowed to Byte, so only its low 8 bits reach ScreenCard.
     */
    private val defaults: Byte = defaults.toByte()

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        // The lowest bit of changedFlags is set before updateChangedFlags, so 2 becomes 3.
        // defaults widens back from Byte with its sign, so a stored -56 stays -56.
        ScreenCard(
            modifier,
            title,
            icon,
            tint,
            elevation,
            content,
            composer,
            updateChangedFlags(changedFlags or 1),
            defaults.toInt(),
        )
        // The call's result is not used; Unit is returned.
        return Unit
    }
}
