/*
 * Wraps the match list; an absent matches key decodes to an empty list.
 */
package com.melrovel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class MatchHistoryResponse(val matches: List<MatchHistoryEntry> = emptyList())
