/*
 * Runs one view-model action chosen by kind: 0 confirms the disputed tag, 1 refreshes non-quietly,
 * others reject.
 */
package com.melrovel.app.ui

class RoomActionLambda(
  val model: RoomViewModel,
  val kind: Byte,
) : () -> Unit {
  override fun invoke() {
    when (kind.toInt()) {
      0 -> model.resolveDisputed("confirmed")
      1 -> model.refresh(quiet = false)
      else -> model.resolveDisputed("rejected")
    }
  }
}
