/*
 * Calls notify for a pending dispute only when not resumed and the current member is an admin; a
 * null member counts as non-admin.
 */
package com.melrovel.app.ui

internal suspend fun notifyDispute(
    ui: RoomUi,
    me: com.melrovel.app.data.MemberDto?,
    context: android.content.Context,
    notifDispute: String,
    notifOpenApp: String,
    resumed: Boolean,
) {
    if (!resumed && ui.pendingDispute != null && me?.isAdmin == true) {
        notify(context, 11, notifDispute, notifOpenApp)
    }
}
