package com.melrovel.app.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal suspend fun RoomViewModel.leave() {
    // The room is left locally even if the request fails.
    try { withContext(Dispatchers.IO) { repo.leaveRoom(roomId) } }
    catch (e: Throwable) {}
    // Any Throwable, cancellation included, is swallowed, so this flag is always set.
    ui = ui.copy(left = true)
}

internal suspend fun RoomViewModel.refreshWhileActive(scope: CoroutineScope) = scope.run {
    // isActive reads the given scope, so the loop stops once that scope is cancelled.
    while (isActive) {
        // Auto-refresh: every 20s while connected, else every 10s.
        val connectedDelay = 20_000L
        val pollDelay = 10_000L
        delay(if (ui.connected) connectedDelay else pollDelay)
        refresh(quiet = true)
    }
}
