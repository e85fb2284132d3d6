package com.melrovel.app.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier

class BoardButtonContent(
    val text: String,
    val onClick: () -> Unit,
    val modifier: Modifier,
    val tone: BoardButtonTone,
    val enabled: Boolean,
    val loading: Boolean,
    val caption: String,
    val changed: Int,
    defaults: Int,
) : (Any?, Any?) -> Any? {
    /**
     * defaults is held as a Short, so only its low 16 bits reach BoardButton.
     */
    val defaults: Short = defaults.toShort()

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as GapComposer
        // The saved changed flags always get their low bit set when replayed.
        val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
        AppRootKt.BoardButton(text, onClick, modifier, tone, enabled, loading, caption, composer, updateChangedFlags, defaults.toInt())
        return Unit
    }
}
