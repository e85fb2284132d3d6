/*
 * Bundles TacticalHuntPage's room state, match and member data, UI state, view model, five role or
 * status flags and seven callbacks into a two-argument function object. Invoking it with a
 * composer as p1 renders the page with exactly these captured values, and p2 is ignored.
 */
package com.melrovel.app.ui

import androidx.compose.runtime.GapComposer

import com.melrovel.app.data.MatchDto
import com.melrovel.app.data.MemberDto
import com.melrovel.app.data.RoomState

/**
 * Carries all of TacticalHuntPage's state, role flags and callbacks, so the page can
 * be composed later as a single two-argument function.
 */
class TacticalHuntPageLambda(
  @JvmField val state: RoomState,
  @JvmField val match: MatchDto,
  @JvmField val member: MemberDto,
  @JvmField val ui: RoomUi,
  @JvmField val vm: RoomViewModel,
  @JvmField val isHunter: Boolean,
  @JvmField val isRunner: Boolean,
  @JvmField val actionsEnabled: Boolean,
  @JvmField val isHuntmaster: Boolean,
  @JvmField val locationOff: Boolean,
  @JvmField val onTagPrey: () -> Unit,
  @JvmField val onPauseHunt: () -> Unit,
  @JvmField val onResumeHunt: () -> Unit,
  @JvmField val onEndGame: () -> Unit,
  @JvmField val onEnableLocation: () -> Unit,
  @JvmField val onReviewTag: () -> Unit,
  @JvmField val onReviewDispute: () -> Unit,
  changed: Int
) : Function2<Any?, Any?, Any?> {
  override fun invoke(p1: Any?, p2: Any?): Any? {
    val it = p1 as GapComposer
    // The constructor's changed argument is not kept; flags are always derived from the constant
    // 1.
    val changed = Updater.updateChangedFlags(1)
    TacticalHuntPage(state, match, member, ui, vm, isHunter, isRunner, actionsEnabled, isHuntmaster, locationOff, onTagPrey, onPauseHunt, onResumeHunt, onEndGame, onEnableLocation, onReviewTag, onReviewDispute, it, changed)
    return Unit
  }
}
