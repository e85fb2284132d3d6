package com.melrovel.app.ui

import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import kotlin.math.abs

class ProgressDrawBlock(val value: Long, val state: State<*>, val classId: Byte) :
	Function1<Any?, Any?> {
	override fun invoke(p1: Any?): Any? {
		val unit = Unit
		when (classId.toInt()) {
			0 -> return run {
				// Three bars whose alpha pulses with a phase offset of a third each.
				val progress = state as InfiniteTransition.TransitionAnimationState<*, *>
				val scope = p1 as DrawScope
				val barWidth = with(scope) { 3.dp.toPx() }
				val gap = with(scope) { 4.dp.toPx() }
				for (i in 0..2) {
					// wave stays in [0,1), and phase rises 0→1→0 across it. At progress 0.5, bar 0
					// has wave 0.5, phase 1 and alpha 1. Bar 1 has wave 0.83, phase 0.34 and alpha
					// 0.505.
					val wave = ((progress.value as Number).toFloat() + i * 0.33f) % 1f
					val phase = 1f - abs(wave * 2f - 1f)
					scope.drawRect(
						color = Color(value.toULong()).copy(alpha = 0.25f + 0.75f * phase),
						topLeft = Offset((barWidth + gap) * i, (scope.size.height - with(scope) { 12.dp.toPx() }) / 2f),
						size = Size(barWidth, with(scope) { 12.dp.toPx() }),
					)
				}
				unit
			}

			else -> return run {
				val scope = p1 as DrawScope
				// The state's value, passed through coerceIn with 0 and 1, becomes the fill alpha
				// for the whole canvas.
				val progress = RangesKt.coerceIn((state.value as Number).toFloat(), 0f, 1f)
				scope.drawRect(
					color = Color(value.toULong()),
					alpha = progress,
				)
				unit
			}
		}
	}
}
