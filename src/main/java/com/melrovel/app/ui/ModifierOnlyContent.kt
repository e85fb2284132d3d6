package com.melrovel.app.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class ModifierOnlyContent(val modifier: Modifier, changed: Int, val classId: Byte) :
	Function2<Any?, Any?, Any?> {
	/**
	 * Each branch recomposes one composable with the captured modifier. The Int argument is cast
	 * but not used.
	 */
	override fun invoke(p1: Any?, p2: Any?): Any? {
		val composer = (p1 as GapComposer)
		(p2 as Int)
		when (classId.toInt()) {
			0 -> return run {
				com.melrovel.app.ui.AppRootKt.ZoneMark(modifier, composer, updateChangedFlags(7))
				return Unit
			}

			1 -> return run {
				BoxKt.Box(modifier, composer, updateChangedFlags(1))
				return Unit
			}

			2 -> return run {
				com.melrovel.app.ui.AppRootKt.LoadingTicks(modifier, composer, updateChangedFlags(1))
				return Unit
			}

			else -> return run {
				com.melrovel.app.ui.RoomScreenKt.OsmAttribution(modifier, composer, updateChangedFlags(1))
				return Unit
			}
		}
	}
}
