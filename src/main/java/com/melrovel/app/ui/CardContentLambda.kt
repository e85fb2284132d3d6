/*
 * Runs one of four composable content bodies for a card, chosen by the stored variant byte. Each
 * body casts its two captured values, plus the composer and change flags it is invoked with, then
 * either emits its content or skips the group. Variant 0 shows an error banner above a full-width
 * button wired to the room view model. Variant 6 shows an icon beside a label, and 7 a two-option
 * language picker with a hint. Any other value shows update details or recent changelog entries.
 * Click and selection lambdas are cached in the composer's remembered slots and rebuilt only when
 * the callback or model they capture changes.
 */
package com.melrovel.app.ui

import android.graphics.Typeface
import android.text.Spannable
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.contextmenu.ContextMenuColors
import androidx.compose.foundation.contextmenu.ContextMenuScope
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.text.AndroidParagraphIntrinsics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.android.style.TypefaceSpan
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.TypefaceResult
import androidx.compose.ui.unit.LayoutDirection
import com.melrovel.app.AppContainer
import com.melrovel.app.data.AppUpdate
import com.melrovel.app.data.Changelog
import com.melrovel.app.data.ChangelogEntry
import com.melrovel.app.i18n.AppLanguage
import com.melrovel.app.i18n.LocalizationKt
import kotlinx.coroutines.CoroutineScope

// One class for several captured lambdas; `variant` selects which body runs.
public class CardContentLambda(
    @JvmField val capturedFirst: Any?,
    @JvmField val capturedSecond: Any?,
    @JvmField val variant: Byte
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * The first argument is never read. p2 must be a GapComposer and p3 the Int change flags, or
     * the casts throw ClassCastException. Every branch returns Unit.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val companion = Modifier.Companion
        // Sentinel that rememberedValue returns for a slot that has never been written, which is
        // how the first composition is detected below.
        val empty = Composer.Companion.Empty
        // Variant values other than 0, 6 and 7 all fall through to the update branch, so an
        // unexpected byte draws update content rather than failing.
        return when (variant.toInt()) {
            0 -> {
                val roomUi = capturedFirst as RoomUi
                val roomViewModel = capturedSecond as RoomViewModel
                val composer = p2 as GapComposer
                val flags = p3 as Int
                // The body runs unless bits 0 and 4 of the flags are exactly "bit 4 set, bit 0
                // clear". In that case the group is skipped, and nothing below it is emitted.
                if (composer.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    AppRootKt.ErrorBanner(roomUi.error, null, composer, 0)
                    // changedInstance compares by identity, so a new view model object that equals
                    // the old one still counts as a change.
                    val changedInstance = composer.changedInstance(roomViewModel)
                    var onClick = composer.rememberedValue()
                    // The click lambda is rebuilt when the view model instance changes, so the
                    // button never calls a previous model.
                    if (changedInstance || onClick === empty) {
                        // The byte 1 picks which RoomActionLambda body is bound to this button.
                        onClick = RoomActionLambda(roomViewModel, 1.toByte())
                        composer.updateRememberedValue(onClick)
                    }
                    // The button's content is the shared AppRootKt.errorButtonContent lambda, not
                    // anything captured by this instance.
                    ButtonKt.Button(onClick as Function0<*>, SizeKt.fillMaxWidth(companion, 1.0f), false, null, null, null,
                        null, null, AppRootKt.errorButtonContent, composer, 805306416, 508)
                } else {
                    // Skipping leaves the previously emitted banner and button in place without
                    // recomposing them.
                    composer.skipToGroupEnd()
                }
                Unit
            }
            6 -> {
                val icon = capturedFirst as ImageVector
                val label = capturedSecond as String
                val composer = p2 as GapComposer
                val flags = p3 as Int
                // Same skip test as variant 0, applied to this variant's flags.
                if (composer.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    // The icon has no content description, so only the label that follows carries
                    // text for this row.
                    IconKt.Icon(icon, null, SizeKt.size(companion, 18.0f), 0L, composer, 432, 8)
                    // A spacer of 8 keeps a fixed gap between the icon of size 18 and the label.
                    OffsetKt.Spacer(composer, SizeKt.width(companion, 8.0f))
                    TextKt.Text(label, null, 0L, 0L, null, 0L, null, null, 0L, 2, false, 1, 0, null, composer,
                        0, 24960, 241662)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            7 -> {
                val appLanguage = capturedFirst as AppLanguage
                val onLanguageSelected = capturedSecond as Function1<*, *>
                val composer = p2 as GapComposer
                val flags = p3 as Int
                if (composer.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    // The list order defines the indices: 0 is English and 1 is the second option.
                    // Both labels are used as written here, whatever the current UI language.
                    val options = CollectionsKt.listOf("English", "\u0627\u0644\u0639\u0631\u0628\u064a\u0629")
                    // Every language other than English maps to index 1. This must stay in step
                    // with the order of the options list.
                    val selectedIndex = if (appLanguage == AppLanguage.English) 0 else 1
                    val changed = composer.changed(onLanguageSelected)
                    var onOptionSelected = composer.rememberedValue()
                    // The selection lambda is rebuilt when the callback changes, so a stale
                    // handler is never called.
                    if (changed || onOptionSelected === empty) {
                        // The byte 6 picks which AdaptedAction body wraps onLanguageSelected.
                        // changed() compares with equals, unlike the identity check in variant 0.
                        onOptionSelected = AdaptedAction(onLanguageSelected as (Any?) -> Any?, 6.toByte())
                        composer.updateRememberedValue(onOptionSelected)
                    }
                    AppRootKt.BoardChoiceRow(options, selectedIndex, onOptionSelected as Function1<*, *>, composer, 6)
                    // Unlike the option labels, the hint goes through t, so it is the only text in
                    // this variant that is looked up per language.
                    val hint = LocalizationKt.t("Language applies immediately and mirrors the whole layout.", composer)
                    // Typography and colors are read from composition locals on each run, so a
                    // theme change reaches this text on the next recomposition.
                    val bodySmall = (composer.consume(TypographyKt.LocalTypography) as Typography).bodySmall
                    TextKt.Text(hint, null,
                        (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L,
                        null, 0L, null, null, 0L, 0, false, 0, 0, bodySmall, composer, 0, 0, 131066)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            else -> {
                val appUpdate = capturedFirst as AppUpdate?
                val currentLanguage = capturedSecond as AppLanguage
                val composer = p2 as GapComposer
                val flags = p3 as Int
                if (composer.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    // A null appUpdate gives null notes, which leads to the changelog branch
                    // below.
                    val notes = appUpdate?.notes
                    // Notes are trimmed first, so notes made only of whitespace count as empty and
                    // show the changelog instead.
                    val trimmedNotes = if (notes != null) StringsKt.trim(notes).toString() else null
                    // Example: notes of "  " trim to "", length 0, so the changelog branch runs;
                    // notes of " Fixes " are shown as "Fixes".
                    val releaseNotes = trimmedNotes ?: ""
                    if (releaseNotes.length > 0) {
                        // Each branch opens a group with its own key and closes it with end(false)
                        // on the same path, keeping the notes and changelog content in separate
                        // groups.
                        composer.startReplaceGroup(201823796)
                        val versionName = appUpdate?.versionName
                        // A missing version name still yields the label "v".
                        val versionLabel = "v" + (versionName ?: "")
                        val localTypography = TypographyKt.LocalTypography
                        val titleSmall = (composer.consume(localTypography) as Typography).titleSmall
                        TextKt.Text(versionLabel, null, 0L, 0L, FontWeight.SemiBold, 0L, null, null, 0L, 0, false, 0,
                            0, titleSmall, composer, 1572864, 0, 131006)
                        // A null result from formatReleaseDate leaves out the Released line, but
                        // the notes still follow.
                        val releaseDate = AppRootKt.formatReleaseDate(appUpdate?.publishedAt)
                        // Both branches open a group so that the end() call after them always
                        // balances, whether or not a date is shown.
                        if (releaseDate == null) {
                            composer.startReplaceGroup(202058062)
                        } else {
                            composer.startReplaceGroup(202058063)
                            // Only the word is translated; the date text is appended exactly as
                            // formatReleaseDate returned it.
                            val releasedLabel = LocalizationKt.t("Released", composer) + " " + releaseDate
                            val bodySmall = (composer.consume(localTypography) as Typography).bodySmall
                            TextKt.Text(releasedLabel, null,
                                (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant,
                                0L, null, 0L, null, null, 0L, 0, false, 0, 0, bodySmall, composer, 0, 0, 131066)
                        }
                        composer.end(false)
                        val bodySmall = (composer.consume(localTypography) as Typography).bodySmall
                        // The trimmed notes are shown, not the raw ones.
                        TextKt.Text(releaseNotes, null,
                            (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant,
                            0L, null, 0L, null, null, 0L, 0, false, 0, 0, bodySmall, composer, 0, 0, 131066)
                        // Closes the group opened for the notes branch.
                        composer.end(false)
                    } else {
                        // Without release notes, show the latest bundled changelog entries instead.
                        composer.startReplaceGroup(202507656)
                        // Shows at most three entries, or all of them if the list is shorter. An
                        // empty list shows nothing.
                        val iterator = CollectionsKt.take(Changelog.recent, 3).iterator()
                        while (iterator.hasNext()) {
                            // Every block receives the currentLanguage captured when this lambda
                            // was built.
                            AppRootKt.ChangelogEntryBlock(iterator.next() as ChangelogEntry, currentLanguage, composer, 0)
                        }
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
        }
    }
}
