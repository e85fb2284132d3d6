/*
 * Fetches room state and up to 200 chat messages concurrently, adds latest locations for a hunter
 * during the "hunting" phase, and writes ui and chat only when they changed.
 */
package com.melrovel.app.ui

import com.melrovel.app.data.LatestLocations
import com.melrovel.app.data.MessagesResponse
import com.melrovel.app.data.RoomState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

suspend fun RoomViewModel.refreshOnceBody(silent: Boolean) {
    coroutineScope {
        val roomDef = async {
            GameHttpClient.get<RoomState>(repo.api, "/api/rooms/$roomId", repo.token())
        }

        val chatDef = async {
            GameHttpClient.get<MessagesResponse>(repo.api, "/api/rooms/$roomId/messages?limit=200", repo.token())
        }

        // Both requests run in parallel; if either throws, coroutineScope cancels the other and
        // the exception leaves this function with ui and chat untouched.
        val state = roomDef.await()
        val chatRes = chatDef.await()
        val selfDto = state.members.firstOrNull { it.userId == repo.myUserId() }
        val activeMatch = state.match?.takeIf { it.phase == "hunting" }
        var latestLocations: LatestLocations? = null

        // Only hunters see the latest positions, and only while the hunt is running
        if (selfDto?.team == "hunters" && activeMatch != null) {
            // A failed location fetch is swallowed here, so locations ends up null instead of
            // aborting the whole refresh.
            runCatching {
                val token = repo.token()
                val path = "/api/matches/${activeMatch.id}/locations"
                latestLocations = withContext(Dispatchers.IO) {
                    GameHttpClient.get<LatestLocations>(repo.api, path, token)
                }
            }
        }

        trackStateForSnapshot(state)

        val nextUi = ui.copy(
            state = state,
            locations = latestLocations,
            error = if (silent) ui.error else null
        ).replayPendingTags(state)

        // Assigns only when the data-class copy differs, so an unchanged refresh writes nothing.
        if (nextUi != ui) ui = nextUi

        val nextChat = RoomViewModel.mergeNewest(chat, chatRes.messages, chatRes.hasMore)
        if (nextChat != chat) chat = nextChat
    }
}
