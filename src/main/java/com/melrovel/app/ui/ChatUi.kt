/*
 * Immutable snapshot of chat state: messages, sending, error text, and older-message paging flags.
 */
package com.melrovel.app.ui

data class ChatUi(
    val messages: List<GameChatMessage>,
    val sending: Boolean,
    val error: String?,
    val hasMore: Boolean,
    val loadingOlder: Boolean,
)
