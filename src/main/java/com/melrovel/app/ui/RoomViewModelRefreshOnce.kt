package com.melrovel.app.ui

internal suspend fun RoomViewModel.refreshOnce(quiet: Boolean) {
    try { triageTick(repo.fetch(roomId, sinceEventId = null)) }
    catch (e: Throwable) {
        if (quiet) {
            // A failed quiet refresh marks the player as having left.
            ui = ui.copy(left = true)
        } else {
            ui = ui.copy(error = e.message)
        }
        // Rethrown after updating ui, so callers still see the failure.
        throw e
    }
}
