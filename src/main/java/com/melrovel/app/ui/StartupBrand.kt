/*
 * Shows a full-screen startup screen that drives one progress value from 0 to 1 and then calls
 * onFinished. The canvas draws a grid, ring arcs, ticks, a marker dot and a crosshair. Their
 * opacity follows staged smoothstep curves of that progress. A wordmark with an underline fades
 * and rises in later, and the whole box fades out near the end. When the system animator duration
 * scale is zero or below, nothing animates: progress is treated as 1, and the callback fires after
 * a fixed 900 ms wait.
 */
package com.melrovel.app.ui

import android.provider.Settings
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.melrovel.app.i18n.t
import com.melrovel.app.ui.theme.MasterThemeChoice
import kotlinx.coroutines.delay
import kotlin.math.cos
import kotlin.math.sin

@Composable
internal fun StartupBrandScreen(
    onFinished: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Reads the global animator duration scale, defaulting to 1 when it is unset. A scale of 0
    // (animations switched off) counts as reduced motion. Keying on context means the setting is
    // read again only when the context changes, not on every recomposition.
    val reducedMotion = remember(context) {
        Settings.Global.getFloat(
            context.contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE,
            1f,
        ) <= 0f
    }
    // Reading brandProgress.value during composition makes the screen recompose on each animation
    // frame.
    val brandProgress = remember { Animatable(0f) }
    val brandName = t("Loading")

    // Keyed on reducedMotion, so a change in that flag restarts the effect. onFinished runs only
    // after the delay or the animation completes. If the effect is cancelled first, the callback
    // is never reached.
    LaunchedEffect(reducedMotion) {
        if (reducedMotion) {
            delay(900)
        } else {
            brandProgress.animateTo(
                targetValue = 1f,
                animationSpec = tween(durationMillis = 1_400, easing = LinearEasing),
            )
        }
        onFinished()
    }

    // With reduced motion, value is pinned at 1, so every stage below is complete from the first
    // frame.
    val value = if (reducedMotion) 1f else brandProgress.value
    // Without motion the screen stays fully visible until it is dismissed.
    val exit = if (reducedMotion) 1f else 1f - smoothstep(0.86f, 1f, value)
    // The stages overlap: draw runs over 0.02–0.46, coral over 0.22–0.62 and reveal over
    // 0.36–0.78. At value 0.46, draw is 1, coral is about 0.65 and reveal is about 0.14. On exit,
    // value 0.93 normalizes to 0.5, so exit alpha is 0.5.
    val draw = smoothstep(0.02f, 0.46f, value)
    val coral = smoothstep(0.22f, 0.62f, value)
    val reveal = smoothstep(0.36f, 0.78f, value)

    // The alpha is set in graphicsLayer after background, so the background fades out along with
    // the content.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(StartupField)
            .graphicsLayer { alpha = exit }
            .semantics(mergeDescendants = false) {
                contentDescription = brandName
            },
        contentAlignment = Alignment.Center,
    ) {
        Canvas(Modifier.fillMaxSize()) {
            // mark is the ring radius, 18.5% of the shorter side, and every other size scales from
            // it. The ring sits horizontally centered at 36% of the height.
            val mark = minOf(size.width, size.height) * 0.185f
            val cx = size.width / 2f
            val cy = size.height * 0.36f
            val grid = size.width * 0.115f
            // Starting at cx % grid puts one vertical line through the ring centre. For example,
            // width 1000 gives grid 115, cx 500 and start 40, so lines fall at 40, 155, …, 500.
            val gridStart = cx % grid
            var x = gridStart
            while (x < size.width) {
                drawLine(
                    color = StartupChalk.copy(alpha = 0.035f * draw),
                    start = Offset(x, 0f),
                    end = Offset(x, size.height),
                    strokeWidth = 1f,
                )
                x += grid
            }
            // Same offset rule, so one horizontal line passes through cy.
            var y = cy % grid
            while (y < size.height) {
                drawLine(
                    color = StartupChalk.copy(alpha = 0.035f * draw),
                    start = Offset(0f, y),
                    end = Offset(size.width, y),
                    strokeWidth = 1f,
                )
                y += grid
            }

            // A faint, wide track starts at -78° and sweeps 336°. With Compose angles measured
            // clockwise from three o'clock, this leaves a 24° gap centred on the top of the
            // circle.
            drawArc(
                color = MasterThemeChoice.current.accentDark.copy(alpha = 0.24f * draw),
                startAngle = -78f,
                sweepAngle = 336f,
                useCenter = false,
                topLeft = Offset(cx - mark, cy - mark),
                size = Size(mark * 2f, mark * 2f),
                style = Stroke(width = mark * 0.055f, cap = StrokeCap.Round),
            )
            // A brighter, thinner arc over the track grows its sweep with draw, from 0 to the full
            // 336°.
            drawArc(
                color = MasterThemeChoice.current.accentDark.copy(alpha = 0.92f * draw),
                startAngle = -78f,
                sweepAngle = 336f * draw,
                useCenter = false,
                topLeft = Offset(cx - mark, cy - mark),
                size = Size(mark * 2f, mark * 2f),
                style = Stroke(width = mark * 0.022f, cap = StrokeCap.Round),
            )

            // 24 ticks at 15° steps, placed between 1.13 and 1.19 times the radius, just outside
            // the ring.
            for (tick in 0 until 24) {
                val angle = Math.toRadians(tick * 15.0).toFloat()
                val inner = mark * 1.13f
                val outer = mark * 1.19f
                val alpha = draw * 0.22f
                drawLine(
                    color = StartupChalk.copy(alpha = alpha),
                    start = Offset(cx + cos(angle) * inner, cy + sin(angle) * inner),
                    end = Offset(cx + cos(angle) * outer, cy + sin(angle) * outer),
                    strokeWidth = mark * 0.008f,
                )
            }

            // The marker sits at the top of the ring.
            val glowX = cx + 1.1924881e-8f * mark
            val glowY = cy - mark
            // Skipped until the coral stage starts. As coral goes from 0 to 1, the halo shrinks
            // from 1.22 times its base radius to 1 times, and the dot grows from 0.82 to 1 times.
            if (coral > 0f) {
                drawCircle(
                    color = StartupCoral.copy(alpha = 0.24f * coral),
                    radius = mark * 0.135f * (1f + (1f - coral) * 0.22f),
                    center = Offset(glowX, glowY),
                    style = Stroke(width = mark * 0.018f),
                )
                drawCircle(
                    color = StartupCoral.copy(alpha = coral),
                    radius = mark * 0.062f * (0.82f + coral * 0.18f),
                    center = Offset(glowX, glowY),
                )
            }

            drawCircle(
                color = StartupChalk.copy(alpha = 0.1f * draw),
                radius = mark * 0.66f,
                center = Offset(cx, cy),
                style = Stroke(width = mark * 0.009f),
            )

            // The crosshair arms reach 0.16 radius either side of the centre.
            val crossAlpha = draw * 0.35f
            val half = mark * 0.16f
            val strokeWidth = mark * 0.01f
            drawLine(
                color = MasterThemeChoice.current.accentDark.copy(alpha = crossAlpha),
                start = Offset(cx - half, cy),
                end = Offset(cx + half, cy),
                strokeWidth = strokeWidth,
            )
            drawLine(
                color = MasterThemeChoice.current.accentDark.copy(alpha = crossAlpha),
                start = Offset(cx, cy - half),
                end = Offset(cx, cy + half),
                strokeWidth = strokeWidth,
            )
        }

        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .graphicsLayer {
                    // translationY is in pixels, so the column slides up from 10 px below as it
                    // fades in.
                    alpha = reveal
                    translationY = (1f - reveal) * 10f
                },
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            BrandWordmark(
                Modifier
                    .width(196.dp)
                    .aspectRatio(1f),
                StartupChalk,
            )
            Box(
                Modifier
                    .width(196.dp)
                    .height(2.dp)
                    .graphicsLayer {
                        // Scaling uses the default centre pivot, so the line grows outward from
                        // the middle. Its alpha multiplies with the column's, so at reveal 0.5 it
                        // shows at 0.25.
                        alpha = reveal
                        scaleX = reveal
                    }
                    .background(MasterThemeChoice.current.accentDark),
            )
        }
    }
}

/**
 * Clamps x's position between the edges to 0..1, then applies 3t² − 2t³. For example, (0, 1, 0.5)
 * gives 0.5.
 */
private fun smoothstep(edge0: Float, edge1: Float, x: Float): Float {
    // Equal edges would divide by zero, so they become a hard step at edge0.
    if (edge0 == edge1) return if (x < edge0) 0f else 1f
    val value = ((x - edge0) / (edge1 - edge0)).coerceIn(0f, 1f)
    return value * value * (3f - 2f * value)
}

/**
 * Colours used only by this screen; StartupField is the opaque backdrop behind everything.
 */
private val StartupField = Color(0xFF08090A)

private val StartupChalk = Color(0xFFF3EFE6)

private val StartupCoral = Color(0xFFB8F04A)
