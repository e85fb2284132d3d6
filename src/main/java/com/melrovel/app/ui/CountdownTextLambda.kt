/*
 * Holds the arguments for one CountdownText call so it can be rerun on recomposition; invoke
 * ignores its own changed argument and forwards the captured flags with bit 0 set, so captured 6
 * becomes 7, along with the stored default mask.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS")
package com.melrovel.app.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.ui.text.TextStyle

class CountdownTextLambda(
  val endsAt: Long?,
  val offset: Long,
  val prefix: String,
  val suffix: String,
  val style: TextStyle,
  val color: Long,
  changedFlags: Int,
  defaultMask: Int,
) : (GapComposer, Int) -> Unit {
  val changed: Int = changedFlags

  val mask: Byte = defaultMask.toByte()

  override fun invoke(composer: GapComposer, changed: Int) {
    CountdownText(
      endsAt = endsAt,
      offset = offset,
      prefix = prefix,
      suffix = suffix,
      style = style,
      color = color,
      composer = composer,
      changed = Updater.updateChangedFlags(this.changed or 1),
      default = mask.toInt(),
    )
  }
}
