/*
 * Serializable user record holding an id and a username.
 */
package com.melrovel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class UserDto(
    val id: String,
    val username: String,
)
