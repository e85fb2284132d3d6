package com.melrovel.app.ui.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

import com.melrovel.app.R

/**
 * Board typography: Bricolage Grotesque is the display face, Archivo is used
 * for UI prose and IBM Plex Mono for data and labels.
 */
object BoardFonts {
    /**
     * There is no 500 here, so a Medium request resolves to the nearest registered display weight.
     */
    val display = FontFamily(
        Font(R.font.bricolage_grotesque, FontWeight.Normal),     // 400
        Font(R.font.bricolage_grotesque, FontWeight.SemiBold),   // 600
        Font(R.font.bricolage_grotesque, FontWeight.Bold),       // 700
    )
    val sans = FontFamily(
        Font(R.font.archivo, FontWeight.Normal),        // 400
        Font(R.font.archivo, FontWeight.Medium),        // 500
        Font(R.font.archivo, FontWeight.SemiBold),      // 600
    )
    val mono = FontFamily(
        Font(R.font.ibm_plex_mono_regular, FontWeight.Normal), // 400 — the only mono weight
    )
}
