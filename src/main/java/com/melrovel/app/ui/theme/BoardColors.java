/*
 * Defines the board palette as packed Compose color values held in long fields, each computed once
 * when the class initializes.
 */
package com.melrovel.app.ui.theme;

import androidx.compose.ui.graphics.ColorKt;

public abstract class BoardColors {
    /**
     * Color(long) reads its argument as 0xAARRGGBB, so the leading FF makes this colour fully
     * opaque.
     */
    public static final long ink = ColorKt.Color(0xFF08090AL);
    public static final long chalk;
    public static final long chalkMuted;
    public static final long chalkDim;
    /**
     * Hairline colours come in two pairs, with one value per pair marked Strong; the ink pair has
     * low channel values and the day pair has high ones.
     */
    public static final long hairlineInk;
    public static final long hairlineStrongInk;
    public static final long hairlineDay;
    public static final long hairlineStrongDay;
    public static final long coral;
    public static final long violet;

    static {
        ColorKt.Color(0xFF0D0F11L);
        // Final statics without an initializer must each be assigned exactly once in this block
        // before the class can be used.
        chalk = ColorKt.Color(0xFFF3EFE6L);
        chalkMuted = ColorKt.Color(0xFFA6A39BL);
        chalkDim = ColorKt.Color(0xFF717570L);
        hairlineInk = ColorKt.Color(0xFF24272BL);
        hairlineStrongInk = ColorKt.Color(0xFF4A4E53L);
        hairlineDay = ColorKt.Color(0xFFD9D3C7L);
        hairlineStrongDay = ColorKt.Color(0xFF8A8378L);
        ColorKt.Color(0xFFFF5A36L);
        ColorKt.Color(0xFFFF5A36L);
        ColorKt.Color(0xFF1A0803L);
        ColorKt.Color(0xFFFFFFFFL);
        coral = ColorKt.Color(0xFFB8F04AL);
        violet = ColorKt.Color(0xFF6D8CFFL);
        ColorKt.Color(0xFFFF8A8AL);
        ColorKt.Color(0xFFB91C1CL);
        ColorKt.Color(0xFFFFC24BL);
        ColorKt.Color(0xFFF3EFE6L);
        ColorKt.Color(0xFF08090AL);
        ColorKt.Color(0xFF5F5A52L);
    }
}
