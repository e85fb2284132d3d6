/*
 * Reruns ScreenScrim with the captured modifier and visibility.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS")
package com.melrovel.app.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier

class RoomScreenScrimLambda(
  val modifier: Modifier,
  val visible: Boolean,
  changedFlags: Int,
  defaultMask: Int,
) : (GapComposer, Int) -> Unit {
  /**
   * Any nonzero mask becomes default 1, so 4 gives 1 and 0 gives 0; changed is always sent as 49.
   */
  val useDefaults: Boolean = defaultMask != 0

  override fun invoke(composer: GapComposer, changed: Int) {
    ScreenScrim(
      modifier = modifier,
      visible = visible,
      composer = composer,
      changed = Updater.updateChangedFlags(49),
      default = if (useDefaults) 1 else 0,
    )
  }
}
