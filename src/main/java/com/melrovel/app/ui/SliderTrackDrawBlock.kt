/*
 * Draws a slider track into the DrawScope passed as p1: a 1dp line across the full width at mid
 * height, a 2dp accent bar from the left over fraction of the width, and a 6dp by 28dp knob filled
 * with knobColor, then outlined in the accent color. Colors arrive as packed Long values and go
 * through toULong into Color.
 */
package com.melrovel.app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

/** Slider track: a thin line, the filled part up to [fraction] and an outlined knob. */
class SliderTrackDrawBlock(val lineColor: Long, val accentColor: Long, val fraction: Float, val knobColor: Long) :
	Function1<Any?, Any?> {
	override fun invoke(p1: Any?): Any? {
		val scope = p1 as DrawScope
		val trackMidY = scope.size.height / 2f
		val knobHalfWidth = with(scope) { 3.dp.toPx() }
		val knobHalfHeight = with(scope) { 14.dp.toPx() }
		scope.drawRect(
			color = Color(lineColor.toULong()),
			topLeft = Offset(0f, trackMidY - with(scope) { 0.5f.dp.toPx() }),
			size = Size(scope.size.width, with(scope) { 1.dp.toPx() }),
		)
		scope.drawRect(
			color = Color(accentColor.toULong()),
			topLeft = Offset(0f, trackMidY - with(scope) { 1.dp.toPx() }),
			size = Size(scope.size.width * fraction, with(scope) { 2.dp.toPx() }),
		)
		// Clamps the knob centre so the knob never leaves the track: with width 300px and half
		// width 9px, fraction 0 gives x 0 and fraction 1 gives x 282, so the right edge lands on
		// 300.
		val knobX = RangesKt.coerceIn(
			scope.size.width * fraction,
			knobHalfWidth,
			scope.size.width - knobHalfWidth,
		) - knobHalfWidth
		val knobY = trackMidY - knobHalfHeight
		scope.drawRect(
			color = Color(knobColor.toULong()),
			topLeft = Offset(knobX, knobY),
			size = Size(knobHalfWidth * 2f, knobHalfHeight * 2f),
		)
		scope.drawRect(
			color = Color(accentColor.toULong()),
			topLeft = Offset(knobX, knobY),
			size = Size(knobHalfWidth * 2f, knobHalfHeight * 2f),
			style = Stroke(with(scope) { 1.dp.toPx() }),
		)
		return Unit
	}
}
