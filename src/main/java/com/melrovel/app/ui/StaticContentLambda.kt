/*
 * Dispatches on a one-byte classId to one of many bodies: some compose a fixed piece of UI such as
 * an icon, a label, a divider or a whole tab, and others act as fold operations over coroutine
 * context elements. Composable bodies take the composer as p1 and return Unit. Fold bodies treat
 * p1 as the accumulator and p2 as the next element, and return the new accumulator. The class
 * holds no state besides classId.
 */
package com.melrovel.app.ui

import android.os.Trace
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.LocalTypography
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.TracingContext
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import com.melrovel.app.i18n.t
import com.melrovel.app.ui.theme.BoardColors

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CoroutineDispatcher

// One class serving many small composable and coroutine-context lambdas, picked by classId.
class StaticContentLambda(@JvmField val classId: Byte) : Function2<Any?, Any?, Any?> {

  /**
   * The arity argument is accepted but not used; only classId selects behavior.
   */
  constructor(arity: Int, classId: Byte) : this(classId)

  /**
   * Any classId without its own branch falls to the final branch; a p1 or p2 of the wrong type
   * throws ClassCastException at the cast.
   */
  override fun invoke(p1: Any?, p2: Any?): Any? {
    when (classId.toInt()) {
      0 -> {
        val it = p1 as GapComposer
        // Branches that call a whole screen section ignore p2 and derive their flags from the
        // constant 1 instead.
        val changed = Updater.updateChangedFlags(1)
        TaggedNoticeCard(changed, it)
        return Unit
      }
      1 -> {
        val it = p1 as GapComposer
        val changed = p2 as Int
        // Only the low two bits of changed are tested here. When shouldExecute declines,
        // skipToGroupEnd must still run so the composer's group is closed.
        if (it.shouldExecute(changed and 1, (changed and 3) != 2)) {
          // Icon receives a localized description and takes its tint from the current color
          // scheme's onBackground.
          Icon(FieldMarks.settings, t("Settings", it), null, (it.consume(LocalColorScheme)).onBackground, it, 6, 4)
        } else {
          it.skipToGroupEnd()
        }
        return Unit
      }
      2 -> {
        val it = p1 as GapComposer
        val changed = p2 as Int
        if (it.shouldExecute(changed and 1, (changed and 3) != 2)) {
          Icon(FieldMarks.back, t("Back", it), null, (it.consume(LocalColorScheme)).onBackground, it, 6, 4)
        } else {
          it.skipToGroupEnd()
        }
        return Unit
      }
      3 -> {
        val it = p1 as GapComposer
        val changed = p2 as Int
        if (it.shouldExecute(changed and 1, (changed and 3) != 2)) {
          // A background luminance below 0.5 counts as dark: a black background (luminance 0)
          // picks hairlineStrongInk, and a white one (luminance 1) picks hairlineStrongDay.
          val lineColor = if ((it.consume(LocalColorScheme)).background.luminance() < 0.5f) BoardColors.hairlineStrongInk else BoardColors.hairlineStrongDay
          // Draws a bar 40 dp wide and 2 dp tall with 12 dp of space above it.
          Box(Modifier.padding(top = 12.dp).width(40.dp).height(2.dp).background(lineColor, RectangleShape), it, 0)
        } else {
          it.skipToGroupEnd()
        }
        return Unit
      }
      4 -> {
        val it = p1 as GapComposer
        val changed = p2 as Int
        if (it.shouldExecute(changed and 1, (changed and 3) != 2)) {
          // The logout icon is built on first use and cached for later calls.
          var vector = OutlinedIcons._logout
          if (vector == null) {
            // autoMirror lets the icon flip in right-to-left layouts, and the 24 by 24 viewport
            // matches the 24 dp default size, so path units map one to one to dp.
            val builder = ImageVector.Builder(
              name = "AutoMirrored.Outlined.Logout",
              defaultWidth = 24.0f.dp,
              defaultHeight = 24.0f.dp,
              viewportWidth = 24.0f,
              viewportHeight = 24.0f,
              autoMirror = true
            )
            val fillColor = SolidColor(Color.Black)
            val pathBuilder = PathBuilder()
            // The first of two closed subpaths starts here; both end with close() and are added
            // together as one filled path.
            pathBuilder.moveTo(17.0f, 8.0f)
            pathBuilder.lineToRelative(-1.41f, 1.41f)
            pathBuilder.lineTo(17.17f, 11.0f)
            pathBuilder.horizontalLineTo(9.0f)
            pathBuilder.verticalLineToRelative(2.0f)
            pathBuilder.horizontalLineToRelative(8.17f)
            pathBuilder.lineToRelative(-1.58f, 1.58f)
            pathBuilder.lineTo(17.0f, 16.0f)
            pathBuilder.lineToRelative(4.0f, -4.0f)
            pathBuilder.lineTo(17.0f, 8.0f)
            pathBuilder.close()
            pathBuilder.moveTo(5.0f, 5.0f)
            pathBuilder.horizontalLineToRelative(7.0f)
            pathBuilder.verticalLineTo(3.0f)
            pathBuilder.horizontalLineTo(5.0f)
            pathBuilder.curveTo(3.9f, 3.0f, 3.0f, 3.9f, 3.0f, 5.0f)
            pathBuilder.verticalLineToRelative(14.0f)
            pathBuilder.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
            pathBuilder.horizontalLineToRelative(7.0f)
            pathBuilder.verticalLineToRelative(-2.0f)
            pathBuilder.horizontalLineTo(5.0f)
            pathBuilder.verticalLineTo(5.0f)
            pathBuilder.close()
            // Only a fill is set; because stroke is null, the stroke width, join and miter values
            // have no visible effect.
            builder.addPath(pathBuilder.nodes, fill = fillColor, stroke = null, strokeLineWidth = 1.0f, strokeLineJoin = androidx.compose.ui.graphics.StrokeJoin.Bevel, strokeLineMiter = 1.0f)
            vector = builder.build()
            // Storing the built vector means path construction runs only while _logout is still
            // null.
            OutlinedIcons._logout = vector
          }
          Icon(vector, t("Leave", it), null, (it.consume(LocalColorScheme)).onBackground, it, 0, 4)
        } else {
          it.skipToGroupEnd()
        }
        return Unit
      }
      5 -> {
        val it = p1 as GapComposer
        val changed = p2 as Int
        if (it.shouldExecute(changed and 1, (changed and 3) != 2)) {
          // Unlike the other icons, this one passes a tint of 0L rather than onBackground, and it
          // gets its vector from a getter.
          Icon(OutlinedIcons.getHistory(), t("History", it), null, 0L, it, 0, 12)
        } else {
          it.skipToGroupEnd()
        }
        return Unit
      }
      6 -> {
        val it = p1 as GapComposer
        val changed = p2 as Int
        if (it.shouldExecute(changed and 1, (changed and 3) != 2)) {
          // Each tab label passes only localized text; every other Text parameter is left as zero
          // or null.
          Text(t("Game", it), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, it, 0, 0, 262142)
        } else {
          it.skipToGroupEnd()
        }
        return Unit
      }
      7 -> {
        val it = p1 as GapComposer
        val changed = p2 as Int
        if (it.shouldExecute(changed and 1, (changed and 3) != 2)) {
          Text(t("Chat", it), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, it, 0, 0, 262142)
        } else {
          it.skipToGroupEnd()
        }
        return Unit
      }
      8 -> {
        val it = p1 as GapComposer
        val changed = p2 as Int
        if (it.shouldExecute(changed and 1, (changed and 3) != 2)) {
          Text(t("Hunt rules", it), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, it, 0, 0, 262142)
        } else {
          it.skipToGroupEnd()
        }
        return Unit
      }
      9 -> {
        val it = p1 as GapComposer
        val changed = p2 as Int
        if (it.shouldExecute(changed and 1, (changed and 3) != 2)) {
          Text(t("Open", it), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, it, 0, 0, 262142)
        } else {
          it.skipToGroupEnd()
        }
        return Unit
      }
      10 -> {
        val it = p1 as GapComposer
        val changed = p2 as Int
        if (it.shouldExecute(changed and 1, (changed and 3) != 2)) {
          Text(t("Zone", it), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, it, 0, 0, 262142)
        } else {
          it.skipToGroupEnd()
        }
        return Unit
      }
      11 -> {
        val it = p1 as GapComposer
        val changed = p2 as Int
        if (it.shouldExecute(changed and 1, (changed and 3) != 2)) {
          // The test tag lets UI tests find this sample text, which uses the theme's bodyMedium
          // style and 12 dp of padding on all sides.
          Text(t("Hunters see prey positions every few minutes.", it), Modifier.padding(12.dp).testTag("text_size_preview"), 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, (it.consume(LocalTypography)).bodyMedium, it, 48, 0, 131068)
        } else {
          it.skipToGroupEnd()
        }
        return Unit
      }
      12 -> {
        val it = p1 as GapComposer
        val changed = p2 as Int
        if (it.shouldExecute(changed and 1, (changed and 3) != 2)) {
          val shape = RoundedCornerShape(2.dp)
          val surfaceColor = (it.consume(LocalColorScheme)).surfaceVariant
          // The content comes from textSizePreviewSample and is shown on a full-width
          // surfaceVariant card with 2 dp rounded corners.
          Surface(Modifier.fillMaxWidth(1.0f), shape, surfaceColor, 0L, 0.0f, 0.0f, null, textSizePreviewSample, it, 12582918, 120)
        } else {
          it.skipToGroupEnd()
        }
        return Unit
      }
      13 -> {
        val it = p1 as GapComposer
        val changed = Updater.updateChangedFlags(1)
        UpdateTab(changed, it)
        return Unit
      }
      14 -> {
        val it = p1 as GapComposer
        val changed = Updater.updateChangedFlags(1)
        PermissionsTab(changed, it)
        return Unit
      }
      15 -> {
        val it = p1 as GapComposer
        val changed = Updater.updateChangedFlags(1)
        StorageCacheCard(changed, it)
        return Unit
      }
      16 -> {
        val it = p1 as GapComposer
        val changed = Updater.updateChangedFlags(1)
        MasterColorPicker(changed, it)
        return Unit
      }
      17 -> {
        // Folds elements into a readable list: starting from an empty string, elements A and then
        // B give "A" and then "A, B".
        val acc = p1 as String
        val element = p2 as CoroutineContext.Element
        if (acc.length == 0) return element.toString()
        else return acc + ", " + element
      }
      19 -> {
        val acc = p1 as CoroutineContext
        val element = p2 as CoroutineContext.Element
        // Adds the element to the accumulated context; plus replaces any existing element that has
        // the same key.
        return acc.plus(element)
      }
      20 -> {
        val acc = p1 as CoroutineContext
        val element = p2 as CoroutineContext.Element
        return acc.plus(element)
      }
      21 -> {
        val acc = p1 as Boolean
        val element = p2 as CoroutineContext.Element
        return acc
      }
      22 -> {
        val first = p1
        val second = p2
        // Compares the two arguments with equals and returns the Boolean result.
        return first == second
      }
      23 -> {
        val count = p1 as Int
        val element = p2 as CoroutineContext.Element
        // Counts elements: each call adds one, so folding three elements from 0 gives 3.
        return count + 1
      }
      24 -> {
        val element = p2 as CoroutineContext.Element
        // Elements other than TracingContext leave the accumulator unchanged.
        if (element !is TracingContext) return p1
        // A non-Int accumulator is treated as depth 1, so it becomes 2.
        val parentDepth = p1 as? Int ?: 1
        // A depth of 0 is replaced by the tracing element itself; otherwise the depth grows by
        // one, so 3 becomes 4.
        return if (parentDepth == 0) element else parentDepth + 1
      }
      else -> {
        val parent = p1 as TracingContext
        val element = p2 as CoroutineContext.Element
        // Returns the element when it is a TracingContext and null otherwise; p1 must still be a
        // TracingContext, or the cast throws.
        return element as? TracingContext
      }
    }
  }
}
