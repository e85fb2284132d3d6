/*
 * Serializable record of one member; userId, username and team are required, and absent flags
 * decode as false.
 */
package com.melrovel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class MemberDto(
    val userId: String,
    val username: String,
    val team: String,
    val ready: Boolean = false,
    val connected: Boolean = false,
    val eliminated: Boolean = false,
    val isAdmin: Boolean = false,
)
