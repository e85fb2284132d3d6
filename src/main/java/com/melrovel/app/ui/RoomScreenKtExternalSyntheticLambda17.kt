package com.melrovel.app.ui

import android.graphics.Typeface
import android.text.Spannable
import androidx.activity.compose.`BackHandlerKt$$ExternalSyntheticLambda2`
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.`SuspendAnimationKt$$ExternalSyntheticLambda3`
import androidx.compose.foundation.contextmenu.ContextMenuColors
import androidx.compose.foundation.contextmenu.ContextMenuScope
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.text.`TextFieldPointerModifier_commonKt$$ExternalSyntheticLambda1`
import androidx.compose.foundation.text.`TextFieldPressGestureFilterKt$tapPressTextFieldModifier$1$2$1`
import androidx.compose.foundation.text.selection.SimpleLayoutKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SnapshotStateKt__DerivedStateKt
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.SuspendingPointerInputFilterKt
import androidx.compose.ui.text.AndroidParagraphIntrinsics
import androidx.compose.ui.text.`AndroidParagraphIntrinsics$$ExternalSyntheticLambda0`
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
public class RoomScreenKtExternalSyntheticLambda17(
    @JvmField val capturedFirst: Any?,
    @JvmField val capturedSecond: Any?,
    @JvmField val variant: Byte
) : Function3<Any?, Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val companion = Modifier.Companion
        val empty = Composer.Companion.Empty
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
                    val changedInstance = composer.changedInstance(roomViewModel)
                    var onClick = composer.rememberedValue()
                    // The click lambda is rebuilt when the view model instance changes, so the
                    // button never calls a previous model.
                    if (changedInstance || onClick === empty) {
                        onClick = RoomScreenKtExternalSyntheticLambda6(roomViewModel, 1.toByte())
                        composer.updateRememberedValue(onClick)
                    }
                    BadgeKt.Button(onClick as Function0<*>, SizeKt.fillMaxWidth(companion, 1.0f), false, null, null, null,
                        null, null, AppRootKt.errorButtonContent, composer, 805306416, 508)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            1 -> {
                val content = capturedFirst as Function1<Any?, Any?>
                val contextMenuColors = capturedSecond as ContextMenuColors
                val composer = p2 as GapComposer
                val flags = p3 as Int
                if (composer.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    var remembered = composer.rememberedValue()
                    if (remembered === empty) {
                        remembered = ContextMenuScope()
                        composer.updateRememberedValue(remembered)
                    }
                    val contextMenuScope = remembered as ContextMenuScope
                    // The remembered scope outlives each pass. Without clearing, items registered
                    // by earlier compositions would pile up with the new ones.
                    contextMenuScope.composables.clear()
                    content.invoke(contextMenuScope)
                    contextMenuScope.`Content$foundation`(contextMenuColors, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            2 -> {
                val pagerState = capturedFirst as DefaultPagerState
                val layoutDirection = capturedSecond as LayoutDirection
                val velocity = p1 as Float
                var target = p2 as Float
                val forwardTarget = p3 as Float
                var scrollingForward = MathKt.isScrollingForward(pagerState, velocity)
                // Horizontal pagers in a right-to-left layout scroll the other way.
                if (pagerState.layoutInfo.orientation != Orientation.Vertical && layoutDirection != LayoutDirection.Ltr) {
                    // Forward detection is inverted only for horizontal pagers in a non-LTR
                    // layout. Vertical pagers are unaffected.
                    scrollingForward = !scrollingForward
                }
                val pageSize = pagerState.layoutInfo.pageSize
                // A zero page size would make the division produce an infinite or NaN offset. It
                // is treated as no drag instead.
                val pageOffset = if (pageSize == 0) 0.0f else MathKt.dragGestureDelta(pagerState) / pageSize
                // This is the fractional part, and it keeps its sign. Example: -1.7 pages gives
                // -0.7, and 2.3 gives 0.3.
                val pageFraction = pageOffset - pageOffset.toInt()
                val density = pagerState.density
                // 0: slow release, 1: fast positive velocity, 2: fast negative velocity
                var flingDirection = 0
                // Written as a negated "<" so that a NaN velocity also counts as fast. NaN is not
                // > 0, so it lands in case 2.
                if (!(Math.abs(velocity) < density.toPx_0680j_4(400.0f))) {
                    flingDirection = if (velocity > 0.0f) 1 else 2
                }
                if (flingDirection == 0) {
                    // A slow release that has moved more than half a page only snaps to
                    // forwardTarget when scrolling forward. Otherwise the incoming target is kept.
                    if (Math.abs(pageFraction) > 0.5f) {
                        if (scrollingForward) {
                            target = forwardTarget
                        }
                    } else {
                        val offsetPages = Math.abs(pageOffset)
                        val currentDensity = pagerState.density
                        // Past the threshold, the choice follows the scroll direction. Below it,
                        // the target with the smaller magnitude wins, and ties go to
                        // forwardTarget. Example: pageSize 1000 px and 2.75 px/dp gives min(154,
                        // 500) / 1000 = 0.154 of a page.
                        if (if (offsetPages >= Math.abs(Math.min(currentDensity.toPx_0680j_4(56.0f),
                                    pagerState.`getPageSize$foundation`() / 2.0f) / pagerState.`getPageSize$foundation`()))
                                !scrollingForward else !(Math.abs(target) < Math.abs(forwardTarget))) {
                            target = forwardTarget
                        }
                    }
                } else if (flingDirection != 1) {
                    if (flingDirection != 2) {
                        target = 0.0f
                    }
                } else {
                    target = forwardTarget
                }
                target
            }
            3 -> {
                val onPress = capturedFirst as `TextFieldPointerModifier_commonKt$$ExternalSyntheticLambda1`
                val interactionSource = capturedSecond as MutableInteractionSourceImpl
                val composer = p2 as GapComposer
                composer.startReplaceGroup(-102778667)
                var rememberedScope = composer.rememberedValue()
                if (rememberedScope === empty) {
                    rememberedScope = Updater.createCompositionCoroutineScope(composer)
                    composer.updateRememberedValue(rememberedScope)
                }
                val coroutineScope = rememberedScope as CoroutineScope
                var rememberedPress = composer.rememberedValue()
                if (rememberedPress === empty) {
                    rememberedPress = Updater.`mutableStateOf$default`(null)
                    composer.updateRememberedValue(rememberedPress)
                }
                val pressState = rememberedPress as MutableState<*>
                // The pointer handler reads onPress through this state. A new onPress then takes
                // effect without rebuilding the handler.
                val onPressState = Updater.rememberUpdatedState(onPress, composer)
                val sourceChanged = composer.changed(interactionSource)
                var disposeEffect = composer.rememberedValue()
                // The dispose callback is recreated whenever the interaction source changes. The
                // effect is keyed on that same source.
                if (sourceChanged || disposeEffect === empty) {
                    disposeEffect = `BackHandlerKt$$ExternalSyntheticLambda2`(pressState, interactionSource, 24.toByte())
                    composer.updateRememberedValue(disposeEffect)
                }
                Updater.DisposableEffect(interactionSource, disposeEffect as Function1<*, *>, composer)
                val changed = composer.changedInstance(coroutineScope) or composer.changed(interactionSource) or
                    composer.changed(onPressState)
                var pointerHandler = composer.rememberedValue()
                // The handler is rebuilt only when the scope, the interaction source or the state
                // holder changes. Otherwise the remembered one is reused.
                if (changed || pointerHandler === empty) {
                    pointerHandler = `TextFieldPressGestureFilterKt$tapPressTextFieldModifier$1$2$1`(coroutineScope,
                        pressState, interactionSource, onPressState)
                    composer.updateRememberedValue(pointerHandler)
                }
                val modifier = SuspendingPointerInputFilterKt.pointerInput(companion, interactionSource,
                    pointerHandler as PointerInputEventHandler)
                composer.end(false)
                modifier
            }
            4 -> {
                val targetProvider = capturedFirst as Function0<*>
                val modifierFactory = capturedSecond as Function1<Any?, Any?>
                val composer = p2 as GapComposer
                composer.startReplaceGroup(759876635)
                var rememberedTarget = composer.rememberedValue()
                if (rememberedTarget === empty) {
                    // Remembered once with no keys, so only the targetProvider from the first
                    // composition is ever observed.
                    rememberedTarget = SnapshotStateKt__DerivedStateKt.derivedStateOf(targetProvider)
                    composer.updateRememberedValue(rememberedTarget)
                }
                val targetState = rememberedTarget as State<*>
                var rememberedAnimatable = composer.rememberedValue()
                if (rememberedAnimatable === empty) {
                    // The animation starts at the current target, so there is no initial jump.
                    val initialValue = targetState.value as Offset
                    val visibilityThreshold = Offset(4333543705419175690L)
                    val converter = SimpleLayoutKt.UnspecifiedSafeOffsetVectorConverter
                    rememberedAnimatable = Animatable(initialValue, converter, visibilityThreshold, 8)
                    composer.updateRememberedValue(rememberedAnimatable)
                }
                val animatable = rememberedAnimatable as Animatable<*, *>
                val changedInstance = composer.changedInstance(animatable)
                var effect = composer.rememberedValue()
                if (changedInstance || effect === empty) {
                    effect = AppRootKtAppRoot2Lambda1(targetState, animatable, null, 10.toByte())
                    composer.updateRememberedValue(effect)
                }
                // Keyed on Unit, so the effect starts once and runs for as long as this call stays
                // in the composition.
                Updater.LaunchedEffect(composer, Unit, effect as Function2<*, *, *>)
                val internalState = animatable.internalState
                val changed = composer.changed(internalState)
                var valueProvider = composer.rememberedValue()
                if (changed || valueProvider === empty) {
                    valueProvider = `SuspendAnimationKt$$ExternalSyntheticLambda3`(internalState, 2.toByte())
                    composer.updateRememberedValue(valueProvider)
                }
                // modifierFactory receives a function that reads the animation state, not a
                // snapshot of its value.
                val modifier = modifierFactory.invoke(valueProvider as Function0<*>) as Modifier
                composer.end(false)
                modifier
            }
            5 -> {
                val spannable = capturedFirst as Spannable
                val resolverLambda = capturedSecond as `AndroidParagraphIntrinsics$$ExternalSyntheticLambda0`
                val spanStyle = p1 as SpanStyle
                val start = p2 as Int
                val end = p3 as Int
                val fontFamily = spanStyle.fontFamily
                val fontWeight = spanStyle.fontWeight
                // Unset span attributes fall back to defaults before resolution. Weight becomes
                // Normal, style becomes 0, and synthesis becomes 65535.
                val weight = fontWeight ?: FontWeight.Normal
                val fontStyle = spanStyle.fontStyle
                val styleValue = if (fontStyle != null) fontStyle.value else 0
                val fontSynthesis = spanStyle.fontSynthesis
                val synthesisValue = if (fontSynthesis != null) fontSynthesis.value else 65535
                val intrinsics = resolverLambda.`f$0` as AndroidParagraphIntrinsics
                val typefaceResult = (intrinsics.fontFamilyResolver as FontFamilyResolverImpl)
                    .resolve_DPcqOEQ(fontFamily, weight, styleValue, synthesisValue)
                val typeface: Typeface
                // Only a non-Immutable result is wrapped together with the existing
                // resolvedTypefaces and stored back on the intrinsics. The typeface is then read
                // from that new holder.
                if (typefaceResult !is TypefaceResult.Immutable) {
                    val resolvedTypefaces = intrinsics.resolvedTypefaces
                    val holder = AppContainer(typefaceResult, resolvedTypefaces)
                    intrinsics.resolvedTypefaces = holder
                    typeface = holder.repository as Typeface
                } else {
                    typeface = typefaceResult.value as Typeface
                }
                // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. Text inserted at either edge of the
                // range does not get this typeface.
                spannable.setSpan(TypefaceSpan(typeface, 0.toByte()), start, end, 33)
                Unit
            }
            6 -> {
                val icon = capturedFirst as ImageVector
                val label = capturedSecond as String
                val composer = p2 as GapComposer
                val flags = p3 as Int
                if (composer.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    IconKt.Icon_ww6aTOc_2(icon, null, SizeKt.size_3ABfNKs(companion, 18.0f), 0L, composer, 432, 8)
                    OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, 8.0f))
                    TextKt.Text_Nvy7gAk(label, null, 0L, 0L, null, 0L, null, null, 0L, 2, false, 1, 0, null, composer,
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
                    val options = UuidKt.listOf("English", "\u0627\u0644\u0639\u0631\u0628\u064a\u0629")
                    // Every language other than English maps to index 1. This must stay in step
                    // with the order of the options list.
                    val selectedIndex = if (appLanguage == AppLanguage.English) 0 else 1
                    val changed = composer.changed(onLanguageSelected)
                    var onOptionSelected = composer.rememberedValue()
                    // The selection lambda is rebuilt when the callback changes, so a stale
                    // handler is never called.
                    if (changed || onOptionSelected === empty) {
                        onOptionSelected = BoardComponentsKtExternalSyntheticLambda6(onLanguageSelected, 6.toByte())
                        composer.updateRememberedValue(onOptionSelected)
                    }
                    AppRootKt.BoardChoiceRow(options, selectedIndex, onOptionSelected as Function1<*, *>, composer, 6)
                    val hint = LocalizationKt.t("Language applies immediately and mirrors the whole layout.", composer)
                    val bodySmall = (composer.consume(TypographyKt.LocalTypography) as Typography).bodySmall
                    TextKt.Text_Nvy7gAk(hint, null,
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
                    val notes = appUpdate?.notes
                    // Notes are trimmed first, so notes made only of whitespace count as empty and
                    // show the changelog instead.
                    val trimmedNotes = if (notes != null) StringsKt.trim(notes).toString() else null
                    val releaseNotes = trimmedNotes ?: ""
                    if (releaseNotes.length > 0) {
                        composer.startReplaceGroup(201823796)
                        val versionName = appUpdate?.versionName
                        // A missing version name still yields the label "v".
                        val versionLabel = "v" + (versionName ?: "")
                        val localTypography = TypographyKt.LocalTypography
                        val titleSmall = (composer.consume(localTypography) as Typography).titleSmall
                        TextKt.Text_Nvy7gAk(versionLabel, null, 0L, 0L, FontWeight.SemiBold, 0L, null, null, 0L, 0, false, 0,
                            0, titleSmall, composer, 1572864, 0, 131006)
                        val releaseDate = AppRootKt.formatReleaseDate(appUpdate?.publishedAt)
                        // Both branches open a group so that the end() call after them always
                        // balances, whether or not a date is shown.
                        if (releaseDate == null) {
                            composer.startReplaceGroup(202058062)
                        } else {
                            composer.startReplaceGroup(202058063)
                            val releasedLabel = LocalizationKt.t("Released", composer) + " " + releaseDate
                            val bodySmall = (composer.consume(localTypography) as Typography).bodySmall
                            TextKt.Text_Nvy7gAk(releasedLabel, null,
                                (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant,
                                0L, null, 0L, null, null, 0L, 0, false, 0, 0, bodySmall, composer, 0, 0, 131066)
                        }
                        composer.end(false)
                        val bodySmall = (composer.consume(localTypography) as Typography).bodySmall
                        TextKt.Text_Nvy7gAk(releaseNotes, null,
                            (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant,
                            0L, null, 0L, null, null, 0L, 0, false, 0, 0, bodySmall, composer, 0, 0, 131066)
                        composer.end(false)
                    } else {
                        // Without release notes, show the latest bundled changelog entries instead.
                        composer.startReplaceGroup(202507656)
                        // Shows at most three entries, or all of them if the list is shorter. An
                        // empty list shows nothing.
                        val iterator = CollectionsKt.take(Changelog.recent, 3).iterator()
                        while (iterator.hasNext()) {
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
