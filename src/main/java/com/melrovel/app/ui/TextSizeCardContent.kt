/*
 * Composes the text size card as a three-argument composable lambda, where p2 is the composer and
 * p3 the changed flags. When the composer says to run, it shows the scale as a percentage, a
 * slider limited to 0.85 to 1.35 with remembered drag and release handlers, a translated hint, and
 * the preview content inside MelroVelTheme at the current scale and dark flag; otherwise it skips
 * the group. The public constructor always sets variant 0, and the when has only an else branch,
 * so every instance takes the same path.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS")
package com.melrovel.app.ui

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.text.TextFieldScrollerPosition
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.StaticProvidableCompositionLocal
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection

import com.melrovel.app.i18n.LocalizationKt
import com.melrovel.app.map.TextScalePreview
import com.melrovel.app.ui.theme.ThemeKt


/**
 * The text size card: percentage, slider and a preview at the chosen scale. [variant] is 0, from
 * the float-state constructor; target is the scale state and extra the change callback.
 */
class TextSizeCardContent private constructor(
    val variant: Byte,
    val target: Any?,
    val flag: Boolean,
    val extra: Any?,
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Composer.Empty is what rememberedValue returns when nothing is stored yet, so the checks
        // below compare against it by identity.
        val empty: NeverEqualPolicy = Composer.Empty
        when (variant.toInt()) {
            else -> {
                // Text size setting: percentage, slider and a themed preview at the chosen scale.
                val state = target as ParcelableSnapshotMutableFloatState
                val onScaleChange = extra as Function1<*, *>
                val composer = p2 as GapComposer
                val changedFlags = p3 as Int
                // Passes whether bit 0 of the flags is set and whether the bits under 0x11 differ
                // from 16: flags 16 gives false for the second test, flags 17 gives true.
                if (composer.shouldExecute(changedFlags and 1, (changedFlags and 0x11) != 16)) {
                    // Truncates toward zero, so a scale of 0.857 shows as 85%.
                    val percent = (state.floatValue * 100.0f).toInt().toString() + "%"
                    val local: StaticProvidableCompositionLocal<Typography> = TypographyKt.LocalTypography
                    val titleMedium: TextStyle = (composer.consume(local) as Typography).titleMedium
                    TextKt.Text(percent, null, 0L, 0L, FontWeight.SemiBold, 0L, null, null, 0L, 0, false, 0, 0,
                            titleMedium, composer, 1572864, 0, 131006)
                    val scale = state.floatValue
                    val stateChanged = composer.changed(state)
                    var onSlide = composer.rememberedValue()
                    // Rebuilds the drag handler only when the state object changes or nothing has
                    // been remembered yet.
                    if (stateChanged || onSlide === empty) {
                        onSlide = TextScalePreview(state, 29.toByte())
                        composer.updateRememberedValue(onSlide)
                    }
                    val slideHandler = onSlide as Function1<*, *>
                    // Uses a non-short-circuit or so both changed checks run on every pass; a new
                    // callback or a new state builds a new release handler.
                    val finishChanged = composer.changed(onScaleChange) or composer.changed(state)
                    var onFinish = composer.rememberedValue()
                    if (finishChanged || onFinish === empty) {
                        onFinish = TextScaleReleaseAction(onScaleChange, state, 3.toByte())
                        composer.updateRememberedValue(onFinish)
                    }
                    AppRootKt.BoardScaleSlider(scale, slideHandler, onFinish as Function0<*>,
                            ClosedFloatRange(0.85f, 1.35f), null, "text_scale_slider", composer, 1597440)
                    val hint = LocalizationKt.t("Preview only: the app applies this size when you release the slider.",
                            composer)
                    val bodySmall: TextStyle = (composer.consume(local) as Typography).bodySmall
                    TextKt.Text(hint, null,
                            (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L,
                            null, 0L, null, null, 0L, 0, false, 0, 0, bodySmall, composer, 0, 0, 131066)
                    val previewScale = state.floatValue
                    val previewContent: ComposableLambdaImpl = AppRootKt.textSizePreview
                    ThemeKt.MelroVelTheme(flag, previewScale, null, previewContent, composer, 3072)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }

    constructor(
        state: ParcelableSnapshotMutableFloatState,
        onScaleChange: Function1<*, *>,
        darkTheme: Boolean,
    ) : this(0, state, darkTheme, onScaleChange)
}
