/*
 * Captures one BoardScaleSlider call's arguments; invoking it with a composer reruns that call
 * with the same values.
 */
package com.melrovel.app.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlin.ranges.ClosedFloatingPointRange

class BoardScaleSliderContent(
	val value: Float,
	val onValueChange: (Float) -> Unit,
	val onValueChangeFinished: () -> Unit,
	val valueRange: ClosedFloatingPointRange<Float>,
	val modifier: Modifier,
	val label: String,
	val changed: Int,
) : Function2<Any?, Any?, Any?> {
	/**
	 * The Int argument is cast but unused, and changed always gets bit 0 ORed in before
	 * updateChangedFlags.
	 */
	override fun invoke(p1: Any?, p2: Any?): Any? {
		val composer = (p1 as GapComposer)
		(p2 as Int)
		// Recomposes the slider with exactly the captured arguments.
		com.melrovel.app.ui.AppRootKt.BoardScaleSlider(value, onValueChange, onValueChangeFinished, valueRange, modifier, label, composer, updateChangedFlags(changed or 1))
		return Unit
	}
}
