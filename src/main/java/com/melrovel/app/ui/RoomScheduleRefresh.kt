/*
 * Waits delayMs when positive, then starts requestRefreshNow in viewModelScope without waiting for
 * it to finish.
 */
package com.melrovel.app.ui

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun RoomViewModel.scheduleRefreshBody(delayMs: Long, silent: Boolean) {
    if (delayMs > 0) delay(delayMs)
    viewModelScope.launch {
        requestRefreshNow(silent)
    }
}
