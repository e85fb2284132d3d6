package com.melrovel.app.ui

/**
 * serverTestOk is nullable, so it has three states, separate from serverTestMessage.
 */
data class AuthUi(
    val username: String = "", val password: String = "", val register: Boolean = false, val loading: Boolean = false,
    val error: String? = null, val showServer: Boolean = false, val serverUrl: String = "",
    val showErrors: Boolean = false, val passwordVisible: Boolean = false,
    val serverTestMessage: String? = null, val serverTestOk: Boolean? = null, val testingServer: Boolean = false,
    val resetCode: String = "", val resetError: String? = null, val resetInfo: String? = null,
)
