/*
 * Holds the home screen's inputs, busy flag, per-action errors and entered room id.
 */
package com.melrovel.app.ui

data class HomeUi(
    val roomName: String,
    val joinCode: String,
    val busy: Boolean,
    val createError: String?,
    val joinError: String?,
    val enteredRoomId: String?
)
