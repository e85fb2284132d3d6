/*
 * Turns one action into a three-argument lambda whose result depends on variant. Variant 0 fills
 * the dispute waiting card with a bold title and a full-width button. Variant 1 builds a clickable
 * Modifier that runs the action. Every other value fills the tag claim card with a title, a hint
 * line and the same kind of button. In the card branches the first argument is not read, the
 * second is the composer and the third holds the changed flags that decide whether the body runs.
 */
package com.melrovel.app.ui

import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import com.melrovel.app.i18n.LocalizationKt

/**
 * Three-argument lambdas of the room screen, selected by [variant]: the dispute card content,
 * a clickable modifier and the tag claim card content.
 */
class ActionScopeLambda(@JvmField val action: Function0<*>, @JvmField val variant: Byte) :
    Function3<Any?, Any?, Any?, Any?> {

    /**
     * Argument roles depend on variant. Variants 0 and 3+ take the composer second and changed
     * flags third, and return Unit. Variant 1 uses only the composer and returns a Modifier.
     */
    override fun invoke(first: Any?, second: Any?, third: Any?): Any? {
        // All three branches build their modifiers from this base.
        val companion = Modifier.Companion
        when (variant.toInt()) {
            0 -> {
                val composer = second as GapComposer
                val intValue = third as Int
                // Masking with 0x11 keeps bits 0 and 4, and a result of 16 lets the composer skip.
                // For example, flags 16 gives 16 != 16, false, so the body may be skipped, while
                // flags 17 gives 17 != 16, true, and the card is drawn.
                if (composer.shouldExecute(intValue and 1, (intValue and 0x11) != 16)) {
                    val text = LocalizationKt.t("A disputed tag is waiting for the huntmaster.", composer)
                    val titleSmall = (composer.consume(TypographyKt.LocalTypography) as Typography).titleSmall
                    TextKt.Text(text, null, 0L, 0L, FontWeight.Bold, 0L, null, null, 0L, 0, false, 0, 0,
                        titleSmall, composer, 1572864, 0, 131006)
                    // This modifier fills the width and sets a minimum height of 48 for the button
                    // below it.
                    val modifier = SizeKt.`heightIn$default`(SizeKt.fillMaxWidth(companion, 1.0f), 48.0f,
                        0.0f, 2)
                    val content = AppRootKt.disputeCardButtonContent
                    ButtonKt.Button(action, modifier, false, null, null, null, null, null, content, composer,
                        805306416, 508)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val composer = second as GapComposer
                // This outer group has to be closed by the end(false) just before the return. Each
                // inner branch opens and closes its own group under a distinct key, so switching
                // between having a factory and not having one swaps groups instead of misreading
                // remembered slots.
                composer.startReplaceGroup(-756081143)
                val factory = composer.consume(IndicationKt.LocalIndication) as IndicationNodeFactory?
                val interactionSource: MutableInteractionSourceImpl?
                if (factory != null) {
                    // When a factory is present, no interaction source is created. The empty group
                    // keeps the group structure parallel to the other branch.
                    composer.startReplaceGroup(-1604682242)
                    composer.end(false)
                    interactionSource = null
                } else {
                    // Without an indication node factory a remembered interaction source is used.
                    composer.startReplaceGroup(-1604549624)
                    // rememberedValue returns Composer.Empty on the first composition. The source
                    // is therefore created and stored only once, and the same instance comes back
                    // on every later recomposition.
                    var remembered = composer.rememberedValue()
                    if (remembered === Composer.Empty) {
                        remembered = MutableInteractionSourceImpl()
                        composer.updateRememberedValue(remembered)
                    }
                    interactionSource = remembered as MutableInteractionSourceImpl
                    composer.end(false)
                }
                val clickable = ScrollKt.clickable(companion, interactionSource, factory, true, null, action)
                composer.end(false)
                // This branch returns the Modifier itself rather than Unit, so callers of variant
                // 1 must use the result as a Modifier.
                return clickable
            }
            else -> {
                // This branch handles every variant except 0 and 1, including 2 and negative
                // bytes.
                val composer = second as GapComposer
                val intValue = third as Int
                // This is the same skip test as variant 0.
                if (composer.shouldExecute(intValue and 1, (intValue and 0x11) != 16)) {
                    val text = LocalizationKt.t("A tag claim is waiting for your answer.", composer)
                    val local = TypographyKt.LocalTypography
                    // The typography local is kept in a variable because it is read twice, once
                    // for titleSmall and once for bodySmall.
                    val titleSmall = (composer.consume(local) as Typography).titleSmall
                    TextKt.Text(text, null, 0L, 0L, FontWeight.Bold, 0L, null, null, 0L, 0, false, 0, 0,
                        titleSmall, composer, 1572864, 0, 131006)
                    val hint = LocalizationKt.t("Confirm or dispute it to keep the hunt fair.", composer)
                    val bodySmall = (composer.consume(local) as Typography).bodySmall
                    // The hint uses the color scheme's onSurfaceVariant color and a smaller body
                    // style, which sets it apart from the bold title above.
                    TextKt.Text(hint, null,
                        (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L,
                        null, 0L, null, null, 0L, 0, false, 0, 0, bodySmall, composer, 0, 0, 131066)
                    val modifier = SizeKt.`heightIn$default`(SizeKt.fillMaxWidth(companion, 1.0f), 48.0f,
                        0.0f, 2)
                    val content = AppRootKt.tagClaimCardButtonContent
                    ButtonKt.Button(action, modifier, false, null, null, null, null, null, content, composer,
                        805306416, 508)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
