/*
 * Dispatches one parameterless invoke to one of many UI actions chosen by classId, casting the
 * stored receiver to the view model or text-menu provider that the branch needs. Inline branches
 * copy the receiver's immutable ui or chat state and assign the copy back. Many of them compare
 * the copy first, so that no write happens when nothing changed. Longer work is launched in the
 * receiver's viewModelScope and writes state again when it finishes, through repository calls
 * reached via the receiver's repo.
 */
package com.melrovel.app.ui

import android.os.Build
import android.view.View

import androidx.compose.foundation.FocusableNode
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusEventModifierNode
import androidx.compose.ui.focus.FocusInvalidationManager
import androidx.compose.ui.focus.FocusStateImpl
import androidx.compose.ui.focus.FocusTargetNode
import androidx.compose.ui.internal.throwIllegalStateException
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.requireLayoutNode
import androidx.compose.ui.platform.WeakCache
import androidx.core.graphics.Insets
import androidx.core.os.BuildCompat
import androidx.lifecycle.viewModelScope

import java.io.IOException

import kotlinx.coroutines.launch

import kotlin.collections.emptyMap
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * One invokable reference whose behaviour is chosen by classId. The receiver is cast to the type
 * each id expects, so a mismatched receiver throws ClassCastException. Several ids share an
 * action, and id 29 pauses the match; any id above 29 or below 0 ends it.
 */
class ModelAction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String,
    signature: String,
    flags: Int,
    private val classId: Byte
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), () -> Any? {
    /**
     * Branches that build state inline yield Unit, while delegating branches return whatever the
     * called method returns.
     */
    override fun invoke(): Any? {
        return when (classId.toInt()) {
            0 -> {
                val model = (receiver as RoomViewModel)
                // Acts as a toggle: hiding also empties the trails map, and showing needs both a
                // state and a match id, or nothing happens.
                if (model.ui.trailsVisible) {
                    val ui = model.ui.copy(trailsVisible = false, trails = emptyMap())
                    if (ui != model.ui) model.ui = ui
                } else {
                    model.ui.state?.let { state ->
                        state.match?.id?.let { id ->
                            val prey = state.members.filter { it.team == "prey" }
                            model.viewModelScope.launch { model.loadTrails(prey, id) }
                        }
                    }
                }
                Unit
            }
            2 -> {
                ((receiver as TextContextMenuDataProvider).data())
            }
            5 -> {
                ((receiver as AuthViewModel).submit())
            }
            6 -> {
                ((receiver as AuthViewModel).submit())
            }
            7 -> {
                val model = (receiver as AuthViewModel)
                val r = model.ui.register
                // Flipping between login and register also clears any error and hides the password
                // again.
                model.ui = model.ui.copy(register = !r, error = null, passwordVisible = false)
                Unit
            }
            8 -> {
                ((receiver as AuthViewModel).toggleServer())
            }
            9 -> {
                ((receiver as AuthViewModel).toggleServer())
            }
            10 -> {
                val model = (receiver as AuthViewModel)
                val repo = model.repo
                val url = model.ui.serverUrl
                // A blank url is ignored; otherwise spaces are trimmed and then trailing slashes,
                // so " srv// " is stored as "srv".
                if (url.isNotBlank()) {
                    val store = repo.store
                    store.prefs.edit().putString("server_url", url.trim().trimEnd('/')).apply()
                    // The url is read back from the store rather than taken from the local value,
                    // and the session is logged out before the ui shows the stored url with server
                    // fields reset.
                    repo.serverUrl = store.serverUrl
                    repo.logout()
                    model.ui = model.ui.copy(
                        error = null,
                        showServer = false,
                        serverUrl = repo.serverUrl,
                        serverTestMessage = null,
                        serverTestOk = null,
                    )
                }
                Unit
            }
            11 -> {
                val model = (receiver as AuthViewModel)
                val url = model.repo.serverUrl
                // testingServer blocks a second concurrent test, and the finally block clears it
                // after success or either kind of failure.
                if (!model.ui.testingServer) {
                    model.ui = model.ui.copy(serverTestMessage = null, serverTestOk = null, testingServer = true)
                    model.viewModelScope.launch {
                        // The Throwable branch falls back to the exception's simple class name
                        // when it has no message.
                        try { model.repo.checkServer(url); model.ui = model.ui.copy(serverTestMessage = "Server reachable at $url", serverTestOk = true) }
                        catch (e: IOException) { model.ui = model.ui.copy(serverTestMessage = "Server unreachable: ${e.message}", serverTestOk = false) }
                        catch (t: Throwable) { model.ui = model.ui.copy(serverTestMessage = "Server unreachable: ${t.message ?: t::class.java.simpleName}", serverTestOk = false) }
                        finally { model.ui = model.ui.copy(testingServer = false) }
                    }
                }
                Unit
            }
            12 -> {
                ((receiver as HomeViewModel).createRoom())
            }
            13 -> {
                ((receiver as HomeViewModel).createRoom())
            }
            14 -> {
                ((receiver as HomeViewModel).joinRoom())
            }
            15 -> {
                ((receiver as HomeViewModel).joinRoom())
            }
            16 -> {
                val model = (receiver as RoomViewModel)
                // The id of the first message with a positive id is the cursor for the older page;
                // no request is made while one is loading or once hasMore is false.
                if (!model.chat.loadingOlder && model.chat.hasMore) {
                    model.chat.messages.firstOrNull { it.id > 0 }?.id?.let { before ->
                        val chat = model.chat.copy(error = null, loadingOlder = true)
                        if (chat != model.chat) model.chat = chat
                        model.viewModelScope.launch {
                            try {
                                val older = model.repo.messages(model.roomId, null, before)
                                // Fetched messages are deduplicated by id and merged in id order;
                                // with ids [5,6] and a page of [3,5], only 3 is added, giving
                                // [3,5,6] and hasMore true, while a page adding nothing sets
                                // hasMore false.
                                val additions = older.filter { o -> model.chat.messages.none { it.id == o.id } }
                                model.chat = model.chat.copy(
                                    messages = (additions + model.chat.messages).sortedBy { it.id },
                                    hasMore = additions.isNotEmpty(),
                                )
                            } catch (e: com.melrovel.app.data.ApiException) {
                                // Only ApiException is caught here, and loadingOlder is reset in
                                // finally either way.
                                model.chat = model.chat.copy(error = e.message)
                            } finally { model.chat = model.chat.copy(loadingOlder = false) }
                        }
                    }
                }
                Unit
            }
            17 -> {
                val model = (receiver as RoomViewModel)
                model.act { it.endMatch() }
                Unit
            }
            18 -> {
                val model = (receiver as RoomViewModel)
                model.act { it.resetMatch() }
                Unit
            }
            19 -> {
                val model = (receiver as RoomViewModel)
                model.ui.pendingDispute?.let {
                    // Dismissing remembers the dispute's id in dismissedDisputeId; with no pending
                    // dispute nothing changes.
                    val ui = model.ui.copy(pendingDispute = null, dismissedDisputeId = it.id)
                    if (ui != model.ui) model.ui = ui
                }
                Unit
            }
            20 -> {
                val model = (receiver as RoomViewModel)
                model.ui.pendingTag?.let {
                    // Dismissing a tag records its id, whereas confirm and dispute below set
                    // dismissedTagId to null.
                    val ui = model.ui.copy(pendingTag = null, dismissedTagId = it.id)
                    if (ui != model.ui) model.ui = ui
                }
                Unit
            }
            21 -> {
                val model = (receiver as RoomViewModel)
                model.ui.pendingTag?.let { tag ->
                    val ui = model.ui.copy(pendingTag = null, dismissedTagId = null)
                    if (ui != model.ui) model.ui = ui
                    // The pending tag is cleared before the coroutine starts, so the captured tag
                    // is what gets confirmed.
                    model.viewModelScope.launch { model.confirmTag(tag) }
                }
                Unit
            }
            22 -> {
                val model = (receiver as RoomViewModel)
                model.ui.pendingTag?.let { tag ->
                    val ui = model.ui.copy(pendingTag = null, dismissedTagId = null)
                    if (ui != model.ui) model.ui = ui
                    // Same clearing as the confirm branch, but the captured tag is disputed
                    // instead.
                    model.viewModelScope.launch { model.disputeTag(tag) }
                }
                Unit
            }
            // Pairs of ids run the same call: 5 and 6, 8 and 9, 12 and 13, 14 and 15, and 24 and
            // 28.
            24 -> {
                ((receiver as RoomViewModel).startMatch())
            }
            25 -> {
                val model = (receiver as RoomViewModel)
                // When error is already null the copy equals the current ui and no assignment
                // happens.
                val ui = model.ui.copy(error = null)
                if (ui != model.ui) model.ui = ui
                Unit
            }
            26 -> {
                ((receiver as RoomViewModel).reviewPendingTag())
            }
            27 -> {
                ((receiver as RoomViewModel).reviewPendingDispute())
            }
            28 -> {
                ((receiver as RoomViewModel).startMatch())
            }
            29 -> {
                val model = (receiver as RoomViewModel)
                model.act { it.pauseMatch() }
                Unit
            }
            else -> {
                // Every id without its own branch lands here and ends the match, including 1, 3, 4
                // and 23 as well as any id outside 0 to 29.
                val model = (receiver as RoomViewModel)
                model.act { it.endMatch() }
                Unit
            }
        }
    }
}
