/*
 * Sends a tag claim for the given team and shows a notice, or stores the ApiException message as
 * the ui error.
 */
package com.melrovel.app.ui

import com.melrovel.app.data.ApiException

class RequestTagJob(private val model: RoomViewModel, private val team: String) {

    suspend fun run() {
        try {
            model.repo.requestTag(model.roomId, team)
            // Success clears any earlier error so it isn't shown beside the notice.
            val ui = model.ui.copy(notice = model.msg("Tag claim sent - waiting for the prey to confirm"), error = null)
            if (ui != model.ui) {
                model.ui = ui
            }
        } catch (e: ApiException) {
            val ui = model.ui.copy(error = e.message)
            if (ui != model.ui) {
                model.ui = ui
            }
        }
    }

}
