/*
 * Routes one-argument callbacks to many unrelated handlers, choosing the handler by the one-byte
 * id fixed at construction. The handlers cover sending chat, choosing a team, filtering auth and home form
 * fields, and saving display preferences. Each case casts the bound receiver and the argument to
 * the types it needs, so an id paired with the wrong receiver fails with ClassCastException.
 * Handlers that start work launch a coroutine on the receiver's scope and return Unit at once.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.melrovel.app.ui

import android.view.KeyCharacterMap
import android.view.KeyEvent
import androidx.compose.foundation.ClickableNode
import androidx.compose.foundation.text.TextFieldKeyInput
import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope
import androidx.compose.foundation.text.contextmenu.modifier.TextContextMenuGestureNode
import androidx.compose.foundation.text.contextmenu.provider.LocalTextContextMenuDropdownProvider
import androidx.compose.foundation.text.platformDefaultKeyMapping
import androidx.compose.foundation.text.selection.TextFieldPreparedSelection
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.text.input.CommitTextCommand
import androidx.lifecycle.viewModelScope
import com.melrovel.app.data.MelroVelRepository
import com.melrovel.app.i18n.AppLanguage
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.JobNode
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * The first six arguments go unchanged to FunctionReferenceImpl. classId picks which branch of
 * invoke this instance runs.
 */
class ModelInputAction(  // FunctionReferenceImpl, Function1
    arity: Int, receiver: Any?, owner: Class<*>?, name: String?, signature: String?, flags: Int, classId: Byte
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), (Any?) -> Any? {
    /**
     * Set once in init and never changed, so an instance always runs the same branch.
     */
    private val id: Byte

    // Each id stands for a different bound function reference sharing this class.
    override fun invoke(p1: Any?): Any? {
        val receiver = this.receiver
        return when (id.toInt()) {
            0 -> {
                val s: String = p1 as String
                val vm = receiver as RoomViewModel
                // Surrounding whitespace is removed first, so "  hi " is sent as "hi" and a
                // whitespace-only message is dropped.
                val text: String = s.trim().toString()
                // The sending flag is set before the launch, so a second call made while a send is
                // in flight does nothing. This branch never clears the flag itself.
                if (text.length != 0 && !vm.chat.sending) {
                    val chat = vm.chat.copy(sending = true, error = null)
                    // The state is assigned only when the copy differs, which avoids a write when
                    // nothing changed.
                    if (chat != vm.chat) {
                        vm.chat = chat
                    }
                    vm.viewModelScope.launch(
                        block = SendChatCoroutine(vm, text, null, 0.toByte()) as suspend CoroutineScope.() -> Unit
                    )
                }
                Unit
            }
            5 -> {
                val s = p1 as String
                val vm = receiver as AuthViewModel
                val ui = vm.ui
                val filtered = StringBuilder()
                // A username keeps only letters, digits and underscores and is cut to 24
                // characters. For example, "Ann Lee!" becomes "AnnLee".
                for (c in s) {
                    if (c.isLetterOrDigit() || c == '_') {
                        filtered.append(c)
                    }
                }
                // Every edit clears the previous error.
                vm.ui = ui.copy(username = filtered.toString().take(24), error = null)
                Unit
            }
            6 -> {
                val s = p1 as String
                val vm = receiver as AuthViewModel
                // The password is not filtered, only cut to 200 characters.
                vm.ui = vm.ui.copy(password = s.take(200), error = null)
                Unit
            }
            7 -> {
                val s = p1 as String
                val vm = receiver as AuthViewModel
                // The reset code is stored as typed, and both the reset error and the reset info
                // are cleared.
                vm.ui = vm.ui.copy(resetCode = s, resetError = null, resetInfo = null)
                Unit
            }
            8 -> {
                val s = p1 as String
                val vm = receiver as HomeViewModel
                val ui = vm.ui
                val filtered = StringBuilder()
                for (c in s) {
                    // A room name may hold letters, digits, spaces and the characters -_.'!? and
                    // is cut to 30 characters. For example, "Team #1!" becomes "Team 1!".
                    if (c.isLetterOrDigit() || c == ' ' || "-_.'!?".contains(c)) {
                        filtered.append(c)
                    }
                }
                vm.ui = ui.copy(roomName = filtered.toString().take(30), createError = null)
                Unit
            }
            9 -> {
                val s = p1 as String
                val vm = receiver as HomeViewModel
                val ui = vm.ui
                // Upper-casing with Locale.ROOT keeps the result the same on every device locale.
                // Only letters and digits are kept, so "ab-12cde" becomes "AB12CD" after the cut
                // to 6.
                val upper = s.uppercase(Locale.ROOT)
                val filtered = StringBuilder()
                for (c in upper) {
                    if (c.isLetterOrDigit()) {
                        filtered.append(c)
                    }
                }
                vm.ui = ui.copy(joinCode = filtered.toString().take(6), joinError = null)
                Unit
            }
            10 -> {
                val team = p1 as String
                val vm = receiver as RoomViewModel
                // Same guard as chat sending: busy is set before the launch, and a call made while
                // busy is ignored.
                if (!vm.ui.busy) {
                    val ui = vm.ui.copy(busy = true, error = null)
                    if (ui != vm.ui) {
                        vm.ui = ui
                    }
                    vm.viewModelScope.launch(
                        block = SetTeamCoroutine(vm, team, null, 0.toByte()) as suspend CoroutineScope.() -> Unit
                    )
                }
                Unit
            }
            11 -> {
                val enabled = p1 as Boolean
                val repository = receiver as MelroVelRepository
                // apply() writes the preference asynchronously, but the flow value is updated
                // right after it, so observers see the change at once.
                val editor = repository.store.prefs.edit()
                editor.putBoolean("dark_theme", enabled)
                editor.apply()
                repository._darkTheme.value = enabled
                Unit
            }
            12 -> {
                val repository = receiver as MelroVelRepository
                // The scale is clamped to 0.85..1.35 before it is stored and published, so an
                // input of 2 is saved as 1.35.
                val scale = (p1 as Number).toFloat().coerceIn(0.85f, 1.35f)
                val editor = repository.store.prefs.edit()
                editor.putFloat("text_scale", scale.coerceIn(0.85f, 1.35f))
                editor.apply()
                repository._textScale.value = scale
                Unit
            }
            13 -> {
                val language = p1 as AppLanguage
                val repository = receiver as MelroVelRepository
                val editor = repository.store.prefs.edit()
                // Only the language code is stored, not the AppLanguage value.
                editor.putString("language", language.code)
                editor.apply()
                repository._language.value = language
                Unit
            }
            else -> {
                // Any id outside 0..13 lands here and forwards the nullable throwable to the
                // JobNode receiver.
                val cancellationException = p1 as Throwable?
                (receiver as JobNode).invoke(cancellationException)
                Unit
            }
        }
    }

    init {
        id = classId
    }
}
