/*
 * Restarts MelroVelTextField with the field arguments captured in the constructor. invoke takes
 * the Composer from p1, ignores p2 and passes a fixed flag constant through updateChangedFlags.
 */
package com.melrovel.app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/** Recomposes [MelroVelTextField] with the captured field arguments. */
class MelroVelTextFieldContent(
    private val value: String,
    private val onValueChange: (String) -> Unit,
    private val label: String,
    private val modifier: Modifier,
    private val isKeyboardEnabled: Boolean,
    private val readonly: Boolean,
    variant: Int,
    minLines: Int,
    private val verticalArrangement: StartAlignment?,
    changed: Int,
    defaults: Int,
) : (Any?, Any?) -> Any? {
    /**
     * Stored as Byte, so only values from -128 to 127 come back unchanged; 300 would return as 44.
     */
    private val variant: Byte = variant.toByte()
    private val minLines: Byte = minLines.toByte()
    /**
     * toChar keeps the low 16 bits, and code gives them back as 0 to 65535, so -1 would return as
     * 65535.
     */
    private val defaults: Char = defaults.toChar()

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        MelroVelTextField(
            value,
            onValueChange,
            label,
            modifier,
            isKeyboardEnabled,
            readonly,
            variant.toInt(),
            minLines.toInt(),
            verticalArrangement,
            composer,
            updateChangedFlags(805306417),
            defaults.code,
        )
        return Unit
    }
}
