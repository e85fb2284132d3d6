/*
 * Builds the column content of the match sheets as one Function3 whose behaviour is chosen by
 * kind, and the three captured fields mean different things for each kind. Kind 0 emits a padded
 * column with a headline title, an optional subtitle and a nested column into which the captured
 * composable content is invoked. Every other kind emits a height-capped scrolling column with one
 * button per prey member, then a spacer and a Cancel button outside that column. Both paths read
 * the composer from p2 and the change flags from p3, ignore p1, and return Unit.
 */
package com.melrovel.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import com.melrovel.app.data.MemberDto
import com.melrovel.app.i18n.LocalizationKt
import com.melrovel.app.map.TagPreyPick
import java.io.Serializable

/**
 * Column content used by the match sheets.
 * Kind 0 draws a title, an optional subtitle and a nested content column;
 * any other kind draws the list of prey members followed by a cancel button.
 */
class MatchSheetContentLambda(
    @JvmField val titleOrPrey: Serializable?,
    @JvmField val subtitleOrModel: Any?,
    @JvmField val contentOrState: Any?,
    @JvmField val kind: Byte
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Only the exact value 0 selects the header layout; any other byte, including negative
        // ones, selects the prey list.
        when (kind.toInt()) {
            0 -> {
                // For kind 0 the fields must hold a nullable String, a nullable String and a
                // ComposableLambdaImpl, and a different type makes these casts throw.
                val title = titleOrPrey as String?
                val subtitle = subtitleOrModel as String?
                val content = contentOrState as ComposableLambdaImpl
                val composer = p2 as GapComposer
                val changed = p3 as Int
                // The body runs only when the composer allows it, given the lowest flag bit and
                // whether the bits masked by 0x11 differ from 16; for example, changed 16 masks to
                // 16 and passes false, while changed 17 masks to 17 and passes true. When the
                // composer refuses, the else branch skips the whole group.
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val companion = Modifier.Companion
                    // The outer column fills the width and is padded on every side, and the nested
                    // content column below adds its own top gap.
                    val modifier = OffsetKt.`padding$default`(
                        OffsetKt.`padding$default`(SizeKt.fillMaxWidth(companion, 1.0f), 16.0f, 0.0f, 2),
                        0.0f, 6.0f, 0.0f, 24.0f, 5
                    )
                    val top = OffsetKt.Top
                    val start = Alignment.Companion.Start
                    // Children are stacked from the top and aligned to the start edge.
                    val measurePolicy = ColumnKt.columnMeasurePolicy(top, start, composer, 0)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = AbsoluteAlignment.materializeModifier(composer, modifier)
                    // Node setup follows a fixed order: open a reusable node, create it only while
                    // inserting and otherwise reuse the existing one, then set the measure policy,
                    // composition locals, key hash and modifier before any child is emitted.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(LayoutNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set(composer, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    Updater.set(composer, keyHash, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile(composer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                    Updater.set(composer, materialized, ComposeUiNode.Companion.SetModifier)
                    val headline = BoardText.headline(composer)
                    val local = ColorSchemeKt.LocalColorScheme
                    val onBackground = (composer.consume(local) as ColorScheme).onBackground
                    // The heading semantics block depends on no captured argument, so it is built
                    // once and then read back from the remembered slot on later recompositions.
                    var semanticsBlock = composer.rememberedValue()
                    if (semanticsBlock === Composer.Companion.Empty) {
                        semanticsBlock = HeadingSemantics(23.toByte())
                        composer.updateRememberedValue(semanticsBlock)
                    }
                    TextKt.Text(
                        title, SemanticsModifierKt.semantics(companion, false, semanticsBlock as Function1<*, *>),
                        onBackground, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, headline, composer, 0, 0,
                        131064
                    )
                    // Both branches open a replace group with distinct keys, so the single end
                    // call after the if closes whichever group was opened, and the slot table
                    // stays consistent whether or not a subtitle is present.
                    if (subtitle != null) {
                        composer.startReplaceGroup(-248998844)
                        val bodySmall = BoardText.bodySmall(composer)
                        val onSurfaceVariant = (composer.consume(local) as ColorScheme).onSurfaceVariant
                        TextKt.Text(
                            subtitle,
                            OffsetKt.`padding$default`(companion, 0.0f, 6.0f, 0.0f, 0.0f, 13),
                            onSurfaceVariant, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, bodySmall, composer,
                            48, 0, 131064
                        )
                    } else {
                        composer.startReplaceGroup(-251855680)
                    }
                    composer.end(false)
                    // Nested column that hosts the sheet content.
                    val contentModifier = OffsetKt.`padding$default`(companion, 0.0f, 16.0f, 0.0f, 0.0f, 13)
                    val contentPolicy = ColumnKt.columnMeasurePolicy(top, start, composer, 0)
                    val contentKeyHash = composer.compositeKeyHashCode.hashCode()
                    val contentLocalMap = composer.currentCompositionLocalScope()
                    val contentMaterialized = AbsoluteAlignment.materializeModifier(composer, contentModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(LayoutNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set(composer, contentPolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set(composer, contentLocalMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    Updater.set(composer, contentKeyHash, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile(composer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                    Updater.set(composer, contentMaterialized, ComposeUiNode.Companion.SetModifier)
                    // The caller's content is drawn inside the nested column and receives a
                    // ColumnScope.
                    content.invoke(ColumnScopeInstance, composer, 6)
                    // The first end closes the nested content column and the second closes the
                    // outer column; dropping either one would leave a node open.
                    composer.end(true)
                    composer.end(true)
                } else {
                    // Skipping keeps the title, subtitle and content that were emitted earlier.
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // For other kinds the fields must hold an ArrayList, a RoomViewModel and a
                // MutableState.
                val prey = titleOrPrey as ArrayList<*>
                val model = subtitleOrModel as RoomViewModel
                val state = contentOrState as MutableState<*>
                val composer = p2 as GapComposer
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val companion = Modifier.Companion
                    // Limits the list to at most 360 in height and makes it scroll vertically with
                    // its own remembered scroll state.
                    val modifier = ScrollKt.`verticalScroll$default`(
                        SizeKt.`heightIn$default`(companion, 0.0f, 360.0f, 1),
                        ScrollKt.rememberScrollState(composer)
                    )
                    // Places the buttons 6 apart, aligned to the start.
                    val measurePolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.SpacedAligned(6.0f, true, StartAlignment(0.toByte())),
                        Alignment.Companion.Start, composer, 6
                    )
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = AbsoluteAlignment.materializeModifier(composer, modifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(LayoutNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set(composer, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    Updater.set(composer, keyHash, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile(composer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                    Updater.set(composer, materialized, ComposeUiNode.Companion.SetModifier)
                    // An empty list shows a single hint text instead of buttons; the loop below
                    // then emits nothing, but the Cancel button still follows.
                    if (prey.isEmpty()) {
                        composer.startReplaceGroup(-504217635)
                        val text = LocalizationKt.t("No eligible prey", composer)
                        val bodySmall = BoardText.bodySmall(composer)
                        TextKt.Text(
                            text, null,
                            (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant,
                            0L, null, 0L, null, null, 0L, 0, false, 0, 0, bodySmall, composer, 0, 0, 131066
                        )
                    } else {
                        composer.startReplaceGroup(-552507203)
                    }
                    composer.end(false)
                    // All member buttons sit inside one replace group, and each button's
                    // remembered click handler is matched to its position in the list.
                    composer.startReplaceGroup(-2094469875)
                    val tone = BoardButtonTone.Outline
                    val size = prey.size
                    var i = 0
                    while (i < size) {
                        // Each element must be a MemberDto, and any other type makes the cast
                        // throw.
                        val member = prey[i] as MemberDto
                        i++
                        val username = member.username
                        val buttonModifier = SizeKt.fillMaxWidth(companion, 1.0f)
                        // The two checks are joined with or rather than ||, so both run and record
                        // their arguments every time. The handler is rebuilt when the model
                        // instance or the member at this position changes, for example after the
                        // list is reordered.
                        val argsChanged = composer.changedInstance(model) or composer.changed(member)
                        var onClick = composer.rememberedValue()
                        if (argsChanged || onClick === Composer.Companion.Empty) {
                            onClick = TagPreyPick(model, member, state, 14.toByte())
                            composer.updateRememberedValue(onClick)
                        }
                        // Each button shows the member's username, fills the width and uses the
                        // outline tone.
                        AppRootKt.BoardButton(
                            username, onClick as Function0<*>, buttonModifier, tone, false, false, null,
                            composer, 3456, 240
                        )
                    }
                    composer.end(false)
                    // Closes the scrolling column, so the spacer and Cancel button are emitted
                    // after it and stay outside the scrolled area.
                    composer.end(true)
                    OffsetKt.Spacer(composer, SizeKt.height(companion, 6.0f))
                    val cancel = LocalizationKt.t("Cancel", composer)
                    val cancelModifier = SizeKt.fillMaxWidth(companion, 1.0f)
                    // The cancel handler captures only the state and is created once, so it is
                    // never rebuilt on recomposition.
                    var onCancel = composer.rememberedValue()
                    if (onCancel === Composer.Companion.Empty) {
                        onCancel = StateAction(state, 28.toByte())
                        composer.updateRememberedValue(onCancel)
                    }
                    AppRootKt.BoardButton(
                        cancel, onCancel as Function0<*>, cancelModifier, tone, false, false, null, composer, 3504,
                        240
                    )
                    // This path returns early; the skip below runs only when the composer refuses
                    // to execute.
                    return Unit
                }
                composer.skipToGroupEnd()
                return Unit
            }
        }
    }
}
