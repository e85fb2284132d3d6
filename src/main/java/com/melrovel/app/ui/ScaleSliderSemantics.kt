package com.melrovel.app.ui

import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import kotlin.math.roundToInt
import kotlin.ranges.ClosedFloatingPointRange

class ScaleSliderSemantics(val value: Float, val onValueChange: (Float) -> Unit, val onValueChangeFinished: () -> Unit, val valueRange: ClosedFloatingPointRange<Float>, val steps: Float) :
	Function1<Any?, Any?> {
	@Suppress("UNCHECKED_CAST")
	override fun invoke(p1: Any?): Any? {
		(p1 as SemanticsPropertyReceiver).set(SemanticsProperties.StateDescription, "${(value * 100f).roundToInt()}%")
		p1.set(
			SemanticsActions.SetProgress,
			AccessibilityAction(null, SliderProgressAction(onValueChange, onValueChangeFinished, valueRange, steps) as (Float) -> Boolean),
		)
		return Unit
	}
}
