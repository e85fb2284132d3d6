/*
 * Notifies of a pending tag when not resumed, naming the hunter from the room members.
 */
package com.melrovel.app.ui

internal suspend fun notifyPendingTag(
    ui: RoomUi,
    state: com.melrovel.app.data.RoomState?,
    fallbackHunter: String,
    context: android.content.Context,
    notifTagFrom: String,
    notifConfirmTag: String,
    resumed: Boolean,
) {
    val tag = ui.pendingTag
    if (!resumed && tag != null) {
        // Falls back to fallbackHunter when state is null or no member has the tag's hunterId.
        val hunterName = state?.members?.firstOrNull { it.userId == tag.hunterId }?.username
            ?: fallbackHunter
        notify(context, 10, "$notifTagFrom $hunterName", notifConfirmTag)
    }
}
