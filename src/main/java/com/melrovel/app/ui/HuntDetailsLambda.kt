/*
 * Renders HuntDetails as the content of an animated visibility block, passing the room state,
 * match, member, room UI, view model and callbacks for reviewing a tag, reviewing a dispute and
 * enabling location.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS")
package com.melrovel.app.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.GapComposer
import com.melrovel.app.data.MatchDto
import com.melrovel.app.data.MemberDto
import com.melrovel.app.data.RoomState

class HuntDetailsLambda(
  val state: RoomState,
  val match: MatchDto,
  val member: MemberDto,
  val ui: RoomUi,
  val model: RoomViewModel,
  val onReviewTag: Function0<*>,
  val onReviewDispute: Function0<*>,
  val onEnableLocation: Function0<*>,
) : (AnimatedVisibilityScope, GapComposer, Int) -> Unit {
  /**
   * Neither the animation scope nor the incoming changed value is read; changed is always passed
   * as 0.
   */
  override fun invoke(scope: AnimatedVisibilityScope, composer: GapComposer, changed: Int) {
    HuntDetails(
      state = state,
      match = match,
      member = member,
      ui = ui,
      model = model,
      onReviewTag = onReviewTag,
      onReviewDispute = onReviewDispute,
      onEnableLocation = onEnableLocation,
      composer = composer,
      changed = 0,
    )
  }
}
