/*
 * Opens the room once per model. The first run reconnects the socket when a session token exists,
 * refreshes, and launches a poll loop. Every run then suspends until cancelled.
 */
package com.melrovel.app.ui

import androidx.lifecycle.viewModelScope
import com.melrovel.app.Graph
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch

class StartSocketJob(private val model: RoomViewModel) {

    suspend fun run() {
        // The started flag keeps a later run from reconnecting or launching a second poll loop.
        if (!model.started) {
            model.started = true

            val token = model.repo._session.value?.token
            if (token != null) {
                val serverUrl = Graph.container.store.serverUrl
                // Reconnect the room socket with the current session
                val socket = model.socket
                socket.stop()
                socket.start(serverUrl, token, model.roomId)
            }

            model.refresh(false)

            // Periodic refresh while the room is open
            model.pollJob = model.viewModelScope.launch {
                while (true) {
                    // The loop refreshes every 30000 ms and ends only when it is cancelled.
                    kotlinx.coroutines.delay(30000)
                    model.refresh(true)
                }
            }
        }
        try {
            awaitCancellation()
        } finally {
            // This runs on cancellation, so stop is called whenever the caller's coroutine is
            // cancelled.
            model.stop()
        }
    }

}
