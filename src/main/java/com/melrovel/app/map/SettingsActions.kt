package com.melrovel.app.map

import android.content.Context
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

/** The match-notifications switch (id 20): stores the choice and shows it. */
class MatchNotificationsSwitch(
    private val context: Context,
    private val state: MutableState<Boolean>,
    private val classId: Byte,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        context.getSharedPreferences("melrovel_notifications", Context.MODE_PRIVATE)
            .edit().putBoolean("match_notifications_enabled", enabled).apply()
        state.value = enabled
    }
}

/** The text-size slider's move (id 29): the previewed scale follows the thumb. */
class TextScalePreview(
    private val state: MutableFloatState,
    private val classId: Byte,
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        state.floatValue = value
    }
}
