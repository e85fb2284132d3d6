package com.melrovel.app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.ranges.ClosedFloatingPointRange

class ScaleSliderDrag(
	val onValueChange: (Float?) -> Unit,
	val valueRange: ClosedFloatingPointRange<Float>,
	val span: Float,
	val widthPx: ParcelableSnapshotMutableIntState,
	val stepSize: Float,
) : Function2<PointerInputChange, Offset, Unit> {
	override fun invoke(p1: PointerInputChange, p2: Offset) {
		// Consuming the change keeps other pointer handlers from also acting on this drag.
		p1.consume()
		// This uses the pointer's absolute position rather than the drag amount, so the value
		// follows the finger. A position outside the bounds gives a value outside the range before
		// it is snapped.
		val value = valueRange.start + (p1.position.x / widthPx.intValue) * span
		onValueChange(com.melrovel.app.ui.AppRootKt.snapToStep(valueRange, stepSize, value))
	}
}
