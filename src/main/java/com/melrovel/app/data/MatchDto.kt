/*
 * Serializable snapshot of a match: identity, phase, status, timing marks, winner, prey counts and
 * an optional zone.
 */
package com.melrovel.app.data

import kotlinx.serialization.Serializable

/**
 * Only id and phase are required when decoding; every other field falls back to its default if
 * absent.
 */
@Serializable
data class MatchDto(
    val id: String,
    val phase: String,
    val status: String = "",
    val startedAt: Long = 0,
    val headStartEndsAt: Long = 0,
    val endsAt: Long = 0,
    val endedAt: Long? = null,
    val now: Long = 0,
    val winner: String? = null,
    val preyAlive: Int = 0,
    val preyTotal: Int = 0,
    val zone: ZoneDto? = null,
)
