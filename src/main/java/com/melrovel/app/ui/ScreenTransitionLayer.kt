package com.melrovel.app.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.graphics.GraphicsLayerScope

// Graphics-layer blocks driven by an animated progress in [0, 1]; classId selects the body.
class ScreenTransitionLayer(private val isReverse: Boolean, private val state: MutableFloatState, private val classId: Byte) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(graphicsLayerScope: GraphicsLayerScope) {
        val floatValue: Float
        when (classId.toInt()) {
            0 -> {
                // Clamping keeps an overshooting animation from pushing the scale past its
                // intended range.
                val fCoerceIn = state.floatValue.coerceIn(0.0f, 1.0f)
                // At progress 0 the scale is 0.98 and the shift is zero. At 1 the scale is 1.0 and
                // the shift is 2% of the width, rightward when isReverse.
                val f = (fCoerceIn * 0.02f) + 0.98f
                graphicsLayerScope.scaleX = f
                graphicsLayerScope.scaleY = f
                graphicsLayerScope.translationX = graphicsLayerScope.size.width * 0.02f * fCoerceIn * (if (isReverse) 1.0f else -1.0f)
            }
            else -> {
                val fCoerceIn2 = state.floatValue.coerceIn(0.0f, 1.0f)
                // At zero progress nothing is written, so the layer keeps its defaults.
                if (fCoerceIn2 > 0.0f) {
                    // At progress 0.5 the scale is 0.96, the shift is 3% of the width and alpha is
                    // 0.92.
                    val f2 = 1.0f - (fCoerceIn2 * 0.08f)
                    graphicsLayerScope.scaleX = f2
                    graphicsLayerScope.scaleY = f2
                    if (!isReverse) {
                        floatValue = 1.0f
                    } else {
                        floatValue = -1.0f
                    }
                    graphicsLayerScope.translationX = graphicsLayerScope.size.width * 0.06f * fCoerceIn2 * floatValue
                    graphicsLayerScope.alpha = 1.0f - (fCoerceIn2 * 0.16f)
                }
            }
        }
    }
}
