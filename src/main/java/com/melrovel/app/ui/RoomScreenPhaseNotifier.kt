/*
 * Notifies once per change of phase, keeping the last phase seen in lastNotifiedPhase.
 */
package com.melrovel.app.ui

internal suspend fun notifyPhaseChange(
    phase: String?,
    lastNotifiedPhase: androidx.compose.runtime.MutableState<String?>,
    context: android.content.Context,
    notifHuntStarted: String,
    notifHuntersLive: String,
    notifHuntOver: String,
    notifWinner: String,
    winnerName: String?,
    notifCancelled: String,
    resumed: Boolean,
) {
    val previous = lastNotifiedPhase.value
    if (phase != null && previous != phase) {
        lastNotifiedPhase.value = phase
        // The phase is stored before this return, so a change seen while resumed is never notified
        // afterwards.
        if (resumed) return
        // Hunting notifies only after head_start; finished and cancelled both use id 3, and
        // finished names the winner when winnerName is known.
        when (phase) {
            "hunting" -> if (previous == "head_start") {
                notify(context, 2, notifHuntStarted, notifHuntersLive)
            }
            "finished" -> notify(context, 3, notifHuntOver,
                if (winnerName != null) "$notifWinner: $winnerName" else notifHuntOver)
            "cancelled" -> notify(context, 3, notifHuntOver, notifCancelled)
        }
    }
}
