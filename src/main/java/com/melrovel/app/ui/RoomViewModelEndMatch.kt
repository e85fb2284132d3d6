/*
 * Sends match-control requests for roomId through repo, each on Dispatchers.IO. None of these
 * functions updates ui or catches errors, so any failure reaches the caller.
 */
package com.melrovel.app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal suspend fun RoomViewModel.endMatch() {
    // Ends the match: /api/rooms/{id}/end with {"cancelled": false}.
    val body = buildJsonObject { put("cancelled", false) }
    // The caller suspends until the repo call on the IO dispatcher has returned.
    withContext(Dispatchers.IO) { repo.endMatch(roomId, body) }
}

internal suspend fun RoomViewModel.pauseMatch() {
    withContext(Dispatchers.IO) { repo.pause(roomId) } // /api/rooms/{id}/pause
}

internal suspend fun RoomViewModel.resumeMatch() {
    withContext(Dispatchers.IO) { repo.resume(roomId) } // /api/rooms/{id}/resume
}

internal suspend fun RoomViewModel.resetMatch() {
    withContext(Dispatchers.IO) { repo.resetMatch(roomId) } // /api/rooms/{id}/reset
}
