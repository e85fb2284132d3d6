@file:Suppress("ClassName", "UNCHECKED_CAST")

package com.melrovel.app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.melrovel.app.data.ApiClient
import com.melrovel.app.data.ApiException
import com.melrovel.app.data.ChatMessage
import com.melrovel.app.data.MelroVelRepository
import com.melrovel.app.data.RoomState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Names the room screen's code uses for things declared elsewhere, and small jobs it calls.

/** Chat messages of the room, as the chat state names them. */
typealias GameChatMessage = ChatMessage

/** Match phases in which the hunt is running (the clock may be paused). */
val LIVE_MATCH_PHASES = setOf("head_start", "hunting", "paused")

/** Typed GET through the app's API client. */
object GameHttpClient {
    suspend inline fun <reified T> get(api: ApiClient, path: String, token: String): T = api.get(path, token)
}

/** The room state, fetched for a refresh. */
suspend fun MelroVelRepository.fetch(roomId: String, sinceEventId: Long?): RoomState = GameHttpClient.get(api, "/api/rooms/$roomId", token())

/** Installs a fetched room state: pending tags replayed, finished-match recap tracked. */
fun RoomViewModel.triageTick(state: RoomState) {
    ui = replayPendingTags(ui, state)
    trackStateForSnapshot(state)
}

/** Titles of the room pager's Game and Chat tabs. */
val gameTabTitle: Function2<Any?, Any?, Any?> = StaticContentLambda(6)
val chatTabTitle: Function2<Any?, Any?, Any?> = { composer: Any?, _: Any? ->
    composeOn(composer as Composer) {
        val unread = LocalUnreadChat.current
        // Messages of others that arrived while the chat page was not shown.
        if (unread > 0) {
            BadgedBox(badge = { Badge { Text(unread.toString()) } }) { StaticContentLambda(7).invoke(currentComposer, 0) }
        } else {
            StaticContentLambda(7).invoke(currentComposer, 0)
        }
    }
}

/** The room's unread chat count, provided by [RoomScreen] for the Chat tab. */
val LocalUnreadChat = compositionLocalOf { 0 }

/** Stops the room's socket and polling when the room screen leaves the composition. */
class RoomScreenOnDispose(private val model: RoomViewModel, private val kind: Int) : DisposableEffectResult {
    override fun dispose() {
        model.stop()
    }
}

/** History button: opens the history dialog and loads the room's finished hunts. */
class OpenHistoryAction(
    private val model: RoomViewModel,
    private val open: MutableState<Any?>,
    private val kind: Byte,
) : () -> Unit {
    override fun invoke() {
        open.value = true
        model.loadHistory()
    }
}

/** Game tab: back to the first page. */
class GameTabAction(
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val kind: Byte,
) : () -> Unit {
    override fun invoke() = TabPageScrollAction(scope, pagerState, 0).invoke()
}

/** Chat tab: marks the newest message as read and opens the chat page. */
class ChatTabAction(
    private val model: RoomViewModel,
    private val scope: CoroutineScope,
    private val lastReadId: MutableLongState,
    private val pagerState: PagerState,
    private val kind: Byte,
) : () -> Unit {
    override fun invoke() {
        lastReadId.longValue = model.chat.messages.maxOfOrNull { it.id } ?: -1L
        scope.launch { scrollToSecondPage(pagerState) }
    }
}

/** The team choice started by setTeam: the request, then the busy flag is cleared. */
class SetTeamCoroutine(
    private val model: RoomViewModel,
    private val team: String,
    completion: Any?,
    private val kind: Byte,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            SetTeamJob(model, team).run()
        } finally {
            model.ui = model.ui.copy(busy = false)
        }
    }
}

/** The send started by sendChat: the echoed message is merged in and sending is cleared. */
class SendChatCoroutine(
    private val model: RoomViewModel,
    private val text: String,
    completion: Any?,
    private val kind: Byte,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val message = model.repo.sendMessage(model.roomId, text)
            model.chat = RoomViewModel.mergeNewest(model.chat, listOf(message), model.chat.hasMore).copy(sending = false)
        } catch (e: ApiException) {
            model.chat = model.chat.copy(sending = false, error = e.message)
        }
    }
}
