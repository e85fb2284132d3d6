/*
 * Holds a finished match's phase, winner, timing, prey counts, optional zone radius and members,
 * with capture time.
 */
package com.melrovel.app.ui

data class FinishedMatchSnapshot(
    val matchId: String,
    val phase: String,
    val winner: String?,
    val startedAt: Long,
    val endsAt: Long,
    val endedAt: Long,
    val preyAlive: Int,
    val preyTotal: Int,
    val zoneRadiusM: Double?,
    val members: List<FinishedMemberSnapshot>?,
    val capturedAt: Long
)
