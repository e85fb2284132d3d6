/*
 * Serializable pending tag record whose absent fields default to empty strings, zero or false, and
 * which toTag turns into a TagDto.
 */
package com.melrovel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class PendingTagDto(
    val id: String,
    val matchId: String = "",
    val hunterId: String = "",
    val preyId: String = "",
    val createdAt: Long = 0,
    val expiresAt: Long = 0,
    val disputed: Boolean = false,
) {
    fun toTag(): TagDto = TagDto(
        id = id,
        matchId = matchId,
        hunterId = hunterId,
        preyId = preyId,
        status = if (disputed) "disputed" else "pending",
        createdAt = createdAt,
    )
}
