/*
 * Builds the app's Material theme. A fixed typography table puts display, headline and large
 * titles on the display font, body and smaller titles on the sans font, and labels on the mono
 * font, and label() and dataSmall() read two of those label styles back from MaterialTheme.
 * MelroVelTheme picks a dark or light colour scheme from BoardColors and the accent. It then wraps
 * the content in MaterialTheme and in locals for text density, the accent and the Arabic flag.
 * ThemeKt lets compiled callers pass a Composer and a content lambda into that composable.
 */
package com.melrovel.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.sp
import com.melrovel.app.i18n.AppLanguage
import com.melrovel.app.i18n.LocalLanguage
import com.melrovel.app.ui.composeOn

/**
 * Typography slots not named here keep their Material defaults. The three label styles share 1.sp
 * letter spacing on the mono font.
 */
private val boardTypography = Typography(
    displaySmall = TextStyle(fontFamily = BoardFonts.display, fontWeight = FontWeight.Bold, fontSize = 34.sp, lineHeight = 38.sp),
    headlineMedium = TextStyle(fontFamily = BoardFonts.display, fontWeight = FontWeight.Bold, fontSize = 28.sp, lineHeight = 32.sp),
    headlineSmall = TextStyle(fontFamily = BoardFonts.display, fontWeight = FontWeight.SemiBold, fontSize = 24.sp, lineHeight = 28.sp),
    titleLarge = TextStyle(fontFamily = BoardFonts.display, fontWeight = FontWeight.SemiBold, fontSize = 22.sp, lineHeight = 26.sp),
    titleMedium = TextStyle(fontFamily = BoardFonts.sans, fontWeight = FontWeight.SemiBold, fontSize = 16.sp, lineHeight = 22.sp),
    titleSmall = TextStyle(fontFamily = BoardFonts.sans, fontWeight = FontWeight.Medium, fontSize = 14.sp, lineHeight = 20.sp),
    bodyLarge = TextStyle(fontFamily = BoardFonts.sans, fontSize = 16.sp, lineHeight = 24.sp),
    bodyMedium = TextStyle(fontFamily = BoardFonts.sans, fontSize = 14.sp, lineHeight = 20.sp),
    bodySmall = TextStyle(fontFamily = BoardFonts.sans, fontSize = 12.sp, lineHeight = 16.sp),
    labelLarge = TextStyle(fontFamily = BoardFonts.mono, fontSize = 14.sp, letterSpacing = 1.sp),
    labelMedium = TextStyle(fontFamily = BoardFonts.mono, fontSize = 12.sp, letterSpacing = 1.sp),
    labelSmall = TextStyle(fontFamily = BoardFonts.mono, fontSize = 11.sp, letterSpacing = 1.sp),
)

/** Mono label style (tags, plates, buttons). */
@Composable
fun label(): TextStyle = MaterialTheme.typography.labelMedium

/** Small mono style for data. */
@Composable
fun dataSmall(): TextStyle = MaterialTheme.typography.labelSmall

/**
 * The app theme: board colours (ink or day) with the chosen accent, the board fonts, and text
 * scaled by [textScale]. [master] is the accent to show; null takes the chosen one.
 */
@Composable
fun MelroVelTheme(darkTheme: Boolean, textScale: Float, master: MasterTheme?, content: @Composable () -> Unit) {
    // An explicit master wins, and null falls back to MasterThemeChoice.current. The same accent
    // is what LocalMasterTheme provides below.
    val accent = master ?: MasterThemeChoice.current
    val ink = Color(BoardColors.ink.toULong())
    val chalk = Color(BoardColors.chalk.toULong())
    // In the dark scheme the accent is the primary colour with ink drawn on it. The light scheme
    // swaps them, making ink the primary and the accent onPrimary.
    val colors = if (darkTheme) {
        darkColorScheme(
            primary = accent.accentDark, onPrimary = ink,
            secondary = Color(BoardColors.violet.toULong()), onSecondary = chalk,
            background = ink, onBackground = chalk,
            surface = Color(0xFF0D0F11), onSurface = chalk,
            surfaceVariant = Color(0xFF0D0F11), onSurfaceVariant = Color(BoardColors.chalkMuted.toULong()),
            outline = Color(BoardColors.hairlineStrongInk.toULong()), outlineVariant = Color(BoardColors.hairlineInk.toULong()),
            error = Color(0xFFFF8A8A), onError = ink,
        )
    } else {
        lightColorScheme(
            primary = ink, onPrimary = accent.accentDark,
            secondary = Color(BoardColors.violet.toULong()), onSecondary = Color.White,
            background = chalk, onBackground = ink,
            surface = Color.White, onSurface = ink,
            surfaceVariant = chalk, onSurfaceVariant = Color(0xFF5F5A52),
            outline = Color(BoardColors.hairlineStrongDay.toULong()), outlineVariant = Color(BoardColors.hairlineDay.toULong()),
            error = Color(0xFFB91C1C), onError = Color.White,
        )
    }
    // Only fontScale is multiplied, and density stays as it is, so only sp sizes follow textScale.
    // For example, fontScale 1.1 with textScale 0.85 gives 0.935.
    val density = LocalDensity.current
    MaterialTheme(colorScheme = colors, typography = boardTypography) {
        // LocalBoardArabic is true only when LocalLanguage is AppLanguage.Arabic. LocalLanguage is
        // read from outside these providers.
        CompositionLocalProvider(
            LocalDensity provides Density(density.density, density.fontScale * textScale),
            MasterThemeKt.LocalMasterTheme provides accent,
            BoardTokensKt.LocalBoardArabic provides (LocalLanguage.current == AppLanguage.Arabic),
            content = content,
        )
    }
}

/** The compiled-form entry to [MelroVelTheme]. */
object ThemeKt {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun MelroVelTheme(darkTheme: Boolean, textScale: Float, master: MasterTheme?, content: (Composer, Int) -> Any?, composer: Composer, changed: Int) {
        // The changed argument is not used. The content lambda gets the current composer and 0 as
        // its changed flags, and runs inside the MelroVelTheme call that is handed to composeOn
        // with the given composer.
        composeOn(composer) { MelroVelTheme(darkTheme, textScale, master) { content(currentComposer, 0) } }
    }
}
