/*
 * Reruns HuntStatusLines with a fixed set of captured inputs: the match, the member, a clock
 * offset, the role flags, and the location-off and stale-report flags, laid out with the stored
 * modifier.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS")
package com.melrovel.app.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier
import com.melrovel.app.data.MatchDto
import com.melrovel.app.data.MemberDto

/**
 * All fields are set once at construction, so every rerun shows these values until a new instance
 * replaces this one.
 */
class HuntStatusLinesLambda(
  val match: MatchDto,
  val member: MemberDto,
  val offset: Long,
  val isHunter: Boolean,
  val isRunner: Boolean,
  val isHuntmaster: Boolean,
  val locationOff: Boolean,
  val staleReports: Boolean,
  val modifier: Modifier,
  changedFlags: Int,
) : (GapComposer, Int) -> Unit {
  /**
   * Recomposition reuses the captured match, member, clock offset and flags, ignores the incoming
   * changed value, and forwards only bit 0.
   */
  override fun invoke(composer: GapComposer, changed: Int) {
    HuntStatusLines(
      match = match,
      member = member,
      offset = offset,
      isHunter = isHunter,
      isRunner = isRunner,
      isHuntmaster = isHuntmaster,
      locationOff = locationOff,
      staleReports = staleReports,
      modifier = modifier,
      composer = composer,
      changed = Updater.updateChangedFlags(1),
    )
  }
}
