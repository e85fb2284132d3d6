/*
 * A serializable snapshot of one room with its members, match and pending tags.
 */
package com.melrovel.app.data

import kotlinx.serialization.Serializable

/**
 * Every field except room has a default, so decoding tolerates those keys being absent.
 */
@Serializable
data class RoomState(
    val room: RoomInfo,
    val members: List<MemberDto> = emptyList(),
    val match: MatchDto? = null,
    val pendingTags: List<PendingTagDto> = emptyList(),
    val serverNow: Long = 0,
)
