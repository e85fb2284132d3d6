/*
 * Draws the captured label either as plain Text or as an outlined share icon whose content
 * description is that label, chosen by the variant. Both branches read changed flags from p2 and
 * skip when shouldExecute allows it. The icon's vector is built from path commands the first time
 * the icon branch composes. It is then stored in a companion field, so later compositions and
 * other instances reuse the same ImageVector.
 */
package com.melrovel.app.ui

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp

/** Text label or the outlined share icon with that label, selected by [variant]. */
class ShareIconContent(
    private val label: String,
    private val variant: Byte,
) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        // Cast before the branch, so both variants need an Int in p2.
        val changed = p2 as Int
        when (variant.toInt()) {
            0 -> {
                // Example: changed 2 gives (2 and 3) = 2 and allows a skip; changed 0, 1 or 3
                // composes the text.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    Text(
                        label, null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer,
                        0, 0, 262142,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The cache is read on every composition; only a null value leads to the build
                    // below.
                    var icon = shareIcon
                    if (icon == null) {
                        // Built once and cached
                        val builder = ImageVector.Builder(
                            name = "Outlined.Share",
                            defaultWidth = 24f.dp,
                            defaultHeight = 24f.dp,
                            viewportWidth = 24f,
                            viewportHeight = 24f,
                        )
                        val fill = SolidColor(Color.Black)
                        val pb = PathBuilder()
                        // The first subpath runs from here to the first close, mixing absolute and
                        // relative commands.
                        pb.moveTo(18f, 16.08f)
                        pb.curveToRelative(-.76f, 0f, -1.44f, .3f, -1.96f, .77f)
                        pb.lineTo(8.91f, 12.7f)
                        pb.curveToRelative(.05f, -.23f, .09f, -.46f, .09f, -.7f)
                        // reflectiveCurveToRelative mirrors the previous curve's second control
                        // point, so it takes only one control point and the end point.
                        pb.reflectiveCurveToRelative(-.04f, -.47f, -.09f, -.7f)
                        pb.lineToRelative(7.05f, -4.11f)
                        pb.curveToRelative(.54f, .5f, 1.25f, .81f, 2.04f, .81f)
                        pb.curveToRelative(1.66f, 0f, 3f, -1.34f, 3f, -3f)
                        pb.reflectiveCurveToRelative(-1.34f, -3f, -3f, -3f)
                        pb.reflectiveCurveToRelative(-3f, 1.34f, -3f, 3f)
                        pb.curveToRelative(0f, .24f, .04f, .47f, .09f, .7f)
                        pb.lineTo(8.04f, 9.81f)
                        pb.curveTo(7.5f, 9.31f, 6.79f, 9f, 6f, 9f)
                        pb.curveToRelative(-1.66f, 0f, -3f, 1.34f, -3f, 3f)
                        pb.reflectiveCurveToRelative(1.34f, 3f, 3f, 3f)
                        pb.curveToRelative(.79f, 0f, 1.5f, -.31f, 2.04f, -.81f)
                        pb.lineToRelative(7.12f, 4.16f)
                        pb.curveToRelative(-.05f, .21f, -.08f, .43f, -.08f, .65f)
                        pb.curveToRelative(0f, 1.61f, 1.31f, 2.92f, 2.92f, 2.92f)
                        pb.reflectiveCurveToRelative(2.92f, -1.31f, 2.92f, -2.92f)
                        pb.curveToRelative(0f, -1.61f, -1.31f, -2.92f, -2.92f, -2.92f)
                        pb.close()
                        // Each of the last three subpaths traces a circle of radius 1 with four
                        // curves. Starting at (18, 4), this one passes (19, 5), (18, 6) and (17,
                        // 5), which centers it at (18, 5).
                        pb.moveTo(18f, 4f)
                        pb.curveToRelative(.55f, 0f, 1f, .45f, 1f, 1f)
                        pb.reflectiveCurveToRelative(-.45f, 1f, -1f, 1f)
                        pb.reflectiveCurveToRelative(-1f, -.45f, -1f, -1f)
                        pb.reflectiveCurveToRelative(.45f, -1f, 1f, -1f)
                        pb.close()
                        // The same circle shape, starting at (6, 13) and centered at (6, 12).
                        pb.moveTo(6f, 13f)
                        pb.curveToRelative(-.55f, 0f, -1f, -.45f, -1f, -1f)
                        pb.reflectiveCurveToRelative(.45f, -1f, 1f, -1f)
                        pb.reflectiveCurveToRelative(1f, .45f, 1f, 1f)
                        pb.reflectiveCurveToRelative(-.45f, 1f, -1f, 1f)
                        pb.close()
                        // The same circle again, starting at (18, 20.02) and centered at (18,
                        // 19.02).
                        pb.moveTo(18f, 20.02f)
                        pb.curveToRelative(-.55f, 0f, -1f, -.45f, -1f, -1f)
                        pb.reflectiveCurveToRelative(.45f, -1f, 1f, -1f)
                        pb.reflectiveCurveToRelative(1f, .45f, 1f, 1f)
                        pb.reflectiveCurveToRelative(-.45f, 1f, -1f, 1f)
                        pb.close()
                        // All four subpaths go into one path node with a solid fill. Stroke width,
                        // join and miter are set, but no stroke brush is given.
                        builder.addPath(
                            pathData = pb.nodes,
                            fill = fill,
                            strokeLineWidth = 1f,
                            strokeLineJoin = StrokeJoin.Bevel,
                            strokeLineMiter = 1f,
                        )
                        icon = builder.build()
                        // Storing the result in shareIcon lets later compositions skip the build.
                        shareIcon = icon
                    }
                    // The label becomes the icon's content description; no modifier or tint is
                    // passed here.
                    Icon(icon, label, null, 0L, composer, 0, 12)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        return Unit
    }

    private companion object {
        /**
         * Shared by every instance of the class, and null until the icon branch first composes.
         */
        var shareIcon: ImageVector? = null
    }
}
