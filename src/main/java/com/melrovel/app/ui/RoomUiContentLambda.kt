/*
 * Supplies four composable bodies for the room screen, chosen by classId. These are a list item
 * that wraps the error banner in a ScreenCard, a list item that shows the prey's status from the
 * latest locations, the banner itself, and a row with a timeline icon and a trails label. The
 * first body builds its card content by creating another instance of this class with classId 2.
 * All bodies read only the RoomUi held in ui and either compose or skip their group according to
 * the changed bits. The timeline icon is built on first use and stored in a static field, so later
 * rows reuse it.
 */
package com.melrovel.app.ui

import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp
import com.melrovel.app.data.LatestLocations
import com.melrovel.app.i18n.t

class RoomUiContentLambda(
    val ui: RoomUi,
    val classId: Byte,
) : Function3<Any?, Any?, Any?, Any?> {
    override operator fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (classId.toInt()) {
            0 -> {
                p1 as LazyItemScopeImpl
                val composer = p2 as GapComposer
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // Card content comes from a new RoomUiContentLambda with classId 2, wrapped by
                    // rememberComposableLambda under a fixed key so one composable lambda is kept
                    // across recompositions with its block updated. The other ScreenCard arguments
                    // are passed as null or zero.
                    ScreenCard(
                        null, null, null, 0L, 0.0f,
                        rememberComposableLambda(1833824127, RoomUiContentLambda(ui, 2), composer),
                        composer, 1572864, 63,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                p1 as LazyItemScopeImpl
                val composer = p2 as GapComposer
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // ui.locations must be non-null whenever this item is composed, because !!
                    // throws a NullPointerException otherwise. Only its prey field is used.
                    val locations: LatestLocations = ui.locations!!
                    PreyStatusCard(locations.prey, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                p1 as ColumnScopeInstance
                val composer = p2 as GapComposer
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // Reads ui.error from the RoomUi this instance was built with. Case 0 creates
                    // a new instance on each run, so the banner follows the latest ui.
                    ErrorBanner(ui.error, null, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                p1 as RowScopeInstance
                val composer = p2 as GapComposer
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // Builds the Outlined.Timeline icon once and caches it.
                    var vector = OutlinedIcons._timeline
                    // The path is built only while _timeline is still null. Because the vector
                    // lives in a static field of OutlinedIcons, every instance of this class shares
                    // it.
                    if (vector == null) {
                        // The 24 by 24 dp size matches the 24 by 24 viewport, so one path unit
                        // maps to one dp before the modifier scales the icon.
                        val builder = ImageVector.Builder("Outlined.Timeline", 24.dp, 24.dp, 24.0f, 24.0f, autoMirror = false)
                        val color = SolidColor(Color.Black)
                        // The outline is one subpath of absolute and relative curves, lines and
                        // reflective curves, starting at (23, 8), and close() returns it to that
                        // point.
                        val path = PathBuilder()
                        path.moveTo(23.0f, 8.0f)
                        path.curveToRelative(0.0f, 1.1f, -0.9f, 2.0f, -2.0f, 2.0f)
                        path.curveToRelative(-0.18f, 0.0f, -0.35f, -0.02f, -0.51f, -0.07f)
                        path.lineToRelative(-3.56f, 3.55f)
                        path.curveTo(16.98f, 13.64f, 17.0f, 13.82f, 17.0f, 14.0f)
                        path.curveToRelative(0.0f, 1.1f, -0.9f, 2.0f, -2.0f, 2.0f)
                        path.reflectiveCurveToRelative(-2.0f, -0.9f, -2.0f, -2.0f)
                        path.curveToRelative(0.0f, -0.18f, 0.02f, -0.36f, 0.07f, -0.52f)
                        path.lineToRelative(-2.55f, -2.55f)
                        path.curveTo(10.36f, 10.98f, 10.18f, 11.0f, 10.0f, 11.0f)
                        path.curveToRelative(-0.18f, 0.0f, -0.36f, -0.02f, -0.52f, -0.07f)
                        path.lineToRelative(-4.55f, 4.56f)
                        path.curveTo(4.98f, 15.65f, 5.0f, 15.82f, 5.0f, 16.0f)
                        path.curveToRelative(0.0f, 1.1f, -0.9f, 2.0f, -2.0f, 2.0f)
                        path.reflectiveCurveToRelative(-2.0f, -0.9f, -2.0f, -2.0f)
                        path.reflectiveCurveToRelative(0.9f, -2.0f, 2.0f, -2.0f)
                        path.curveToRelative(0.18f, 0.0f, 0.35f, 0.02f, 0.51f, 0.07f)
                        path.lineToRelative(4.56f, -4.55f)
                        path.curveTo(8.02f, 9.36f, 8.0f, 9.18f, 8.0f, 9.0f)
                        path.curveToRelative(0.0f, -1.1f, 0.9f, -2.0f, 2.0f, -2.0f)
                        path.reflectiveCurveToRelative(2.0f, 0.9f, 2.0f, 2.0f)
                        path.curveToRelative(0.0f, 0.18f, -0.02f, 0.36f, -0.07f, 0.52f)
                        path.lineToRelative(2.55f, 2.55f)
                        path.curveTo(14.64f, 12.02f, 14.82f, 12.0f, 15.0f, 12.0f)
                        path.curveToRelative(0.18f, 0.0f, 0.36f, 0.02f, 0.52f, 0.07f)
                        path.lineToRelative(3.55f, -3.56f)
                        path.curveTo(19.02f, 8.35f, 19.0f, 8.18f, 19.0f, 8.0f)
                        path.curveToRelative(0.0f, -1.1f, 0.9f, -2.0f, 2.0f, -2.0f)
                        path.reflectiveCurveTo(23.0f, 6.9f, 23.0f, 8.0f)
                        path.close()
                        // The shape is filled with solid black and has no stroke, so the stroke
                        // width, join and miter values have no visible effect.
                        builder.addPath(
                            path.nodes,
                            fill = color,
                            stroke = null,
                            strokeLineWidth = 1.0f,
                            strokeLineJoin = StrokeJoin.Bevel,
                            strokeLineMiter = 1.0f,
                        )
                        vector = builder.build()
                        OutlinedIcons._timeline = vector
                    }
                    // The icon is drawn at 18 dp instead of its 24 dp default size, with no
                    // content description.
                    Icon(vector, null, Modifier.size(18.dp), 0L, composer, 432, 8)
                    Spacer(composer, Modifier.width(6.dp))
                    // The label follows ui.trailsVisible: true shows the translated text for Hide
                    // trails, and false shows the text for Trails.
                    Text(t(if (ui.trailsVisible) "Hide trails" else "Trails", composer), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 1, 0, null, composer, 0, 24576, 245758)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
