@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS")
package com.melrovel.app.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier
import com.melrovel.app.data.MatchDto
import com.melrovel.app.data.MemberDto

class HuntStatusLinesLambda(
  val match: MatchDto,
  val member: MemberDto,
  val elapsed: Long,
  val drawing: Boolean,
  val alive: Boolean,
  val prey: Boolean,
  val hunting: Boolean,
  val created: Boolean,
  val modifier: Modifier,
  changedFlags: Int,
) : (GapComposer, Int) -> Unit {
  /**
   * Recomposition reuses the captured match, member, elapsed time and flags, ignores the incoming
   * changed value, and forwards only bit 0.
   */
  override fun invoke(composer: GapComposer, changed: Int) {
    HuntStatusLines(
      match = match,
      member = member,
      elapsed = elapsed,
      drawing = drawing,
      alive = alive,
      prey = prey,
      hunting = hunting,
      created = created,
      modifier = modifier,
      composer = composer,
      changed = Updater.updateChangedFlags(1),
    )
  }
}
