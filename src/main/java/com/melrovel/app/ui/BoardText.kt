@file:Suppress("UNCHECKED_CAST")

package com.melrovel.app.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.text.TextStyle

/** The board's text styles on a given composer, and the coordinate input filter. */
object BoardText {
    /** Small caption above a value (e.g. "Invite code"). */
    fun caption(composer: Composer): TextStyle = styleOn(composer) { MaterialTheme.typography.labelSmall }

    /** Headline of a sheet or card. */
    fun headline(composer: Composer): TextStyle = styleOn(composer) { MaterialTheme.typography.headlineSmall }

    /** Small body text. */
    fun bodySmall(composer: Composer): TextStyle = styleOn(composer) { MaterialTheme.typography.bodySmall }

    /** Mono label (tags, plates, buttons). */
    fun label(composer: Composer): TextStyle = styleOn(composer) { com.melrovel.app.ui.theme.label() }

    /** A latitude or longitude as typed. */
    fun coordinate(text: String): String = com.melrovel.app.ui.coordinate(text)

    private fun styleOn(composer: Composer, style: @Composable () -> TextStyle): TextStyle =
        (style as (Composer, Int) -> TextStyle).invoke(composer, 1)
}
