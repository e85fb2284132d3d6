/*
 * Fetches the room's messages from the repository, passing null for both remaining arguments.
 */
package com.melrovel.app.ui

class LoadMessagesJob(private val model: RoomViewModel) {

    suspend fun run() = model.repo.messages(model.roomId, null, null)

}
