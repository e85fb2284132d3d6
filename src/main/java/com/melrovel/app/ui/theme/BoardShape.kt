package com.melrovel.app.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/**
 * Single source of truth for corner radii: 2dp everywhere.
 */
object BoardShape {
    // Cards and the map plate.
    val plate = RoundedCornerShape(2.dp)

    // Sheets round only their top corners.
    val sheet = RoundedCornerShape(topStart = 2.dp, topEnd = 2.dp)

    // Tags and chips.
    val tag = RoundedCornerShape(2.dp)

    // The STATE tag.
    val stateTag = RoundedCornerShape(2.dp)

    // Join-code characters sit in 2dp cells.
    val codeCell = RoundedCornerShape(2.dp)
}
