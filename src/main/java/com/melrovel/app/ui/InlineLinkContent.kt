package com.melrovel.app.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class InlineLinkContent(
	val text: String,
	val onClick: () -> Unit,
	val modifier: Modifier,
	val color: Long,
	val enabled: Boolean,
	val changed: Int,
	defaults: Int,
) : Function2<Any?, Any?, Any?> {
	/**
	 * defaults must fit in a Byte.
	 */
	val defaults: Byte = defaults.toByte()

	override fun invoke(p1: Any?, p2: Any?): Any? {
		val composer = (p1 as GapComposer)
		(p2 as Int)
		// The lowest bit of changed is always forced on. color is passed through as a packed Color
		// value.
		val changedFlags = updateChangedFlags(changed or 1)
		com.melrovel.app.ui.AppRootKt.InlineLink(text, onClick, modifier, color, enabled, composer, changedFlags, defaults.toInt())
		return Unit
	}
}
