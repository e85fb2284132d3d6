package com.melrovel.app.ui

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

suspend fun RoomViewModel.requestRefreshNow(silent: Boolean) {
    // A refresh is already in flight; remember to run another one after it
    if (refreshRunning) {
        refreshQueued = true
        return
    }

    refreshRunning = true
    try {
        refreshOnce(silent)
    } finally {
        refreshRunning = false
    }

    // Any number of queued requests collapse into one follow-up, which always runs silently.
    if (refreshQueued) {
        refreshQueued = false
        viewModelScope.launch {
            requestRefreshNow(silent = true)
        }
    }
}
