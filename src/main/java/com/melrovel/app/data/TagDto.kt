/*
 * Serializable tag record holding a hunter id, a prey id and a status.
 */
package com.melrovel.app.data

import kotlinx.serialization.Serializable

/**
 * Decoding requires id, preyId and status; any other missing field gets an empty or zero default.
 */
@Serializable
data class TagDto(
    val id: String,
    val matchId: String = "",
    val hunterId: String = "",
    val preyId: String,
    val status: String,
    val createdAt: Long = 0
)
