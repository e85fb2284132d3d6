package com.melrovel.app.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class ErrorStripContent(
	val message: String,
	val modifier: Modifier,
	val onAction: () -> Unit,
	val actionLabel: String,
	changed: Int,
	defaults: Int,
	val classId: Byte,
) : Function2<Any?, Any?, Any?> {
	val changed: Short = changed.toShort()
	/**
	 * defaults must fit in a Byte, and changed in a Short.
	 */
	val defaults: Byte = defaults.toByte()

	override fun invoke(p1: Any?, p2: Any?): Any? {
		val composer = (p1 as GapComposer)
		(p2 as Int)
		// The lowest bit of changed is always forced on before the flags are updated.
		val changedFlags = updateChangedFlags(changed.toInt() or 1)
		com.melrovel.app.ui.AppRootKt.ErrorStrip(message, modifier, onAction, actionLabel, composer, changedFlags, defaults.toInt())
		return Unit
	}
}
