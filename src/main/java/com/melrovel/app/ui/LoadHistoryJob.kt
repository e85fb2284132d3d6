/*
 * Fetches the room's match history with a GET on the IO dispatcher and folds the outcome into the
 * model's ui state: the matches on success, or the ApiException message on failure. historyLoaded
 * becomes true either way.
 */
package com.melrovel.app.ui

import com.melrovel.app.data.ApiException
import com.melrovel.app.data.MatchHistoryResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadHistoryJob(private val model: RoomViewModel) {

    suspend fun run() {
        try {
            val repo = model.repo
            val api = repo.api
            val token = repo.token()
            val path = "/api/rooms/${model.roomId}/history"
            val history: MatchHistoryResponse = withContext(Dispatchers.IO) {
                GameHttpClient.get(api, path, token)
            }
            val ui = model.ui.copy(
                history = history.matches,
                historyLoaded = true,
                historyError = null,
            )
            // The ui state is assigned only when the copy differs, so an identical state is never
            // set again.
            if (ui != model.ui) {
                model.ui = ui
            }
        } catch (err: ApiException) {
            // The earlier history list is kept on failure, and the error is stored beside it.
            val ui = model.ui.copy(
                historyLoaded = true,
                historyError = err.message,
            )
            if (ui != model.ui) {
                model.ui = ui
            }
        }
    }

}
