package com.melrovel.app.ui

import androidx.compose.animation.core.AnimationScope
import androidx.compose.foundation.gestures.`ScrollingLogic$doFlingAnimation$2$reverseScope$1`
import androidx.compose.foundation.gestures.snapping.`SnapFlingBehavior$fling$result$1$$ExternalSyntheticLambda0`
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.ranges.ClosedFloatingPointRange

/** Shared lambda body; [classId] selects the slider progress action (0) or one of the fling animation steps (1, 2). */
class BoardInputsKtLambda8 : Function1<Any?, Any?> {
	/**
	 * The field roles depend on classId. In 0, first is onValueChange, second
	 * onValueChangeFinished, third the range. In 1, first is the FloatRef. In 2, second is the
	 * FloatRef and first the consumed-callback.
	 */
	val classId: Byte
	val scalar: Float
	val first: Any?
	val second: Any?
	val third: Any?

	@Suppress("unused")
	constructor(scalar: Float, ref: Ref.FloatRef, scrollScope: `ScrollingLogic$doFlingAnimation$2$reverseScope$1`, onDelta: `SnapFlingBehavior$fling$result$1$$ExternalSyntheticLambda0`) {
		classId = 1
		this.scalar = scalar
		first = ref
		second = scrollScope
		third = onDelta
	}

	override fun invoke(p1: Any?): Any? {
		val unit = Unit
		val first = this.first
		val third = this.third
		val second = this.second
		val scalar = this.scalar
		when (classId.toInt()) {
			0 -> return run {
				// The requested value is snapped to the range and step before being reported, then
				// finished is called. Returning true tells accessibility the action was handled.
				@Suppress("UNCHECKED_CAST")
				val out = first as (Float) -> Unit
				@Suppress("UNCHECKED_CAST")
				second as () -> Unit
				@Suppress("UNCHECKED_CAST")
				out(com.melrovel.app.ui.AppRootKt.`BoardScaleSlider$snap`(third as ClosedFloatingPointRange<Float>, scalar, p1 as Float))
				second()
				true
			}

			1 -> return run {
				first as Ref.FloatRef
				second as `ScrollingLogic$doFlingAnimation$2$reverseScope$1`
				third as `SnapFlingBehavior$fling$result$1$$ExternalSyntheticLambda0`
				// first.element holds how far has already been consumed, and each frame consumes
				// only the difference. For example, a previous 30 and a value of 42 consume 12.
				val animation = p1 as AnimationScope<*, *>
				val updateTarget: Float

				// Once the animation reaches the target, consume only the rest up to it and stop.
				if (abs((animation.value as Number).toFloat()) >= abs(scalar)) {
					updateTarget = TaskExecutor.coerceToTarget((animation.value as Number).toFloat(), scalar)
					TaskExecutor.`animateDecay$consumeDelta`(animation, second, third, updateTarget - first.element)
					animation.cancelAnimation()
					// The reference is updated after consuming, so the next delta is measured from
					// the new position.
					first.element = updateTarget
				} else {
					TaskExecutor.`animateDecay$consumeDelta`(
						animation, second, third, (animation.value as Number).toFloat() - first.element
					)
					first.element = (animation.value as Number).toFloat()
				}
				unit
			}

			else -> return run {
				second as Ref.FloatRef
				third as `ScrollingLogic$doFlingAnimation$2$reverseScope$1`
				@Suppress("UNCHECKED_CAST")
				first as (Float) -> Unit
				// second.element is the total actually scrolled, and the delta is measured from
				// the coerced target.
				val animation = p1 as AnimationScope<*, *>
				val updateTarget = TaskExecutor.coerceToTarget((animation.value as Number).toFloat(), scalar)
				val delta = updateTarget - second.element
				// If scrollBy is cancelled, the animation stops and 0 is reported as consumed.
				val value = try {
					third.scrollBy(delta)
				} catch (cause: CancellationException) {
					animation.cancelAnimation()
					0.0f
				}
				first(value)

				// Stop when the scroll could not take the whole delta or the target was clamped.
				if (abs(delta - value) > 0.5f || updateTarget != (animation.value as Number).toFloat()) {
					animation.cancelAnimation()
				}

				// Only what scrollBy actually consumed is added, so the total tracks the real
				// scroll position.
				second.element += value
				unit
			}
		}
	}

	@Suppress("unused")
	constructor(scalar: Float, ref: Ref.FloatRef, scrollScope: `ScrollingLogic$doFlingAnimation$2$reverseScope$1`, onConsumed: (Float) -> Unit) {
		classId = 2
		this.scalar = scalar
		second = ref
		third = scrollScope
		first = onConsumed
	}

	constructor(onValueChange: (Float) -> Unit, onValueChangeFinished: () -> Unit, valueRange: ClosedFloatingPointRange<Float>, stepSize: Float) {
		classId = 0
		first = onValueChange
		second = onValueChangeFinished
		third = valueRange
		scalar = stepSize
	}
}
