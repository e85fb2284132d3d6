/*
 * Starts the match with a POST to the room's start path on the IO dispatcher, then stores the
 * returned room state in ui and clears the error.
 */
package com.melrovel.app.ui

import com.melrovel.app.data.ApiException
import com.melrovel.app.data.RoomState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StartMatchJob(private val model: RoomViewModel) {

    suspend fun run() {
        try {
            val repo = model.repo
            val api = repo.api
            val token = repo.token()
            val path = "/api/rooms/${model.roomId}/start"
            val state: RoomState = withContext(Dispatchers.IO) {
                // null is passed as the third argument.
                api.request<RoomState>("POST", path, null, token)
            }
            val ui = model.ui.copy(state = state, error = null)
            if (ui != model.ui) {
                model.ui = ui
            }
        } catch (e: ApiException) {
            // On ApiException the room state is left as it was and only the error message changes.
            val ui = model.ui.copy(error = e.message)
            if (ui != model.ui) {
                model.ui = ui
            }
        }
    }

}
