package com.melrovel.app.ui

// While the chat page (page 1) is open with unread messages, mark the newest
// message as read. Otherwise only initialise the last read id if it is unset.
internal suspend fun syncLastReadId(
    pagerState: androidx.compose.foundation.pager.PagerState,
    vm: RoomViewModel,
    unreadChat: androidx.compose.runtime.State<Int>,
    lastReadId: androidx.compose.runtime.MutableLongState,
) {
    val messages = vm.chat.messages
    // Page 1 is the chat page, so its unread messages count as seen.
    if (pagerState.currentPage == 1 && unreadChat.value > 0) {
        // An empty list gives -1, which still counts as unset, so a later call tries again.
        lastReadId.longValue = messages.maxOfOrNull { it.id } ?: -1L
    } else if (lastReadId.longValue < 0) {
        lastReadId.longValue = messages.maxOfOrNull { it.id } ?: -1L
    }
}
