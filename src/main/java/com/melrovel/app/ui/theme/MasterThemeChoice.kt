package com.melrovel.app.ui.theme

import android.content.Context
import android.content.Intent

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Holds the active master theme as Compose state.
 *
 * Layered defaults:
 *   1. Floodlight
 *   2. persisted choice ("master_theme" in the "melrovel.ui" preferences)
 *   3. intent extra "melrovel_master" override
 */
object MasterThemeChoice {
    /**
     * Compose state, so composables reading current recompose when init changes it.
     */
    var current: MasterTheme by mutableStateOf(MasterTheme.Floodlight)
        private set

    /** A master named by the intent extra "melrovel_master": an id, or a label
     * matched case-insensitively. Null if the intent carries none. */
    fun fromIntent(intent: Intent?): MasterTheme? {
        val named = intent?.getStringExtra("melrovel_master") ?: return null
        // Ids are tried before labels, so an id wins over a label spelled the same way.
        MasterTheme.fromId(named)?.let { return it }
        return MasterTheme.entries.firstOrNull { it.label.equals(named, ignoreCase = true) }
    }

    /**
     * Layers the persisted choice over the default, then lets an intent
     * override win. Only a resolved intent writes through to the persisted
     * choice, so a plain launch keeps the stored one.
     */
    fun init(context: Context, intent: Intent?) {
        val persisted = context
            .getSharedPreferences("melrovel.ui", Context.MODE_PRIVATE)
            .getString("master_theme", null)
        // Whenever fromId yields null, the default Floodlight stands.
        current = MasterTheme.fromId(persisted) ?: MasterTheme.Floodlight
        // An extra that names no master writes nothing, so the stored choice survives.
        fromIntent(intent)?.let {
            current = it
            context.getSharedPreferences("melrovel.ui", Context.MODE_PRIVATE)
                .edit().putString("master_theme", it.id).apply()
        }
    }

    /** The accent picked in settings: shown at once and kept for later launches. */
    fun choose(context: Context, theme: MasterTheme) {
        current = theme
        context.getSharedPreferences("melrovel.ui", Context.MODE_PRIVATE)
            .edit().putString("master_theme", theme.id).apply()
    }
}
