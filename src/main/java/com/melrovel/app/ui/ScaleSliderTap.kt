package com.melrovel.app.ui

import androidx.compose.ui.geometry.Offset
import kotlin.ranges.ClosedFloatingPointRange

class ScaleSliderTap(
	val onValueChange: (Float?) -> Unit,
	val valueRange: ClosedFloatingPointRange<Float>,
	val span: Float,
	val onValueChangeFinished: () -> Unit,
	val widthPx: ParcelableSnapshotMutableIntState,
	val stepSize: Float,
) : Function1<Offset, Unit> {
	override fun invoke(p1: Offset) {
		// The x position divided by the measured width gives a fraction of span. For example, x
		// 150 of 300 with range 1..5 (span 4) gives 3.0 before snapping. widthPx is expected to be
		// non-zero.
		val value = valueRange.start + (p1.x / widthPx.intValue) * span
		val snapped = com.melrovel.app.ui.AppRootKt.snapToStep(valueRange, stepSize, value)
		onValueChange(snapped)
		// A change is always reported before finished on every tap.
		onValueChangeFinished()
	}
}
