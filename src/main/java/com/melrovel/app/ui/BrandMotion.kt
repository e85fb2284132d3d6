/*
 * Draws the animated brand header plate and the brand wordmark with Compose. BrandFieldPlate
 * decides whether motion may run and supplies a phase that cycles from 0 to 1 every 4 s, or stays
 * at 0. BrandMotionArt builds a seeded background grid, a crosshair and compass ticks once per
 * size inside drawWithCache, and on each frame reads the phase and calls drawBrandRadar.
 * drawBrandRadar uses preyPoseInto for the orbiting prey, its trail and its ripples, and uses
 * blipFor to brighten the hunters and the prey as the sweep passes them. BrandWordmark draws the
 * lazily built BrandWordmarkGlyphs list, and brandGlyph turns SVG path data into a glyph.
 */
package com.melrovel.app.ui

import android.app.ActivityManager
import android.provider.Settings
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.AndroidPath
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.melrovel.app.ui.theme.BoardShape
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin

/**
 * Parses SVG-style path data into a Compose Path. With evenOdd set, overlapping subpaths cut holes
 * instead of filling under the default non-zero rule.
 */
internal fun brandGlyph(pathData: String, advance: Float, evenOdd: Boolean): BrandGlyph {
    val path = PathParser().parsePathString(pathData).toPath()
    if (evenOdd) {
        path.fillType = PathFillType.EvenOdd
    }
    return BrandGlyph(advance, path as AndroidPath)
}

/**
 * Built on the first read and then shared by every BrandWordmark. Kotlin's default lazy is
 * synchronized, so concurrent first reads still compute it only once.
 */
@Suppress("UNCHECKED_CAST")
internal val BrandWordmarkGlyphs: List<BrandGlyph> by lazy {
    InitialValue(4).invoke() as List<BrandGlyph>
}

/**
 * Draws a full-width plate, clipped to BoardShape.plate over the board() background, with the
 * motion art filling it. The phase is passed down as a State rather than a Float, so only the draw
 * phase reads it and each animation frame redraws without recomposing the art. When motion is off,
 * the phase stays 0 and the art shows its t = 0 frame.
 */
@Composable
internal fun BrandFieldPlate(
    modifier: Modifier,
    animate: Boolean,
) {
    // Motion runs only while resumed, outside previews, with system animations on and not on low-RAM devices.
    val shouldAnimate = if (animate) {
        val context = LocalContext.current
        val inspectionMode = LocalInspectionMode.current
        val lifecycleOwner = LocalLifecycleOwner.current
        // Seeded from the current state, so the first composition is correct before any lifecycle
        // event arrives. The observer then recomputes it on every event.
        val lifecycleResumed = remember {
            mutableStateOf(lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
        }
        // Keyed on the owner, so a new owner gets its own observer and the old one is removed on
        // dispose.
        DisposableEffect(lifecycleOwner) {
            val observer = LifecycleEventObserver { _, _ ->
                lifecycleResumed.value =
                    lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }
        // Keyed on the resumed flag, so the system animator scale is read again each time the
        // screen enters or leaves the resumed state, and a setting changed while away applies on
        // return. A scale of 0 stops the motion, and a failed read counts as 1.
        val animatorScale = remember(lifecycleResumed.value) {
            runCatching {
                Settings.Global.getFloat(context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f)
            }.getOrDefault(1f)
        }
        // Read once per context. A failed lookup counts as a normal device.
        val lowRamDevice = remember(context) {
            runCatching {
                context.getSystemService(ActivityManager::class.java)?.isLowRamDevice == true
            }.getOrDefault(false)
        }
        !inspectionMode && lifecycleResumed.value && animatorScale > 0f && !lowRamDevice
    } else {
        false
    }
    // Both branches yield a State<Float> in [0, 1). The animated one climbs linearly from 0 to 1
    // over 4000 ms and then jumps back to 0, so t = 0.25 is 1 s into a cycle.
    val phase: State<Float> = if (shouldAnimate) {
        val transition = rememberInfiniteTransition(label = "brand-motion")
        transition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 4_000, easing = LinearEasing),
                repeatMode = RepeatMode.Restart,
            ),
            label = "brand-phase",
        )
    } else {
        remember { mutableFloatStateOf(0f) }
    }
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(BoardShape.plate)
            .background(board()),
        contentAlignment = Alignment.TopStart,
    ) {
        BrandMotionArt(
            phase = phase,
            modifier = Modifier.matchParentSize(),
        )
    }
}

@Composable
private fun BrandMotionArt(
    phase: State<Float>,
    modifier: Modifier,
) {
    // RTL only mirrors the finished drawing. All positions below are computed for left-to-right.
    val mirror = LocalLayoutDirection.current.let { it == LayoutDirection.Rtl }
    val colors = MaterialTheme.colorScheme
    val chalk = colors.onSurface
    val playerDot = colors.tertiary
    val hunterTrail = colors.secondary
    val hunterDot = colors.primary
    val threatWeb = colors.background
    // These remembered objects are passed to drawBrandRadar as reusable scratch: one trail path
    // and three 3-float pose arrays. Reusing them means frames do not allocate them.
    val fragmentScatter = remember { androidx.compose.ui.graphics.Path() }
    val fieldScratch = remember { FloatArray(3) }
    val radarScratch = remember { FloatArray(3) }
    val bridgeScratch = remember { FloatArray(3) }
    Spacer(
        modifier = modifier.drawWithCache {
            // Everything in this block runs again only when the cache is rebuilt, such as on a
            // size change. Because phase.value is read only inside onDrawBehind, animation frames
            // reuse these paths. The radar centre sits at 69% of the width and half the height.
            val centre = Offset(size.width * 0.69f, size.height * 0.5f)
            // The radius is the smaller of 35% of the height and 19% of the width, but never below
            // 24 dp. For example, a 1080 × 480 px plate at density 3 gives min(168, 205.2) = 168
            // px, which is above the 72 px floor.
            val radius = min(size.height * 0.35f, size.width * 0.19f).let {
                if (it < 24f * density) 24f * density else it
            }
            val url = 1f * density
            val backFragments = Stroke(width = url, miter = 4f, cap = StrokeCap.Butt, join = StrokeJoin.Miter)
            val scatterFragments = Stroke(width = url, miter = 4f, cap = StrokeCap.Butt, join = StrokeJoin.Miter)
            val webReach = Stroke(width = 1.2f * density, miter = 4f, cap = StrokeCap.Butt, join = StrokeJoin.Miter)
            val detachedRing = Stroke(width = 1.2f * density, miter = 4f, cap = StrokeCap.Butt, join = StrokeJoin.Miter)
            val pursuitDot = Stroke(width = 1.35f * density, miter = 4f, cap = StrokeCap.Butt, join = StrokeJoin.Miter)
            val pursuerEdge = Stroke(width = 1.3f * density, miter = 4f, cap = StrokeCap.Round, join = StrokeJoin.Miter)
            val residualRing = Stroke(width = 1.2f * density, miter = 4f, cap = StrokeCap.Butt, join = StrokeJoin.Miter)
            val residualMark = Stroke(width = 1.0f * density, miter = 4f, cap = StrokeCap.Butt, join = StrokeJoin.Miter)
            val bridgeRing = Stroke(width = 1.15f * density, miter = 4f, cap = StrokeCap.Butt, join = StrokeJoin.Miter)
            val chaseFloor = 0.6f * density
            val fixed = Offset(size.width / 2f, 0f)
            val unseen = Path()
            val fragments = Path()
            val lines = Path()
            val markers = Path()
            // Declared inside the cache block, so the seed restarts on every rebuild.
            var fragmentSeed = 20_261_101

            // Seeded hash sequence, so the fragment layout is identical on every cache rebuild.
            fun nextRandom(): Float {
                // Each call advances the seed and returns an unsigned 32-bit mix divided by 2^32,
                // giving a value in [0, 1). Every later draw depends on how many calls came before
                // it, so adding or removing a call reshuffles the whole layout.
                fragmentSeed += 0x6D2B79F5
                var value = fragmentSeed
                value = ((value ushr 15) xor value) * (value or 1)
                value = (((value ushr 7) xor value) * (value or 61) + value) xor value
                return ((value xor (value ushr 14)).toLong() and 0xffff_ffffL).toFloat() / 4_294_967_296f
            }

            // Grid cells are 40 dp wide and 50 dp tall. Both loops start 35% of a cell before the
            // edge, so partial cells show at the top and left.
            val cellStep = 40f * density
            val breakStep = 50f * density
            val breakInset = 5f * density
            val slashLength = 1f * density
            val scatterSize = 1.7f * density
            var breakTop = -breakStep * 0.35f
            while (breakTop < size.height) {
                var breakLeft = -cellStep * 0.35f
                while (breakLeft < size.width) {
                    // The same jitter is added on the near side and subtracted on the far side.
                    // Each fragment therefore shrinks inward by 0–3 dp per side instead of
                    // shifting.
                    val jitterX = 3f * density * nextRandom()
                    val jitterY = 3f * density * nextRandom()
                    val left = breakLeft + breakInset + jitterX
                    val y = breakTop + breakInset + jitterY
                    breakLeft += cellStep
                    val right = breakLeft - breakInset - jitterX
                    val bottom = breakTop + breakStep - breakInset - jitterY
                    val fragment = RoundRect(left, y, right, bottom, CornerRadius(5f * density))
                    // About 18% of cells go to the filled fragments path, and the rest become
                    // outlines in unseen.
                    val hunted = nextRandom() < 0.18f
                    if (hunted) {
                        fragments.addRoundRect(fragment)
                    } else {
                        unseen.addRoundRect(fragment)
                    }
                    // Each cell gets one or two dots, placed within the middle 60% of the cell.
                    // Each dot has about a 16% chance of being a larger 1.7 dp marker rather than
                    // a 1 dp line dot.
                    val slashes = if (nextRandom() < 0.55f) 1 else 2
                    repeat(slashes) {
                        val target = if (nextRandom() < 0.16f) markers else lines
                        val slashX = (nextRandom() * 0.6f + 0.2f) * (right - left) + left
                        val slashY = (nextRandom() * 0.6f + 0.2f) * (bottom - y) + y
                        // Dots are only scattered on the right-hand part of the plate.
                        if (slashX >= size.width * 0.42f) {
                            // Dots left of the cut-off have still consumed their random draws, so
                            // the later sequence is unchanged. Under RTL, the canvas flip puts
                            // these dots on the left of the screen.
                            val box = if (target === markers) scatterSize else slashLength
                            target.addOval(
                                Rect(
                                    slashX - box,
                                    slashY - box,
                                    slashX + box,
                                    slashY + box,
                                ),
                            )
                        }
                    }
                }
                breakTop += breakStep
            }
            // The crosshair passes through the centre and reaches 1.17 × radius, the same size as
            // the masking disc drawn later.
            val wind = Path().apply {
                moveTo(centre.x - radius * 1.17f, centre.y)
                lineTo(centre.x + radius * 1.17f, centre.y)
                moveTo(centre.x, centre.y - radius * 1.17f)
                lineTo(centre.x, centre.y + radius * 1.17f)
            }
            val stars = Path()
            repeat(60) { spoke ->
                val spokeAngle = spoke * 6f * 0.017453292f
                // There are 60 ticks, one every 6°, each starting at 1.02 × radius. Every fifth
                // tick (each 30°) reaches out to 1.1 × radius, and the rest reach 1.06 ×.
                val outer = radius * 1.02f
                val inner = radius * if (spoke % 5 == 0) 1.1f else 1.06f
                stars.moveTo(
                    centre.x + cos(spokeAngle) * outer,
                    centre.y + sin(spokeAngle) * outer,
                )
                stars.lineTo(
                    centre.x + cos(spokeAngle) * inner,
                    centre.y + sin(spokeAngle) * inner,
                )
            }
            val arc = 20f * density
            // Two 20 dp boxes sit in opposite corners, and each frames one quarter arc drawn
            // below.
            val worldA = Rect(0f, 0f, arc, arc)
            val worldB = Rect(size.width - arc, size.height - arc, size.width, size.height)
            // Only this lambda runs on every frame. Reading phase.value here subscribes the
            // drawing to the animation.
            onDrawBehind {
                val t = phase.value
                val canvas = drawContext.canvas
                val layer = drawContext.size
                // The save and the restore in finally keep the RTL flip from leaking into later
                // drawing, even if a draw call throws. The size is also put back to the value read
                // on entry.
                canvas.save()
                try {
                    // Right-to-left layouts get the art mirrored around the horizontal centre.
                    if (mirror) {
                        // Flipping around the horizontal centre keeps the plate in place but moves
                        // the radar from 69% to 31% of the width.
                        drawContext.transform.scale(scaleX = -1f, scaleY = 1f, pivot = fixed)
                    }
                    // Drawing order sets the layering. The grid comes first, then the corner arcs,
                    // then a background-coloured disc at 62% alpha that mostly hides the grid
                    // behind the radar. After that come the crosshair, the ticks, the inner ring
                    // at 72% of the radius, and finally the animated radar on top.
                    val field = chalk.copy(alpha = 0.055f)
                    drawPath(unseen, field, style = backFragments)
                    drawPath(fragments, hunterDot.copy(alpha = 0.05f))
                    drawPath(lines, hunterDot.copy(alpha = 0.1f))
                    drawPath(markers, hunterDot.copy(alpha = 0.17f))
                    drawArc(
                        color = chalk.copy(alpha = 0.2f),
                        startAngle = 90f,
                        sweepAngle = 90f,
                        useCenter = false,
                        topLeft = worldA.topLeft,
                        size = worldA.size,
                        style = scatterFragments,
                    )
                    drawArc(
                        color = chalk.copy(alpha = 0.2f),
                        startAngle = 270f,
                        sweepAngle = 90f,
                        useCenter = false,
                        topLeft = worldB.topLeft,
                        size = worldB.size,
                        style = scatterFragments,
                    )
                    drawCircle(
                        color = threatWeb.copy(alpha = 0.62f),
                        radius = radius * 1.17f,
                        center = centre,
                    )
                    drawPath(wind, chalk.copy(alpha = 0.1f), style = backFragments)
                    drawPath(stars, hunterDot.copy(alpha = 0.26f), style = webReach)
                    drawCircle(
                        color = chalk.copy(alpha = 0.08f),
                        radius = radius * 0.72f,
                        center = centre,
                        style = detachedRing,
                    )
                    // Strokes are passed by role. For example, pursuitDot strokes the ring and
                    // pursuerEdge strokes the prey trail.
                    drawBrandRadar(
                        t = t,
                        centreX = centre.x,
                        centreY = centre.y,
                        radius = radius,
                        sweepColor = hunterDot,
                        preyColor = playerDot,
                        hunterColor = hunterTrail,
                        ringStroke = pursuitDot,
                        trailStroke = pursuerEdge,
                        rippleStroke = residualRing,
                        hunterStroke = residualMark,
                        preyStroke = bridgeRing,
                        sweepWidth = chaseFloor,
                        trail = fragmentScatter,
                        preyPose = fieldScratch,
                        hunterPose = radarScratch,
                        ripplePose = bridgeScratch,
                    )
                } finally {
                    canvas.restore()
                    drawContext.size = layer
                }
            }
        },
    )
}

/**
 * Draws every glyph of BrandWordmarkGlyphs in one colour. Each translate applies to a single glyph
 * from the origin, so each glyph lands at its own translateX rather than at a running sum. The
 * draw lambda is rebuilt only when the colour changes.
 */
@Composable
internal fun BrandWordmark(
    modifier: Modifier,
    color: Color,
) {
    val draw = remember(color) {
        val mark: DrawScope.() -> Unit = {
            BrandWordmarkGlyphs.forEach { glyph ->
                translate(left = glyph.translateX) {
                    drawPath(glyph.path, color)
                }
            }
        }
        mark
    }
    Canvas(modifier = modifier, onDraw = draw)
}

// Strength of a radar blip: 1 right at the sweep head, decaying with the degrees the sweep has moved past it.
internal fun blipFor(heading: Float, sweepHead: Float, width: Float): Float {
    // Kotlin's % keeps the sign of the dividend, so each result gets +360 and a second % to land
    // in [0, 360). The heading is in radians from atan2 with y pointing down, which matches the
    // clockwise degrees drawArc uses for the sweep. For example, heading 0 with the sweep head at
    // 20° and width 20 gives behind = 20 and exp(-1) ≈ 0.37. With the head at 350°, behind is 350,
    // giving about e^-17.5, so a blip is dark just before the sweep reaches it.
    val headingDegrees = (heading / 0.017453292f % 360f + 360f) % 360f
    val behind = ((sweepHead - headingDegrees) % 360f + 360f) % 360f
    return exp(-behind / width)
}

/**
 * Draws one radar frame for phase t: the ring, the sweep, the prey trail, the ripples, two hunters
 * and then the prey, with later shapes drawn over earlier ones. The trail and the three pose
 * arrays are caller-owned scratch and get overwritten. preyPose is used for the trail and then
 * rewritten with the current pose, so the final prey call must stay after the trail loop.
 */
internal fun DrawScope.drawBrandRadar(
    t: Float,
    centreX: Float,
    centreY: Float,
    radius: Float,
    sweepColor: Color,
    preyColor: Color,
    hunterColor: Color,
    ringStroke: Stroke,
    trailStroke: Stroke,
    rippleStroke: Stroke,
    hunterStroke: Stroke,
    preyStroke: Stroke,
    sweepWidth: Float,
    trail: Path,
    preyPose: FloatArray,
    hunterPose: FloatArray,
    ripplePose: FloatArray,
) {
    // turn is t expressed as an angle in radians. At t = 0 the ring has its full radius, and at t
    // = 0.5 it shrinks to 0.966 × radius.
    val turn = t * 6.2831855f
    // The ring breathes slightly over one cycle.
    val ringRadius = (1f - (0.5f - cos(turn) * 0.5f) * 0.034f) * radius
    val ringTopLeft = Offset(centreX - ringRadius, centreY - ringRadius)
    val ringSize = Size(2f * ringRadius, 2f * ringRadius)
    // The ring leaves a 24° gap between 290° and 314°.
    drawArc(
        color = sweepColor,
        startAngle = -46f,
        sweepAngle = 336f,
        useCenter = false,
        topLeft = ringTopLeft,
        size = ringSize,
        style = ringStroke,
    )
    // The sweep makes one clockwise turn per cycle, starting at 3 o'clock. For example, at t =
    // 0.25 it points straight down.
    val sweepHead = t * 360f % 360f
    // Two faint wedges, 42° and 104° wide, are centred on the sweep head. They overlap, so the
    // area near the line is brighter.
    drawArc(
        color = sweepColor.copy(alpha = 0.042f),
        startAngle = sweepHead - 21f,
        sweepAngle = 42f,
        useCenter = true,
        topLeft = ringTopLeft,
        size = ringSize,
    )
    drawArc(
        color = sweepColor.copy(alpha = 0.018f),
        startAngle = sweepHead - 52f,
        sweepAngle = 104f,
        useCenter = true,
        topLeft = ringTopLeft,
        size = ringSize,
    )
    val sweepAngle = sweepHead * 0.017453292f
    drawLine(
        color = sweepColor.copy(alpha = 0.5f),
        start = Offset(centreX, centreY),
        end = Offset(cos(sweepAngle) * ringRadius + centreX, sin(sweepAngle) * ringRadius + centreY),
        strokeWidth = sweepWidth,
        cap = StrokeCap.Butt,
    )
    // The head dot sits just outside the ring, at 1.1 × its radius.
    drawCircle(
        color = sweepColor.copy(alpha = 0.9f),
        radius = 1.dp.toPx(),
        center = Offset(
            cos(sweepAngle) * ringRadius * 1.1f + centreX,
            sin(sweepAngle) * ringRadius * 1.1f + centreY,
        ),
    )

    // Trail of recent prey positions.
    trail.reset()
    // The trail has 26 samples, 0.0056 of a cycle apart, running from the current phase back 0.14
    // of a cycle (0.56 s at the 4 s period). Negative phases are fine because the pose is
    // periodic.
    for (step in 0 until 26) {
        preyPoseInto(t - step / 25f * 0.14f, centreX, centreY, radius, preyPose)
        if (step == 0) {
            trail.moveTo(preyPose[0], preyPose[1])
        } else {
            trail.lineTo(preyPose[0], preyPose[1])
        }
    }
    drawPath(trail, preyColor.copy(alpha = 0.58f), style = trailStroke)

    // Three staggered ripples, each expanding from where the prey was when it started.
    for (ripple in 0 until 3) {
        // Each ripple's age is the fractional part of t shifted by a third, and it shows only
        // while that age is below 0.115. For example, at t = 0.4 ripple 1 has age 0.0667 and
        // progress 0.58. That gives 0.33 × radius, alpha about 0.17, centred on the prey pose at t
        // = 0.333, while ripples 0 and 2 are hidden.
        val shifted = t - ripple / 3f
        val age = shifted - floor(shifted)
        val progress = age / 0.115f
        if (progress < 1f) {
            preyPoseInto(t - age, centreX, centreY, radius, ripplePose)
            drawCircle(
                color = preyColor.copy(alpha = (1f - progress).pow(1.35f) * 0.55f),
                radius = (0.42f * progress + 0.09f) * radius,
                center = Offset(ripplePose[0], ripplePose[1]),
                style = rippleStroke,
            )
        }
    }

    // Two hunters following the prey's orbit slightly behind it, one on each side.
    for (hunter in 0 until 2) {
        // Hunter 0 trails the prey by 0.055 of a cycle and is turned a further 6° back. Hunter 1
        // trails by 0.09 and is turned 8.2° forward. Both end up roughly 25° behind the prey, on
        // slightly different angles.
        val index = hunter.toFloat()
        val angle = (t - (index * 0.035f + 0.055f)) * 6.2831855f + -1.5707964f +
            (2.2f * index + 6f) * (if (hunter % 2 == 0) -1f else 1f) * 0.017453292f
        val lobe = sin(angle * 3f + 4.2345552f) * 0.13f + 1f
        val shape = sin(5f * angle + 5.631067f) * 0.06f + lobe
        // The hunters use the same lobed shape as preyPoseInto, but orbit scales it to about 0.75
        // (hunter 0) and 0.76 (hunter 1) of the prey's distance. A ±0.028 wobble repeats once per
        // cycle, so the hunters run just inside the prey's path.
        val orbit = 0.006f * index + (sin(index * 2.3f + 0.4f) * 0.035f + 0.74f)
        val distance = 0.6f * radius * shape * (sin(1.7f * index + turn + 4.7288246f) * 0.028f + orbit)
        val dx = cos(angle) * distance
        val dy = distance * sin(angle) * 0.94f
        hunterPose[0] = centreX + dx
        hunterPose[1] = centreY + dy
        // This is the hunter's bearing from the centre, which feeds blipFor. A swept hunter's dot
        // grows from 2.3 dp to about 3 dp, and it gets an extra fading ring while blip exceeds
        // 0.05.
        hunterPose[2] = atan2(dy, dx)
        val blip = blipFor(hunterPose[2], sweepHead, 20f)
        drawCircle(
            color = hunterColor,
            radius = (0.3f * blip + 1f) * 2.3f.dp.toPx(),
            center = Offset(hunterPose[0], hunterPose[1]),
        )
        drawCircle(
            color = hunterColor.copy(alpha = 0.55f),
            radius = 4.3f.dp.toPx(),
            center = Offset(hunterPose[0], hunterPose[1]),
            style = hunterStroke,
        )
        if (blip > 0.05f) {
            drawCircle(
                color = hunterColor.copy(alpha = blip * 0.35f),
                radius = 4.3f.dp.toPx() * (blip * 0.55f + 1f),
                center = Offset(hunterPose[0], hunterPose[1]),
                style = hunterStroke,
            )
        }
    }

    // The prey is drawn last, so it sits above the hunters and ripples. When swept, its dot grows
    // up to 1.35 × its 3.2 dp size, with a slower decay width of 24°.
    preyPoseInto(t, centreX, centreY, radius, preyPose)
    val preyBlip = blipFor(preyPose[2], sweepHead, 24f)
    drawCircle(
        color = preyColor,
        radius = (preyBlip * 0.35f + 1f) * 3.2f.dp.toPx(),
        center = Offset(preyPose[0], preyPose[1]),
    )
    drawCircle(
        color = preyColor.copy(alpha = 0.85f),
        radius = (preyBlip * 0.15f + 1f) * 5.7f.dp.toPx(),
        center = Offset(preyPose[0], preyPose[1]),
        style = preyStroke,
    )
}

// Writes the prey's x, y and heading angle at phase t into out.
internal fun preyPoseInto(t: Float, centreX: Float, centreY: Float, radius: Float, out: FloatArray) {
    // The prey starts above the centre (−π/2) at t = 0 and goes once round clockwise per cycle.
    // The lobe ranges from 0.87 to 1.13 and the fifth-harmonic term adds ±0.06, so the distance
    // stays between 0.486 and 0.714 × radius, with y squashed to 94%. out[2] is the bearing from
    // the centre in radians (−π to π), not the direction of travel, and out needs at least 3
    // slots.
    val angle = t * 6.2831855f + -1.5707964f
    val lobe = sin(3f * angle + 4.2345552f) * 0.13f + 1f
    val distance = radius * 0.6f * (sin(5f * angle + 5.631067f) * 0.06f + lobe)
    val dx = cos(angle) * distance
    val dy = distance * sin(angle) * 0.94f
    out[0] = centreX + dx
    out[1] = centreY + dy
    out[2] = atan2(dy, dx)
}
