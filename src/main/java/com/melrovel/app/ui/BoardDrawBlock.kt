package com.melrovel.app.ui

import androidx.compose.foundation.text.Handle
import androidx.compose.foundation.text.selection.SelectionHandleAnchor
import androidx.compose.foundation.text.selection.SelectionHandleInfo
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.BlendModeColorFilter
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.unit.dp
import com.melrovel.app.ui.theme.BoardColors

/** Shared lambda body; [classId] selects which one runs and [value] is its captured long (color, position or frame time). */
class BoardDrawBlock(val value: Long, val classId: Byte) : Function1<Any?, Any?> {
	/**
	 * classId picks the body: 0 ring icon, 1 tinted handle image, 2 cursor-handle semantics, 3
	 * stop indicator, 4 frame callback, anything else the wordmark.
	 */
	override fun invoke(p1: Any?): Any? {
		val unit = Unit
		when (classId.toInt()) {
			0 -> return run {
				val scope = p1 as DrawScope
				val stroke = with(scope) { 2.2f.dp.toPx() }
				// Half the stroke sits outside the path, so subtracting one stroke width keeps the
				// ring inside the shorter side. For example, a 100px side with a 4.4px stroke
				// gives r = 47.8.
				val r = (scope.size.minDimension - stroke) / 2f
				val offsetX = scope.size.width / 2f
				val offsetY = scope.size.height / 2f
				val center = Offset(offsetX, offsetY)
				val left = center.x - r
				val top = center.y - r
				val d = r * 2f
				// Compose measures angles in degrees clockwise from three o'clock, so a 336° sweep
				// leaves a 24° gap from -70° to -46°.
				scope.drawArc(
					color = Color(value.toULong()),
					startAngle = -46f,
					sweepAngle = 336f,
					useCenter = false,
					topLeft = Offset(left, top),
					size = Size(d, d),
					style = Stroke(width = stroke),
				)
				scope.drawCircle(BoardColors.coral, radius = r * 0.2f, center = Offset(0.18f * r + center.x, center.y + r * 0.2f))
				// (0.530, -0.848) has length 1, so this dot's centre lies 0.72 r from the centre,
				// up and to the right.
				scope.drawCircle(BoardColors.violet, radius = r * 0.16f, center = Offset(0.52991927f * r * 0.72f + center.x, -0.8480481f * r * 0.72f + center.y))
				unit
			}

			1 -> return run {
				val scope = p1 as CacheDrawScope
				val radius = scope.size.width / 2f
				val handle = SimpleLayoutKt.createHandleImage(scope, radius)
				// SrcIn keeps only the image's own alpha, so the handle shape takes this color
				// whatever its pixels were.
				val filter = BlendModeColorFilter(Color(value.toULong()), BlendMode.SrcIn)
				// The content is drawn first, so the handle image paints over it.
				scope.onDrawWithContent {
					drawContent()
					drawImage(handle, colorFilter = filter)
				}
			}

			2 -> return run {
				(p1 as SemanticsPropertyReceiver).set(
					SelectionHandlesKt.SelectionHandleInfoKey,
					SelectionHandleInfo(Handle.Cursor, Offset(value), SelectionHandleAnchor.Middle, true),
				)
				unit
			}

			else -> return run {
				// Draws the brand wordmark scaled to the canvas height (glyphs are laid out on a 100-unit height).
				val scope = p1 as DrawScope
				// A 48px-high canvas gives a scale of 0.48.
				val scale = scope.size.height / 100f
				val drawContextCanvas = scope.drawContext
				val scopeSize = drawContextCanvas.size
				drawContextCanvas.canvas.save()
				try {
					drawContextCanvas.transform.scale(scale, scale, Offset.Zero)

					for (glyph in BrandWordmarkGlyphs) {
						val glyphContext = scope.drawContext
						val glyphSize = glyphContext.size
						// Each glyph gets its own save and restore, so translateX positions it
						// from the origin and never adds to the previous glyph's offset.
						glyphContext.canvas.save()

						try {
							glyphContext.transform.translate(glyph.translateX, 0f)
							scope.drawPath(glyph.path, Color(value.toULong()))
						} finally {
							glyphContext.canvas.restore()
							glyphContext.size = glyphSize
						}
					}
				} finally {
					drawContextCanvas.canvas.restore()
					drawContextCanvas.size = scopeSize
				}
				unit
			}
		}
	}
}
