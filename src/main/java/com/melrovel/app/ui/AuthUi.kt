package com.melrovel.app.ui

/**
 * serverStatusOk is nullable, so it has three states, separate from serverStatus.
 */
data class AuthUi(
    val username: String, val password: String, val register: Boolean, val loading: Boolean,
    val error: String?, val showServer: Boolean, val serverUrl: String,
    val submitted: Boolean,
    val serverStatus: String?, val serverStatusOk: Boolean?, val testingServer: Boolean,
)
