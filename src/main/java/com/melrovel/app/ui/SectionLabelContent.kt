/*
 * Restarts SectionLabel with the captured label and optional icon, passing updateChangedFlags(1)
 * and the stored defaults.
 */
package com.melrovel.app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.vector.ImageVector

/** Recomposes [SectionLabel] with the captured label and icon. */
class SectionLabelContent(
    private val label: String,
    private val icon: ImageVector?,
    changed: Int,
    defaults: Int,
) : (Any?, Any?) -> Any? {
    /**
     * Byte storage keeps only the low 8 bits of defaults, so 257 comes back as 1.
     */
    private val defaults: Byte = defaults.toByte()

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        SectionLabel(label, icon, composer, updateChangedFlags(1), defaults.toInt())
        return Unit
    }
}
