/*
 * Captures every argument of PendingClaimBanner so a composer can later invoke it as a
 * two-argument function; the second argument of invoke is ignored.
 */
package com.melrovel.app.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier

class PendingClaimBannerLambda(
  @JvmField val title: String,
  @JvmField val text: String?,
  @JvmField val detail: String?,
  @JvmField val onClick: () -> Unit,
  @JvmField val actionLabel: String?,
  @JvmField val modifier: Modifier,
  changed: Int
) : Function2<Any?, Any?, Any?> {
  @JvmField val storedChanged: Int = changed

  override fun invoke(p1: Any?, p2: Any?): Any? {
    val it = p1 as GapComposer
    // The low bit of the captured flags is forced on before conversion, so a stored 6 becomes 7
    // and a stored 7 stays 7.
    val changed = Updater.updateChangedFlags(storedChanged.toInt() or 1)
    PendingClaimBanner(title, text, detail, onClick, actionLabel, modifier, it, changed)
    return Unit
  }
}
