/*
 * Reruns a FullWidthHuntAction call with its captured label, icon, click handler, subtitle and
 * enabled flag.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS")
package com.melrovel.app.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.ui.graphics.vector.ImageVector

class FullWidthHuntActionLambda(
  val label: String,
  val icon: ImageVector,
  val onClick: () -> Unit,
  val subtitle: String,
  val enabled: Boolean,
  changedFlags: Int,
  defaultMask: Int,
) : (GapComposer, Int) -> Unit {
  /**
   * Only the low 16 bits of the flags are kept; invoke sets bit 0 on them, so 4 is passed on as 5,
   * and the incoming changed value is not read.
   */
  val changed: Short = changedFlags.toShort()

  val mask: Byte = defaultMask.toByte()

  override fun invoke(composer: GapComposer, changed: Int) {
    FullWidthHuntAction(
      label = label,
      icon = icon,
      onClick = onClick,
      subtitle = subtitle,
      enabled = enabled,
      composer = composer,
      changed = Updater.updateChangedFlags(this.changed.toInt() or 1),
      default = mask.toInt(),
    )
  }
}
