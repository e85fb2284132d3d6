/*
 * Restarts SecondaryButton with the captured text, click handler, modifier, enabled state, icon
 * and tint, taking the Composer from p1.
 */
package com.melrovel.app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

/** Recomposes [SecondaryButton] with the captured arguments. */
class SecondaryButtonContent(
    private val text: String,
    private val onClick: () -> Unit,
    private val modifier: Modifier,
    private val enabled: Boolean,
    private val icon: ImageVector?,
    private val tint: Long,
    flags: Int,
    defaults: Int,
) : (Any?, Any?) -> Any? {
    /**
     * Narrowed to Short and Byte, so flags keep their low 16 bits and defaults their low 8;
     * defaults 0x105 returns as 5.
     */
    private val flags: Short = flags.toShort()
    private val defaults: Byte = defaults.toByte()

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        SecondaryButton(
            text,
            onClick,
            modifier,
            enabled,
            icon,
            tint,
            composer,
            updateChangedFlags(flags.toInt() or 1),
            defaults.toInt(),
        )
        return Unit
    }
}
