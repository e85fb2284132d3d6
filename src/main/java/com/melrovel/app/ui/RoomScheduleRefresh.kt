package com.melrovel.app.ui

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun RoomViewModel.scheduleRefreshBody(delayMs: Long, silent: Boolean) {
    val delayMsShort = delayMs.toShort()
    if (delayMsShort > 0) delay(delayMsShort.toLong())
    // The refresh is launched in viewModelScope, so it is not a child of the caller's coroutine.
    viewModelScope.launch {
        requestRefreshNow(silent)
    }
}
