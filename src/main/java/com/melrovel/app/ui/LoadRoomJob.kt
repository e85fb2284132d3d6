/*
 * Fetches the room's current state with a GET on the IO dispatcher and returns it to the caller
 * without touching the model's ui state.
 */
package com.melrovel.app.ui

import com.melrovel.app.data.RoomState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadRoomJob(private val model: RoomViewModel) {

    suspend fun run(): RoomState {
        val repo = model.repo
        val api = repo.api
        val token = repo.token()
        val path = "/api/rooms/${model.roomId}"
        return withContext(Dispatchers.IO) {
            GameHttpClient.get(api, path, token)
        }
    }

}
