/*
 * Serializable pair of a token string and a user record.
 */
package com.melrovel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class AuthResponse(val token: String, val user: UserDto)
