@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS")
package com.melrovel.app.ui

import androidx.compose.runtime.GapComposer
import com.melrovel.app.data.MemberDto

/**
 * Holds every argument HuntActionBar needs, so the bar recomposes with the same label, state flags
 * and five callbacks.
 */
class HuntActionBarLambda(
  val label: String,
  val member: MemberDto,
  val ui: RoomUi,
  val respondingToNotice: Boolean,
  val hasRequestedTag: Boolean,
  val canFindPrey: Boolean,
  val canTagPrey: Boolean,
  val onReveal: () -> Unit,
  val onRequestTag: () -> Unit,
  val onConfirmTag: () -> Unit,
  val onRejectTag: () -> Unit,
  val onFindPrey: () -> Unit,
  changedFlags: Int,
  val kind: Byte,
) : (GapComposer, Int) -> Unit {
  /**
   * The incoming changed value and the constructor's changedFlags are not used, and each call
   * passes flags built from bit 0 alone.
   */
  override fun invoke(composer: GapComposer, changed: Int) {
    when (kind.toInt()) {
      0 -> {
        HuntActionBar(
          label = label,
          member = member,
          ui = ui,
          respondingToNotice = respondingToNotice,
          hasRequestedTag = hasRequestedTag,
          canFindPrey = canFindPrey,
          canTagPrey = canTagPrey,
          onReveal = onReveal,
          onRequestTag = onRequestTag,
          onConfirmTag = onConfirmTag,
          onRejectTag = onRejectTag,
          onFindPrey = onFindPrey,
          composer = composer,
          changed = Updater.updateChangedFlags(1),
        )
      }
      else -> {
        HuntActionBar(
          label = label,
          member = member,
          ui = ui,
          respondingToNotice = respondingToNotice,
          hasRequestedTag = hasRequestedTag,
          canFindPrey = canFindPrey,
          canTagPrey = canTagPrey,
          onReveal = onReveal,
          onRequestTag = onRequestTag,
          onConfirmTag = onConfirmTag,
          onRejectTag = onRejectTag,
          onFindPrey = onFindPrey,
          composer = composer,
          changed = Updater.updateChangedFlags(1),
        )
      }
    }
  }
}
