package com.melrovel.app.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier

class CodePlateContent(
    val code: String,
    val modifier: Modifier,
    val onCodeChange: (String) -> Unit,
    val label: String,
    length: Int,
    changed: Int,
    defaults: Int,
) : (Any?, Any?) -> Any? {
    /**
     * length is kept in a Byte, so values above 127 wrap. changed is kept in a Short, so only its
     * low 16 bits survive.
     */
    val length: Byte = length.toByte()
    val changed: Short = changed.toShort()
    val defaults: Byte = defaults.toByte()

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as GapComposer
        // The saved flags get their low bit set before CodePlate is called again.
        val updateChangedFlags = Updater.updateChangedFlags(changed.toInt() or 1)
        AppRootKt.CodePlate(code, modifier, onCodeChange, label, length.toInt(), composer, updateChangedFlags, defaults.toInt())
        return Unit
    }
}
