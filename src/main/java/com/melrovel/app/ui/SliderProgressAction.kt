/*
 * Feeds a slider position through snapToStep, using the stored range and step size, to
 * onValueChange, then calls onValueChangeFinished and returns true. The only constructor sets
 * classId to 0, and the when has only an else branch, so every instance takes that path.
 */
package com.melrovel.app.ui

import kotlin.ranges.ClosedFloatingPointRange

/** Shared lambda body; [classId] selects the slider progress action (0) or one of the fling animation steps (1, 2). */
class SliderProgressAction : Function1<Any?, Any?> {
	val classId: Byte
	val scalar: Float
	val first: Any?
	val second: Any?
	val third: Any?

	override fun invoke(p1: Any?): Any? {
		val unit = Unit
		val first = this.first
		val third = this.third
		val second = this.second
		val scalar = this.scalar
		when (classId.toInt()) {
			else -> return run {
				@Suppress("UNCHECKED_CAST")
				val out = first as (Float) -> Unit
				@Suppress("UNCHECKED_CAST")
				second as () -> Unit
				@Suppress("UNCHECKED_CAST")
				out(com.melrovel.app.ui.AppRootKt.snapToStep(third as ClosedFloatingPointRange<Float>, scalar, p1 as Float))
				// Runs only after the snapped value has been handed to onValueChange.
				second()
				true
			}
		}
	}

	constructor(onValueChange: (Float) -> Unit, onValueChangeFinished: () -> Unit, valueRange: ClosedFloatingPointRange<Float>, stepSize: Float) {
		classId = 0
		first = onValueChange
		second = onValueChangeFinished
		third = valueRange
		scalar = stepSize
	}
}
