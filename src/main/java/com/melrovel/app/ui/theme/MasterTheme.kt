package com.melrovel.app.ui.theme

import androidx.compose.ui.graphics.Color

/** The accent ("master") themes; [id] is what the settings store. */
enum class MasterTheme(val id: String, val label: String, val accentDark: Color) {
    Floodlight("floodlight", "Floodlight", Color(BoardColors.coral.toULong()));

    companion object {
        fun fromId(id: String?): MasterTheme? = entries.firstOrNull { it.id == id }
    }
}
