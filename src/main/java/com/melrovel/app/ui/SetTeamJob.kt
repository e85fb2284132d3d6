/*
 * Sends the team choice through the repository and puts the returned room state into ui, or stores
 * the ApiException message on failure.
 */
package com.melrovel.app.ui

import com.melrovel.app.data.ApiException

class SetTeamJob(private val model: RoomViewModel, private val team: String) {

    suspend fun run() {
        try {
            val state = model.repo.setTeam(model.roomId, team)
            val ui = model.ui.copy(state = state, error = null)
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
