/*
 * Runs the home screen's create and join actions against one observable HomeUi. Each action
 * validates its input, sets busy, calls the repository in viewModelScope, then clears busy and
 * stores the room id or an error. While busy, both actions return without doing anything.
 */
package com.melrovel.app.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melrovel.app.data.MelroVelRepository
import com.melrovel.app.i18n.translate
import kotlinx.coroutines.launch

class HomeViewModel(private val repo: MelroVelRepository) : ViewModel() {
    /**
     * Compose state that each update replaces whole through copy.
     */
    var ui by mutableStateOf(
        HomeUi(
            roomName = "",
            joinCode = "",
            busy = false,
            createError = null,
            joinError = null,
            enteredRoomId = null
        )
    )

    fun createRoom() {
        if (ui.busy) return
        val typedName = ui.roomName.trim()
        val defaultRoomName = "MelroVel"
        // An empty name falls back to the default hunt name
        val effectiveRoomName = typedName.ifBlank { defaultRoomName }
        val lang = repo.language.value
        // Only a one-character typed name fails here: "  a " trims to "a", while a blank name
        // becomes the default.
        if (effectiveRoomName.length < 2) {
            ui = ui.copy(createError = translate("Hunt name must be at least 2 characters", lang))
            return
        }
        ui = ui.copy(busy = true, createError = null)
        viewModelScope.launch {
            // runCatching turns a thrown error into a failure, and its message is translated or
            // falls back to fixed text.
            runCatching { repo.createRoom(effectiveRoomName).room }
                .onSuccess { room ->
                    ui = ui.copy(busy = false, enteredRoomId = room.id)
                }
                .onFailure { e ->
                    ui = ui.copy(
                        busy = false,
                        createError = translate(e.message ?: "Unable to create hunt", lang)
                    )
                }
        }
    }

    fun joinRoom() {
        if (ui.busy) return
        val code = ui.joinCode
        val lang = repo.language.value
        // The code is not trimmed, so spaces count toward the six characters.
        if (code.length != 6) {
            ui = ui.copy(joinError = translate("Enter the 6-character invite code", lang))
            return
        }
        ui = ui.copy(busy = true, joinError = null)
        viewModelScope.launch {
            // Failures come back inside the returned Result, so nothing is caught here.
            val result = repo.joinRoomByCode(code)
            // On failure the room id is null and joinError shows the server's message.
            ui = ui.copy(busy = false, enteredRoomId = result.getOrNull()?.id, joinError = result.exceptionOrNull()?.message)
        }
    }

}
