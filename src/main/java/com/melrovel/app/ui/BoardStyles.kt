package com.melrovel.app.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit
import com.melrovel.app.ui.theme.BoardColors
import com.melrovel.app.ui.theme.BoardFonts

/** The colour of the board that plates and panels sit on. */
@Composable
fun board(): Color = MaterialTheme.colorScheme.surface

/** The board's text styles by role. */
class BoardTypography(val title: TextStyle, val bodySmall: TextStyle, val label: TextStyle, val dataSmall: TextStyle)

/** The board type roles of the current theme. */
@Composable
fun typo(): BoardTypography {
    val typography = MaterialTheme.typography
    return BoardTypography(typography.titleMedium, typography.bodySmall, typography.labelMedium, typography.labelSmall)
}

/** Mono data text at [size] with [letterSpacing]. */
fun data(size: TextUnit, letterSpacing: TextUnit): TextStyle =
    TextStyle(fontFamily = BoardFonts.mono, fontSize = size, letterSpacing = letterSpacing)

/** The hairline colour for the board: ink on dark backgrounds, day on light ones. */
@Composable
fun hairline(): Color =
    Color((if (MaterialTheme.colorScheme.background.luminance() < 0.5f) BoardColors.hairlineInk else BoardColors.hairlineDay).toULong())

/** Inline error with an optional action (source-form callers). */
@Composable
fun ErrorStrip(message: String, modifier: androidx.compose.ui.Modifier = androidx.compose.ui.Modifier, onAction: (() -> Unit)? = null, actionLabel: String? = null) {
    ErrorStripView(message, modifier, onAction, actionLabel)
}
