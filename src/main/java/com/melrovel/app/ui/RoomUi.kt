package com.melrovel.app.ui

import com.melrovel.app.data.LatestLocations
import com.melrovel.app.data.MatchHistoryEntry
import com.melrovel.app.data.RoomState
import com.melrovel.app.data.TagDto
import com.melrovel.app.data.TrailPoint

/**
 * Snapshot of the room screen. As a data class it compares all fields, so an unchanged snapshot
 * equals the previous one.
 */
data class RoomUi(
    val state: RoomState?,
    val locations: LatestLocations?,
    val trails: Map<String, List<TrailPoint>>,
    val trailsVisible: Boolean,
    val pendingTag: TagDto?,
    val pendingDispute: TagDto?,
    val dismissedTagId: String?,
    val dismissedDisputeId: String?,
    val notice: String?,
    val history: List<MatchHistoryEntry>,
    val historyLoaded: Boolean,
    val historyError: String?,
    val connected: Boolean,
    val loading: Boolean,
    val busy: Boolean,
    val error: String?,
    val left: Boolean,
    /** Set when the server no longer accepts the session token. */
    val forceLogin: Boolean = false,
    /** Cleared when a room state arrives over the socket. */
    val refreshing: Boolean = false,
)
