package com.melrovel.app.ui

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.ranges.ClosedFloatingPointRange

/** Slider pointer input: a tap or drag sets the value from the pointer's x position, snapped to the step size; a tap or the end of a drag reports the change as finished. */
class ScaleSliderPointerInput : PointerInputEventHandler {
	/**
	 * As with the other classes, constructor order decides behaviour. Starting with
	 * onValueChangeFinished sets classId 1 (drags), and starting with onValueChange sets 0 (taps).
	 */
	val classId: Byte
	val onValueChangeFinished: () -> Unit
	val onValueChange: (Float?) -> Unit
	val valueRange: ClosedFloatingPointRange<Float>
	val span: Float
	val widthPx: ParcelableSnapshotMutableIntState
	val stepSize: Float

	constructor(
		onValueChangeFinished: () -> Unit,
		onValueChange: (Float?) -> Unit,
		valueRange: ClosedFloatingPointRange<Float>,
		span: Float,
		widthPx: ParcelableSnapshotMutableIntState,
		stepSize: Float,
	) {
		classId = 1
		this.onValueChangeFinished = onValueChangeFinished
		this.onValueChange = onValueChange
		this.valueRange = valueRange
		this.span = span
		this.widthPx = widthPx
		this.stepSize = stepSize
	}

	override suspend fun PointerInputScope.invoke() {
		when (classId.toInt()) {
			0 -> {
				// Each tap sets the value and then reports it finished.
				detectTapGestures(
					onTap = com.melrovel.app.ui.ScaleSliderTap(
						onValueChange,
						valueRange,
						span,
						onValueChangeFinished,
						widthPx,
						stepSize
					)
				)

			}

			else -> {
				// Only onDragEnd reports finished. Start and cancel do nothing, so a cancelled
				// drag leaves the last snapped value reported but never marks it finished.
				detectDragGestures(
					onDragStart = {},
					onDragEnd = { onValueChangeFinished() },
					onDragCancel = {},
					onDrag = com.melrovel.app.ui.ScaleSliderDrag(
						onValueChange,
						valueRange,
						span,
						widthPx,
						stepSize
					),
				)
			}
		}
	}

	constructor(
		onValueChange: (Float?) -> Unit,
		valueRange: ClosedFloatingPointRange<Float>,
		span: Float,
		onValueChangeFinished: () -> Unit,
		widthPx: ParcelableSnapshotMutableIntState,
		stepSize: Float,
	) {
		classId = 0
		this.onValueChange = onValueChange
		this.valueRange = valueRange
		this.span = span
		this.onValueChangeFinished = onValueChangeFinished
		this.widthPx = widthPx
		this.stepSize = stepSize
	}
}
