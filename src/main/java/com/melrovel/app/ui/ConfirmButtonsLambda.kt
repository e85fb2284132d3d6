/*
 * Draws a confirmation column of two full-width buttons split by a 6 dp spacer: a destructive
 * button labelled Leave when kind is 0, or End hunt for any other kind, then an outlined Cancel.
 * Each click handler is kept in the composer's remembered slots, so recomposition hands the
 * buttons the same function object unless it must change. The confirm handler is rebuilt when the
 * view model instance changes, while the Cancel handler is built once. When the composer reports
 * nothing to redo, the group is skipped and the earlier output stays.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS")
package com.melrovel.app.ui

import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melrovel.app.i18n.t

class ConfirmButtonsLambda(
  val model: RoomViewModel,
  val state: MutableState<Any?>,
  val kind: Byte,
) : (ColumnScopeInstance, GapComposer, Int) -> Unit {
  override fun invoke(
    instance: ColumnScopeInstance,
    composer: GapComposer,
    changed: Int,
  ) {
    val modifier = Modifier
    // Composer.Empty is the value a remembered slot holds before anything was stored, so an
    // identity check against it tells first composition apart from reuse.
    val empty = Composer.Empty
    // Only 0 picks the leave flow; every other kind, such as 1 or -3, falls to the end-hunt flow.
    when (kind.toInt()) {
      0 -> {
        // The second argument is false only when bits 0 and 4 of changed read exactly 16, for
        // example changed 18 (18 and 0x11 is 16).
        if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
          BoardButton(
            text = t(key = "Leave", composer = composer),
            onClick = run {
              // Recreated whenever the view model instance changes
              val changedInstance = composer.changedInstance(model)
              var onLeave = composer.rememberedValue()
              // A new RoomScreenAction with code 0 is built on first composition or after a model
              // swap, and the stored one is reused otherwise, so the button does not get a new
              // lambda on every pass.
              if (changedInstance || onLeave === empty) {
                onLeave = RoomScreenAction(model, state, 0)
                composer.updateRememberedValue(onLeave)
              }
              onLeave as () -> Unit
            },
            modifier = modifier.fillMaxWidth(1.0f),
            tone = BoardButtonTone.Destructive,
            false,
            false,
            null,
            composer = composer,
            changed = 3456,
            default = 240,
          )
          Spacer(modifier = modifier.height(height = 6.0.dp), composer = composer)
          BoardButton(
            text = t(key = "Cancel", composer = composer),
            onClick = run {
              var onCancel = composer.rememberedValue()
              // This slot is checked only against Empty, so the Cancel handler with code 19 made
              // on first composition stays for the life of the slot.
              if (onCancel === empty) {
                onCancel = StateAction(state, 19)
                composer.updateRememberedValue(onCancel)
              }
              onCancel as () -> Unit
            },
            modifier = modifier.fillMaxWidth(1.0f),
            tone = BoardButtonTone.Outline,
            false,
            false,
            null,
            composer = composer,
            changed = 3504,
            default = 240,
          )
        } else {
          composer.skipToGroupEnd()
        }
      }
      else -> {
        if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
          BoardButton(
            text = t(key = "End hunt", composer = composer),
            onClick = run {
              // Recreated whenever the view model instance changes
              val changedInstance = composer.changedInstance(model)
              var onEnd = composer.rememberedValue()
              if (changedInstance || onEnd === empty) {
                // Same caching as the Leave branch, but the stored handler carries code 3.
                onEnd = RoomScreenAction(model, state, 3)
                composer.updateRememberedValue(onEnd)
              }
              onEnd as () -> Unit
            },
            modifier = modifier.fillMaxWidth(1.0f),
            tone = BoardButtonTone.Destructive,
            false,
            false,
            null,
            composer = composer,
            changed = 3456,
            default = 240,
          )
          Spacer(modifier = modifier.height(height = 6.0.dp), composer = composer)
          BoardButton(
            text = t(key = "Cancel", composer = composer),
            onClick = run {
              var onCancel = composer.rememberedValue()
              if (onCancel === empty) {
                // Code 20 here differs from the 19 used by the Leave flow's Cancel.
                onCancel = StateAction(state, 20)
                composer.updateRememberedValue(onCancel)
              }
              onCancel as () -> Unit
            },
            modifier = modifier.fillMaxWidth(1.0f),
            tone = BoardButtonTone.Outline,
            false,
            false,
            null,
            composer = composer,
            changed = 3504,
            default = 240,
          )
        } else {
          composer.skipToGroupEnd()
        }
      }
    }
  }
}
