package com.melrovel.app.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/**
 * Only the constructor's parameter order picks the target. (title, onClick, modifier) sets classId
 * 0 for Masthead, and (title, modifier, onClick) sets 1 for BoardHeader. Swapping arguments at a
 * call site swaps the composable.
 */
class HeaderBarContent : Function2<Any?, Any?, Any?> {
	val classId: Byte
	val title: String
	val modifier: Modifier
	val onClick: () -> Unit

	constructor(title: String, modifier: Modifier, onClick: () -> Unit, changed: Int) {
		classId = 1
		this.title = title
		this.modifier = modifier
		this.onClick = onClick
	}

	override fun invoke(p1: Any?, p2: Any?): Any? {
		val composer = (p1 as GapComposer)
		(p2 as Int)
		val changedFlags = updateChangedFlags(1)
		return when (classId.toInt()) {
			0 -> run {
				com.melrovel.app.ui.AppRootKt.Masthead(changedFlags, composer, modifier, title, onClick)
				Unit
			}

			else -> run {
				com.melrovel.app.ui.AppRootKt.BoardHeader(changedFlags, composer, modifier, title, onClick)
				Unit
			}
		}
	}

	constructor(title: String, onClick: () -> Unit, modifier: Modifier, changed: Int) {
		classId = 0
		this.title = title
		this.onClick = onClick
		this.modifier = modifier
	}
}
