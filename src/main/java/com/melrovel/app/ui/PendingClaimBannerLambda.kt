package com.melrovel.app.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier

class PendingClaimBannerLambda(
  @JvmField val `$title`: String,
  @JvmField val `$text`: String?,
  @JvmField val `$detail`: String?,
  @JvmField val `$onUndo`: () -> Unit,
  @JvmField val `$selfTarget`: String?,
  @JvmField val `$modifier`: Modifier,
  changed: Int
) : Function2<Any?, Any?, Any?> {
  @JvmField val `$$changed`: Int = changed

  override fun invoke(p1: Any?, p2: Any?): Any? {
    val it = p1 as GapComposer
    // Bit 0 is always set on top of the stored flags.
    val `$changed` = Updater.updateChangedFlags(`$$changed`.toInt() or 1)
    PendingClaimBanner(`$title`, `$text`, `$detail`, `$onUndo`, `$selfTarget`, `$modifier`, it, `$changed`)
    return Unit
  }
}
