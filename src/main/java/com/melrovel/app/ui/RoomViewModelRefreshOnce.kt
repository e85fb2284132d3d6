package com.melrovel.app.ui

import com.melrovel.app.data.ApiException

internal suspend fun RoomViewModel.refreshOnce(quiet: Boolean) {
    try { triageTick(repo.fetch(roomId, sinceEventId = null)) }
    catch (e: ApiException) {
        // A failed quiet refresh leaves the screen as it is.
        if (!quiet) ui = ui.copy(error = e.message)
        // Rethrown after updating ui, so callers still see the failure.
        throw e
    }
}
