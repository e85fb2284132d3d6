/*
 * Holds PhaseCard's room state, admin and busy flags and five callbacks, and calls PhaseCard with
 * them when invoked with a composer as the first argument.
 */
package com.melrovel.app.ui

import androidx.compose.runtime.GapComposer

import com.melrovel.app.data.RoomState

class PhaseCardLambda(
  @JvmField val state: RoomState,
  @JvmField val isAdmin: Boolean,
  @JvmField val busy: Boolean,
  @JvmField val onStart: () -> Unit,
  @JvmField val onRules: () -> Unit,
  @JvmField val onPause: () -> Unit,
  @JvmField val onResume: () -> Unit,
  @JvmField val onEnd: () -> Unit,
  changed: Int
) : Function2<Any?, Any?, Any?> {
  override fun invoke(p1: Any?, p2: Any?): Any? {
    val it = p1 as GapComposer
    // The flags come from a fixed constant, not from the constructor's changed value, which is not
    // stored.
    val changed = Updater.updateChangedFlags(12607489)
    PhaseCard(state, isAdmin, busy, onStart, onRules, onPause, onResume, onEnd, it, changed)
    return Unit
  }
}
