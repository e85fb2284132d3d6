/*
 * Serializable page of chat messages plus a hasMore flag; absent fields decode to an empty list
 * and false.
 */
package com.melrovel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class MessagesResponse(
    val messages: List<ChatMessage> = emptyList(),
    val hasMore: Boolean = false,
)
