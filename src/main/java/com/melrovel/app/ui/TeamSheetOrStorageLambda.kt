@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS")
/*
 * Runs one of two composable bodies behind a single three-argument function object, picked by
 * variant: a lazy-list team sheet item and a
 * cache-settings column. Four untyped captured values are stored at construction and cast back to
 * the types each branch expects. The three invoke arguments are the receiver or value, the
 * composer and the change flags. Each branch remembers its callbacks or state objects in the
 * composer, keyed on the inputs they close over, and then either emits UI or skips to the group
 * end. Both return Unit.
 */
package com.melrovel.app.ui

import android.content.Context

import androidx.compose.foundation.contextmenu.ContextMenuColors
import androidx.compose.foundation.contextmenu.ContextMenuScope
import androidx.compose.foundation.internal.throwIllegalStateException
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.input.internal.CursorAnimationState
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.LocalTypography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.platform.LocalCursorBlinkEnabled
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue

import com.melrovel.app.data.MemberDto
import com.melrovel.app.data.RoomState
import com.melrovel.app.i18n.t

import java.util.Locale

import kotlinx.coroutines.CoroutineScope

/**
 * Composable bodies sharing one class; [variant] selects which body [invoke] runs.
 */
@Suppress("UNCHECKED_CAST")
class TeamSheetOrStorageLambda : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Selects the branch of invoke: 0 picks the team sheet body, and any other value falls
     * through to the cache-settings body.
     */
    @JvmField val variant: Byte
    /**
     * The four captured slots hold different types per variant; invoke casts them, so a mismatched
     * set throws ClassCastException on the first call.
     */
    @JvmField val captured0: Any?
    @JvmField val captured1: Any?
    @JvmField val captured2: Any?
    @JvmField val captured3: Any?


    override fun invoke(argument: Any?, composerArg: Any?, changedArg: Any?): Any? {
        when (variant.toInt()) {
            0 -> {
                val state = captured0 as RoomState
                val member = captured1 as MemberDto
                val ui = captured2 as RoomUi
                val model = captured3 as RoomViewModel
                argument as LazyItemScopeImpl
                val composer = composerArg as GapComposer
                val changed = changedArg as Int
                // Bit 0 of changed forces the body to run; otherwise it runs unless the masked
                // bits equal 16. For example, changed = 16 gives 16 and 0x11 = 16, which allows a
                // skip.
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val busy = ui.busy
                    val modelChanged = composer.changedInstance(model)
                    // The setTeam reference is cached, so TeamSheet gets the same callback across
                    // recompositions and a new one only when a different model instance arrives.
                    var setTeam = composer.rememberedValue()
                    if (modelChanged || setTeam === Composer.Empty) {
                        val reference = model::setTeam
                        composer.updateRememberedValue(reference)
                        setTeam = reference
                    }
                    AppRootKt.TeamSheet(state, member, busy, setTeam as Function1<String, Unit>, null, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val scope = captured0 as CoroutineScope
                val context = captured1 as Context
                val cacheSize = captured2 as ParcelableSnapshotMutableLongState
                val clearing = captured3 as MutableState<*>
                argument as ColumnScopeInstance
                val composer = composerArg as GapComposer
                val changed = changedArg as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val description = t("Map tiles and update downloads are cached here.", composer)
                    val bodySmall = composer.consume(LocalTypography).bodySmall
                    TextKt.Text(
                        description, null,
                        composer.consume(LocalColorScheme).onSurfaceVariant, 0L,
                        null, 0L, null, null, 0L, 0, false, 0, 0, bodySmall, composer, 0, 0, 131066
                    )
                    val cacheLabel = t("Cache", composer)
                    val sizeText: String
                    // A negative size means the size is not yet known, so a calculating text is
                    // shown instead of a number.
                    if (cacheSize.longValue < 0L) {
                        sizeText = TranslatedText.inGroup(
                            composer, -6493277, "Calculating\u2026",
                            composer, false
                        )
                    } else {
                        composer.startReplaceGroup(-6492189)
                        composer.end(false)
                        val bytes = cacheSize.longValue
                        // Scales by powers of 1024 with one decimal: 512 gives "512 B", 1536 gives
                        // "1.5 KB" and 3145728 gives "3.0 MB". Locale.ROOT keeps the dot as the
                        // decimal separator whatever the device locale.
                        sizeText = if (bytes < 1024L) "$bytes B"
                        else if (bytes < 1048576L)
                            String.format(Locale.ROOT, "%.1f KB", bytes / 1024.0)
                        else
                            String.format(Locale.ROOT, "%.1f MB", bytes / 1048576.0)
                    }
                    TextKt.Text(
                        "$cacheLabel: $sizeText", null, 0L, 0L, null,
                        0L, null, null, 0L, 0, false, 0, 0, composer.consume(LocalTypography).bodyLarge,
                        composer, 0, 0, 131070
                    )
                    val groupKey: Int
                    val buttonText: String
                    // clearing holds a Boolean, and both the button text and its group key follow
                    // it.
                    if (clearing.value as Boolean) {
                        groupKey = -6487616
                        buttonText = "Clearing\u2026"
                    } else {
                        groupKey = -6486974
                        buttonText = "Clear cache"
                    }
                    val buttonLabel = TranslatedText.inGroup(composer, groupKey, buttonText, composer, false)
                    // The clear callback is rebuilt only when scope or context changes; clearing
                    // and cacheSize are passed as the same state objects, so a change in their
                    // values needs no new callback.
                    val capturesChanged = composer.changedInstance(scope) or composer.changedInstance(context)
                    var onClear = composer.rememberedValue()
                    if (capturesChanged || onClear === Composer.Empty) {
                        val lambda = DeviceAction(
                            scope,
                            clearing, context, cacheSize, 10.toByte(), false
                        )
                        composer.updateRememberedValue(lambda)
                        onClear = lambda
                    }
                    // The button is enabled only while no clear is running and the known size is
                    // above zero, so it stays disabled during calculation (negative size) and at 0
                    // bytes.
                    AppRootKt.SecondaryButton(
                        buttonLabel, onClear as Function0<Unit>, null,
                        !(clearing.value as Boolean) && cacheSize.longValue > 0L, null, 0L, composer, 0, 52
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }

    /**
     * In this general constructor the caller picks the variant and must supply the captures in the
     * order that branch casts them.
     */
    constructor(captured0: Any?, captured1: Any?, captured2: Any?, captured3: Any?, variant: Byte) {
        this.variant = variant
        this.captured0 = captured0
        this.captured1 = captured1
        this.captured2 = captured2
        this.captured3 = captured3
    }
}
