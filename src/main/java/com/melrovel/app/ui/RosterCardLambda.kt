/*
 * Reruns RosterCard with the captured room state and visibility.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS")
package com.melrovel.app.ui

import androidx.compose.runtime.GapComposer
import com.melrovel.app.data.RoomState

class RosterCardLambda(
  val state: RoomState,
  val visible: Boolean,
  changedFlags: Int,
) : (GapComposer, Int) -> Unit {
  /**
   * Only the low 8 bits survive; invoke adds bit 0, so captured 2 is sent as 3.
   */
  val flags: Byte = changedFlags.toByte()

  override fun invoke(composer: GapComposer, changed: Int) {
    RosterCard(
      state = state,
      visible = visible,
      composer = composer,
      changed = Updater.updateChangedFlags(flags.toInt() or 1),
    )
  }
}
