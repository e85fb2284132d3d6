/*
 * Draws the loader: a faint full ring, a gradient arc turned by the rotation animation, and a
 * centre dot whose alpha follows the pulse animation. All three are sized from the shorter side of
 * the draw area, and both animation values are read on every draw, so each frame shows their
 * current state.
 */
package com.melrovel.app.ui

import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

class MelroVelLoaderDrawLambda(
    private val color: Long,
    private val rotation: InfiniteTransition.TransitionAnimationState<*, *>,
    private val pulse: InfiniteTransition.TransitionAnimationState<*, *>
) : Function1<DrawScope, Unit> {
    override fun invoke(scope: DrawScope) {
        // The stroke is a tenth of the shorter side. For a 100 x 80 area that gives stroke 8,
        // inset 4 and side 72, so a ring starting at (4,4) and spanning 72 keeps the whole stroke
        // inside the 80 px edge.
        val stroke = Size.getMinDimension(scope.getSize()) * 0.1f
        val inset = stroke / 2.0f
        val side = Size.getMinDimension(scope.getSize()) - stroke
        // Offset and Size pack their two floats into one long
        val topLeft = (inset.toRawBits().toLong() shl 32) or (inset.toRawBits().toLong() and 0xffffffffL)
        val arcSize = (side.toRawBits().toLong() shl 32) or (side.toRawBits().toLong() and 0xffffffffL)
        // Faint full ring behind the spinning arc
        DrawScope.`drawArc$default`(
            scope,
            Color.`copy$default`(0.16f, color),
            0.0f,
            360.0f,
            false,
            topLeft,
            arcSize,
            Stroke(stroke),
            832
        )
        // The rotation value must be a Number, and any other type fails this cast.
        val angle = (rotation.value as Number).toFloat()
        val center = scope.getCenter()
        val drawContext = scope.getDrawContext()
        val previousSize = drawContext.getSize()
        // The canvas is saved before the rotation. The finally step receives drawContext and the
        // size read before the save, so it runs even if drawing the arc throws, and always before
        // the centre dot is drawn.
        drawContext.getCanvas().save()
        try {
            drawContext.transform.rotate(angle, androidx.compose.ui.geometry.Offset(center))
            // The gradient stops are transparent at 0, 25% alpha at 0.55 and full colour at 1.0.
            val brush = Brush.`sweepGradient$default`(
                arrayOf(
                    Pair(0.0f, Color(Color.Transparent)),
                    Pair(0.55f, Color(Color.`copy$default`(0.25f, color))),
                    Pair(1.0f, Color(color))
                )
            )
            // The arc uses the same inset and side as the faint ring, so it lies exactly over it,
            // and it has round caps.
            scope.drawArc(brush, topLeft, arcSize, Stroke(width = stroke, cap = StrokeCap.Round))
        } finally {
            SharedCalls.endTransform(drawContext, previousSize)
        }
        // The dot radius is 0.85 of the stroke, which is 6.8 px when the stroke is 8.
        DrawScope.`drawCircle$default`(
            scope,
            Color.`copy$default`((pulse.value as Number).toFloat(), color),
            stroke * 0.85f,
            scope.getCenter(),
            null,
            120
        )
    }
}
