package com.melrovel.app.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.graphics.GraphicsLayerScope

// Graphics-layer blocks driven by an animated progress in [0, 1]; classId selects the body.
class RouteTransitionLayer(private val isReverse: Boolean, private val state: MutableFloatState, private val classId: Byte) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(graphicsLayerScope: GraphicsLayerScope) {
        val direction: Float
        when (classId.toInt()) {
            0 -> {
                // Clamping keeps an overshooting animation from pushing the scale past its
                // intended range.
                val progress = state.floatValue.coerceIn(0.0f, 1.0f)
                // At progress 0 the scale is 0.98 and the shift is zero. At 1 the scale is 1.0 and
                // the shift is 2% of the width, rightward when isReverse.
                val scale = (progress * 0.02f) + 0.98f
                graphicsLayerScope.scaleX = scale
                graphicsLayerScope.scaleY = scale
                graphicsLayerScope.translationX = graphicsLayerScope.size.width * 0.02f * progress * (if (isReverse) 1.0f else -1.0f)
            }
            else -> {
                val progress = state.floatValue.coerceIn(0.0f, 1.0f)
                // At zero progress nothing is written, so the layer keeps its defaults.
                if (progress > 0.0f) {
                    // At progress 0.5 the scale is 0.96, the shift is 3% of the width and alpha is
                    // 0.92.
                    val scale = 1.0f - (progress * 0.08f)
                    graphicsLayerScope.scaleX = scale
                    graphicsLayerScope.scaleY = scale
                    if (!isReverse) {
                        direction = 1.0f
                    } else {
                        direction = -1.0f
                    }
                    graphicsLayerScope.translationX = graphicsLayerScope.size.width * 0.06f * progress * direction
                    graphicsLayerScope.alpha = 1.0f - (progress * 0.16f)
                }
            }
        }
    }
}
