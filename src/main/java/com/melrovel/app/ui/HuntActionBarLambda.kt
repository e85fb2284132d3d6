/*
 * Wraps one HuntActionBar call so the bar can be recomposed from the values captured at
 * construction: the phase string, member, room UI, flags for hunter, runner and huntmaster,
 * whether actions are enabled, and five callbacks for tagging, trails, pause, resume and ending.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS")
package com.melrovel.app.ui

import androidx.compose.runtime.GapComposer
import com.melrovel.app.data.MemberDto

/**
 * Holds every argument HuntActionBar needs, so the bar recomposes with the same phase, state flags
 * and five callbacks.
 */
class HuntActionBarLambda(
  val phase: String,
  val member: MemberDto,
  val ui: RoomUi,
  val isHunter: Boolean,
  val isRunner: Boolean,
  val actionsEnabled: Boolean,
  val isHuntmaster: Boolean,
  val onTagPrey: () -> Unit,
  val onToggleTrails: () -> Unit,
  val onPause: () -> Unit,
  val onResume: () -> Unit,
  val onEnd: () -> Unit,
  changedFlags: Int,
  val kind: Byte,
) : (GapComposer, Int) -> Unit {
  /**
   * Kind 0 and every other kind lead to the same HuntActionBar call with identical arguments; the
   * incoming changed value is not read, and only bit 0 is passed on.
   */
  override fun invoke(composer: GapComposer, changed: Int) {
    when (kind.toInt()) {
      0 -> {
        HuntActionBar(
          phase = phase,
          member = member,
          ui = ui,
          isHunter = isHunter,
          isRunner = isRunner,
          actionsEnabled = actionsEnabled,
          isHuntmaster = isHuntmaster,
          onTagPrey = onTagPrey,
          onToggleTrails = onToggleTrails,
          onPause = onPause,
          onResume = onResume,
          onEnd = onEnd,
          composer = composer,
          changed = Updater.updateChangedFlags(1),
        )
      }
      else -> {
        HuntActionBar(
          phase = phase,
          member = member,
          ui = ui,
          isHunter = isHunter,
          isRunner = isRunner,
          actionsEnabled = actionsEnabled,
          isHuntmaster = isHuntmaster,
          onTagPrey = onTagPrey,
          onToggleTrails = onToggleTrails,
          onPause = onPause,
          onResume = onResume,
          onEnd = onEnd,
          composer = composer,
          changed = Updater.updateChangedFlags(1),
        )
      }
    }
  }
}
