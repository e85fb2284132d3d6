package com.melrovel.app.ui

import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.ui.unit.IntOffset
import com.melrovel.app.ui.theme.Motion

// Screen transition spec and its horizontal slide offsets; classId selects the body.
class RouteTransitionSpec(private val classId: Byte, private val isReverse: Boolean) : Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? {
        when (classId.toInt()) {
            0 -> {
                val easing = Motion.EaseOutExpo
                // Enter fades and slides over 240 ms. Exit fades in 120 ms, before its 180 ms
                // slide ends.
                val enter = fadeIn(tween(240, easing = easing))
                val spec = tween<IntOffset>(240, easing = easing)
                val slideIn = RouteTransitionSpec(1, isReverse)
                val enterTransition = enter + slideInHorizontally(spec) { slideIn(it) as Int }
                val easing1 = Motion.EaseInOut
                val exit = fadeOut(tween(120, easing = easing1))
                val spec1 = tween<IntOffset>(180, easing = easing1)
                val slideOut = RouteTransitionSpec(2, isReverse)
                val exitTransition = exit + slideOutHorizontally(spec1) { slideOut(it) as Int }
                return ContentTransform(enterTransition, exitTransition)
            }
            1 -> {
                val fullWidth = input as Int
                // Enter starts a fourteenth of the width away. A width of 700 gives 50, or -50
                // when reversed. Integer division truncates.
                return if (isReverse) -(fullWidth / 14) else fullWidth / 14
            }
            else -> {
                // Exit moves a twentieth of the width: -35 for a width of 700 going forward, +35
                // reversed.
                val offset = (input as Int) / 20
                return if (!isReverse) -offset else offset
            }
        }
    }
}
