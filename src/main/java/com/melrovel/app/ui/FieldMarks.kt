package com.melrovel.app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp
import kotlin.math.cos
import kotlin.math.sin

/**
 * The "field‑marks" icon set. Every icon is built from the same few path
 * primitives: plain strokes, notched rules, cells and rings opened by a gap.
 * Most icons are outlines; a secondary path, where present, is filled.
 */
object FieldMarks {

    // ── action tiles (primary button glyphs) ─────────────────────────────────

    /** Prey mode — a precise target. */
    val prey = mark(
        "prey",
        primary = {
            openRing(12f, 12f, 8f, 26f, -58f) // open (player) target ring
        },
        secondary = { circleStroke(12f, 12f, 3.2f) },
    )

    /** Zone — an open radius. */
    val zone = strokeMark("zone") {
        // This matches the prey ring except for the third and fourth arguments. With no secondary
        // path, it stays an outline.
        openRing(12f, 12f, 9f, 24f, -58f)
    }

    /** Hunters — three pursuing chevrons. */
    val hunters = strokeMark("hunters") {
        // three staggered chevrons pursuing
        chevron(4f); chevron(9.5f); chevron(15f)
    }

    /** Trail — a mapped route with dotted waypoints. */
    val trail = mark(
        "trail",
        primary = {
            moveTo(4f, 17f); lineTo(9.5f, 11.5f); lineTo(14f, 14f); lineTo(20f, 6.5f)
        },
        secondary = {
            circleStroke(4f, 17f, 2.0f)
            circleStroke(9.5f, 11.5f, 1.6f)
            circleStroke(14f, 14f, 1.6f)
            circleStroke(20f, 6.5f, 2.0f)
        },
    )

    /** Ping — a map signal. */
    val ping = mark(
        "ping",
        primary = {
            // two nested arcs (a signal)
            arcFrom(4.5f); arcFrom(8.5f)
        },
        secondary = { circleStroke(7.5f, 11f, 2.0f) },
    )

    /** Tag — a role label. */
    val tag = mark(
        "tag",
        primary = { openRing(14.5f, 9f, 5.5f, 70f, -140f) },
        secondary = { circleStroke(7f, 16.5f, 2.6f) },
    )

    /** Clock — a clock face with hands. */
    val clock = mark(
        "clock",
        primary = {
            circleStroke(12f, 12f, 9f)
            moveTo(12f, 6.5f); lineTo(12f, 12.5f); lineTo(16f, 14.5f)
        },
    )

    /** Code — a grid of coded cells, three across and two down. */
    val code = strokeMark("code") {
        // Columns step by 6.5 (3.5, 10, 16.5) and rows by 8.5 (3.5, 12). With a width of 5, that
        // leaves a 1.5 gap across and 3.5 down.
        cell(3.5f, 3.5f, 5f, 5f); cell(10f, 3.5f, 5f, 5f)
        cell(16.5f, 3.5f, 5f, 5f); cell(3.5f, 12f, 5f, 5f)
        cell(10f, 12f, 5f, 5f); cell(16.5f, 12f, 5f, 5f)
    }

    /** Roster — a list of people. */
    val roster = strokeMark("roster") {
        // three vertical rules
        moveTo(7f, 4f); lineTo(7f, 20f)
        // The rules sit 5 apart, at x = 7, 12 and 17. The slash from (4, 18) to (20, 6) crosses
        // all three.
        moveTo(12f, 4f); lineTo(12f, 20f)
        moveTo(17f, 4f); lineTo(17f, 20f)
        // a slash
        moveTo(4f, 18f); lineTo(20f, 6f)
    }

    /** In-game chat. */
    val chat = strokeMark("chat") {
        // a corner and two speech lines
        moveTo(5f, 17f); lineTo(5f, 5f); lineTo(16f, 5f)
        // The speech lines start at x = 9, inside the corner at x = 5, and run to 20, past the
        // corner's top rule.
        moveTo(9f, 11f); lineTo(20f, 11f)
        moveTo(9f, 16f); lineTo(20f, 16f)
    }

    /** Settings — three tuning rules with notches. */
    val settings = strokeMark("settings") {
        // Only the second argument varies (6.5, 14.5, 10), so no two rules share that value.
        ruleWithNotch(7f, 6.5f); ruleWithNotch(12f, 14.5f); ruleWithNotch(17f, 10f)
    }

    /** Game history — a backtrack arrow beside a clock: revisiting past games. */
    val history = mark(
        "history",
        primary = {
            // clock face
            circleStroke(13f, 12f, 8f)
            moveTo(13f, 7.5f); lineTo(13f, 12.5f); lineTo(16.5f, 14.5f)
            // the backtrack arrow
            moveTo(3.5f, 8f); lineTo(3.5f, 13f); lineTo(8.5f, 13f)
            moveTo(5f, 10.5f); lineTo(3.5f, 13f)
        },
    )

    /** Update — an arrow into a tray. */
    val update = strokeMark("update") {
        // The shaft ends at y = 15, where the arrowhead's tip meets it, leaving 4.5 above the
        // tray.
        moveTo(12f, 4f); lineTo(12f, 15f)
        moveTo(8f, 11f); lineTo(12f, 15f); lineTo(16f, 11f)
        moveTo(4f, 19.5f); lineTo(20f, 19.5f)
    }

    /** Share — two nodes with a rule connecting them. */
    val share = strokeMark("share") {
        cell(3.5f, 5f, 7f, 7f); cell(14f, 12.5f, 7f, 7f)
        moveTo(9f, 10.5f); lineTo(16f, 14.5f)
    }

    /** Theme — a ring with one filled half. */
    val theme = mark(
        "theme",
        primary = { circleStroke(12f, 12f, 9f) },
        secondary = {
            // filled half-disc
            moveTo(12f, 3f); arcTo(9f, 9f, 0f, false, true, 12f, 21f); close()
        },
    )

    /** Language — brackets around a centre divider. */
    val language = strokeMark("language") {
        // The brackets mirror each other about x = 12 (9 ↔ 15, 3.5 ↔ 20.5). The divider is 2
        // shorter at each end.
        moveTo(9f, 4.5f); lineTo(3.5f, 12f); lineTo(9f, 19.5f)
        moveTo(15f, 4.5f); lineTo(20.5f, 12f); lineTo(15f, 19.5f)
        moveTo(12f, 6.5f); lineTo(12f, 17.5f)
    }

    /** Back — a left arrow. */
    val back = mark(
        "back",
        primary = {
            moveTo(19f, 12f); lineTo(5f, 12f)
            moveTo(11f, 6f); lineTo(5f, 12f); lineTo(11f, 18f)
        },
    )

    /** Close — a cross. */
    val close = strokeMark("close") {
        // Both diagonals span 6 to 18 and cross at (12, 12).
        moveTo(6f, 6f); lineTo(18f, 18f)
        moveTo(18f, 6f); lineTo(6f, 18f)
    }

    /** More — three identical nodes. */
    val more = mark(
        "more",
        secondary = { circleStroke(5f, 12f, 2f); circleStroke(12f, 12f, 2f); circleStroke(19f, 12f, 2f) },
    )

    /** Check — a check stroke. */
    val check = strokeMark("check") {
        moveTo(4.5f, 12.5f); lineTo(9.5f, 17.5f); lineTo(19.5f, 6.5f)
    }

    /** Plus — a plus sign. */
    val plus = strokeMark("plus") {
        moveTo(12f, 4.5f); lineTo(12f, 19.5f)
        moveTo(4.5f, 12f); lineTo(19.5f, 12f)
    }

    /** Send — a paper plane. */
    val send = strokeMark("send") {
        // This path returns to (3.5, 11) by lineTo instead of close(), so that corner is drawn
        // with line caps rather than a join.
        moveTo(3.5f, 11f); lineTo(20.5f, 3.5f); lineTo(14f, 20.5f); lineTo(10.5f, 13.5f); lineTo(3.5f, 11f)
    }
}

// Path primitives of the field-marks set, on a 24-unit grid.

/** An icon from a stroked primary path ([filled] also fills it) and an optional filled secondary path. */
private fun mark(
    name: String,
    primary: (PathBuilder.() -> Unit)? = null,
    secondary: (PathBuilder.() -> Unit)? = null,
    filled: Boolean = false,
): ImageVector {
    val builder = ImageVector.Builder("FieldMarks.$name", 24.dp, 24.dp, 24f, 24f)
    if (primary != null) {
        builder.addPath(
            PathBuilder().apply(primary).nodes,
            fill = if (filled) SolidColor(Color.Black) else null,
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 1.75f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        )
    }
    if (secondary != null) {
        builder.addPath(PathBuilder().apply(secondary).nodes, fill = SolidColor(Color.Black))
    }
    return builder.build()
}

/** An outline-only icon. */
private fun strokeMark(name: String, primary: PathBuilder.() -> Unit): ImageVector = mark(name, primary = primary)

private fun pointOn(cx: Float, cy: Float, r: Float, degrees: Float): Pair<Float, Float> {
    val radians = Math.toRadians(degrees.toDouble())
    return Pair(cx + r * cos(radians).toFloat(), cy + r * sin(radians).toFloat())
}

/** A ring around (cx, cy) left open by a [gapDeg] gap that starts at [startDeg] (clockwise, 0 = right). */
private fun PathBuilder.openRing(cx: Float, cy: Float, r: Float, gapDeg: Float, startDeg: Float) {
    val (sx, sy) = pointOn(cx, cy, r, startDeg + gapDeg)
    val (mx, my) = pointOn(cx, cy, r, startDeg + gapDeg + (360f - gapDeg) / 2f)
    val (ex, ey) = pointOn(cx, cy, r, startDeg + 360f)
    moveTo(sx, sy)
    arcTo(r, r, 0f, false, true, mx, my)
    arcTo(r, r, 0f, false, true, ex, ey)
}

/** A full circle. */
private fun PathBuilder.circleStroke(cx: Float, cy: Float, r: Float) {
    moveTo(cx - r, cy)
    arcTo(r, r, 0f, false, true, cx + r, cy)
    arcTo(r, r, 0f, false, true, cx - r, cy)
    close()
}

/** A right-pointing chevron starting at [x]. */
private fun PathBuilder.chevron(x: Float) {
    moveTo(x, 7f)
    lineTo(x + 4.5f, 12f)
    lineTo(x, 17f)
}

/** A signal arc of radius [r] around the ping's source at (7.5, 11). */
private fun PathBuilder.arcFrom(r: Float) {
    val (sx, sy) = pointOn(7.5f, 11f, r, -60f)
    val (ex, ey) = pointOn(7.5f, 11f, r, 60f)
    moveTo(sx, sy)
    arcTo(r, r, 0f, false, true, ex, ey)
}

/** A rectangular cell. */
private fun PathBuilder.cell(x: Float, y: Float, w: Float, h: Float) {
    moveTo(x, y)
    lineTo(x + w, y)
    lineTo(x + w, y + h)
    lineTo(x, y + h)
    close()
}

/** A vertical rule at [x] with a notch across it at [notchY]. */
private fun PathBuilder.ruleWithNotch(x: Float, notchY: Float) {
    moveTo(x, 4f)
    lineTo(x, 20f)
    moveTo(x - 2.5f, notchY)
    lineTo(x + 2.5f, notchY)
}
