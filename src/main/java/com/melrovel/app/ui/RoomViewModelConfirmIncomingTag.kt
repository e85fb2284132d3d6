package com.melrovel.app.ui

import com.melrovel.app.data.ApiException
import com.melrovel.app.data.TagDto

internal suspend fun RoomViewModel.confirmTag(tag: TagDto) {
    // Confirms an incoming tag.
    try {
        // On ApiException the tag is put back into ui.pendingTag along with the error.
        repo.confirmTag(tag.id)
        ui = ui.copy(notice = msg("Tag confirmed"), error = null)
    } catch (e: ApiException) { ui = ui.copy(error = e.message, pendingTag = tag) }
    // Runs after success or an ApiException; any other exception propagates and skips it.
    refresh(quiet = true)
}

internal suspend fun RoomViewModel.disputeTag(tag: TagDto) {
    // Disputes an incoming tag; the admin decides on it.
    try {
        repo.disputeTag(tag.id)
        ui = ui.copy(notice = msg("Tag disputed - the admin will decide"), error = null)
    } catch (e: ApiException) { ui = ui.copy(error = e.message, pendingTag = tag) }
    refresh(quiet = true)
}
