/*
 * Holds one decoded match record; every field but id may be absent and takes its default, while
 * prey and hunters stay raw JSON elements with no fixed shape.
 */
package com.melrovel.app.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class MatchHistoryEntry(
    val id: String,
    val startedAt: Long = 0,
    val endedAt: Long? = null,
    val winner: String? = null,
    val cancelled: Boolean = false,
    val durationSec: Double? = null,
    val prey: List<JsonElement> = emptyList(),
    val hunters: List<JsonElement> = emptyList()
)
