/*
 * Draws the body of the hunt sheet as a two-argument composable lambda that carries all the data
 * and callbacks it needs. When the changed flags do not allow a skip, it builds a scrolling,
 * padded column and fills it in order: a small rounded drag handle, a row with the status lines
 * and an expand button, the error banner, the action bar, an end-aligned attribution row and
 * finally the details shown through AnimatedVisibility. expandedState is passed to the expand
 * button's action and to its icon, and its Boolean value decides whether the details are visible.
 * Each layout node opened with startReusableNode is closed by an end(true), innermost first.
 */
package com.melrovel.app.ui

import androidx.compose.foundation.layout.HorizontalAlignElement
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import com.melrovel.app.data.MatchDto
import com.melrovel.app.data.MemberDto
import com.melrovel.app.data.RoomState

/**
 * Content of the hunt sheet: drag handle, status row with expand button, error banner, action bar,
 * map attribution and the expandable details.
 */
class HuntSheetContent(
    @JvmField val ui: RoomUi,
    @JvmField val match: MatchDto,
    @JvmField val member: MemberDto,
    @JvmField val isHunter: Boolean,
    @JvmField val isRunner: Boolean,
    @JvmField val actionsEnabled: Boolean,
    @JvmField val isHuntmaster: Boolean,
    @JvmField val onTagPrey: Function0<*>,
    @JvmField val viewModel: RoomViewModel,
    @JvmField val onPause: Function0<*>,
    @JvmField val onResume: Function0<*>,
    @JvmField val onEnd: Function0<*>,
    @JvmField val offset: Long,
    @JvmField val locationOff: Boolean,
    @JvmField val staleReports: Boolean,
    @JvmField val expandedState: MutableState<*>,
    @JvmField val roomState: RoomState,
    @JvmField val onReviewTag: Function0<*>,
    @JvmField val onReviewDispute: Function0<*>,
    @JvmField val onEnableLocation: Function0<*>,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(first: Any?, second: Any?): Any? {
        val composer = first as GapComposer
        val flags = second as Int
        // The skip test works as in the other lambdas: a value of 2 in the low two bits lets the
        // whole sheet be skipped.
        if (composer.shouldExecute(flags and 1, (flags and 3) != 2)) {
            val companion = Modifier.Companion
            // The modifiers wrap from the inside out: full width first, then vertical scrolling
            // with a remembered scroll state, then navigation bar insets, then padding of 16, 8,
            // 16 and 12.
            val modifier = OffsetKt.padding(OffsetKt.windowInsetsPadding(ScrollKt.`verticalScroll$default`(
                SizeKt.fillMaxWidth(companion, 1.0f), ScrollKt.rememberScrollState(composer)),
                OffsetKt.navigationBarsLambda), 16.0f, 8.0f, 16.0f, 12.0f)
            // The column stacks its children from the top and aligns them to the start.
            val columnPolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Start, composer, 0)
            val columnHash = composer.compositeKeyHashCode.hashCode()
            val columnLocals = composer.currentCompositionLocalScope()
            val columnModifier = AbsoluteAlignment.materializeModifier(composer, modifier)
            // While inserting, which is the first composition, a new LayoutNode is created;
            // otherwise the existing node is reused. After that the measure policy, composition
            // locals, key hash and modifier are written to the node. Both rows below repeat this
            // sequence, and the column stays open until the final end(true).
            composer.startReusableNode()
            val inserting = composer.inserting
            val constructor = LayoutNode.Constructor
            if (inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            Updater.set(composer, columnPolicy, setMeasurePolicy)
            val setLocals = ComposeUiNode.SetResolvedCompositionLocals
            Updater.set(composer, columnLocals, setLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            Updater.set(composer, columnHash, setKeyHash)
            val deactivatedAssertion = ComposeUiNode.ApplyOnDeactivatedNodeAssertion
            Updater.reconcile(composer, deactivatedAssertion)
            val setModifier = ComposeUiNode.SetModifier
            Updater.set(composer, columnModifier, setModifier)

            // Drag handle
            val horizontal = Alignment.CenterHorizontally
            // The drag handle is a centered bar 36 wide and 4 tall, with 2 corner rounding, drawn
            // in onSurfaceVariant at 0.35 alpha.
            BoxKt.Box(ScrollKt.background(SizeKt.height(SizeKt.width(
                HorizontalAlignElement(horizontal), 36.0f), 4.0f),
                Color.`copy$default`(0.35f,
                    (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant),
                RoundedCornerShapeKt.RoundedCornerShape(2.0f)), composer, 0)
            OffsetKt.Spacer(composer, SizeKt.height(companion, 10.0f))

            // Status row with the expand button
            val rowModifier = SizeKt.fillMaxWidth(companion, 1.0f)
            val vertical = Alignment.CenterVertically
            val rowPolicy = RowKt.rowMeasurePolicy(OffsetKt.Start, vertical, composer, 48)
            val rowHash = composer.compositeKeyHashCode.hashCode()
            val rowLocals = composer.currentCompositionLocalScope()
            val rowMaterialized = AbsoluteAlignment.materializeModifier(composer, rowModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater.set(composer, rowPolicy, setMeasurePolicy)
            Updater.set(composer, rowLocals, setLocals)
            SharedCalls.setKeyHashAndReconcile(rowHash, composer, setKeyHash, composer, deactivatedAssertion)
            Updater.set(composer, rowMaterialized, setModifier)
            // The status lines take weight 1 with fill set to true, so they use all the width left
            // after the 48-sized expand button.
            val weight = LayoutWeightElement(1.0f, true)
            RoomScreenKt.HuntStatusLines(match, member, offset, isHunter, isRunner, isHuntmaster, locationOff,
                staleReports, weight, composer, 0)
            val state = expandedState
            // The expand action is rebuilt only when expandedState changes identity or nothing has
            // been remembered yet. Otherwise IconButton receives the same instance on every
            // recomposition.
            val changed = composer.changed(state)
            var toggleExpanded = composer.rememberedValue()
            val empty = Composer.Empty
            if (changed || toggleExpanded === empty) {
                toggleExpanded = StateAction(state, 22)
                composer.updateRememberedValue(toggleExpanded)
            }
            // The test tag lets UI tests find the expand button, which has a fixed size of 48.
            val expandModifier = TestTagKt.testTag(SizeKt.size(companion, 48.0f), "hunt_sheet_expand")
            val expandIcon = Expect_jvmKt.rememberComposableLambda(1917130512, ToggleIconContent(state, 2),
                composer)
            IconButtonKt.IconButton(toggleExpanded as Function0<*>, expandModifier, false, null, null, expandIcon,
                composer, 1572912, 60)
            // This call closes the status row node, and the next children go back into the column.
            composer.end(true)

            OffsetKt.Spacer(composer, SizeKt.height(companion, 8.0f))
            AppRootKt.ErrorBanner(ui.error, null, composer, 0)
            val phase = match.phase
            val model = viewModel
            // The model::toggleTrails reference is remembered and replaced only when a different
            // view model instance arrives, so HuntActionBar sees the same callback across
            // recompositions.
            val changedInstance = composer.changedInstance(model)
            var toggleTrails = composer.rememberedValue()
            if (changedInstance || toggleTrails === empty) {
                toggleTrails = model::toggleTrails
                composer.updateRememberedValue(toggleTrails)
            }
            RoomScreenKt.HuntActionBar(phase, member, ui, isHunter, isRunner, actionsEnabled, isHuntmaster,
                onTagPrey, toggleTrails as Function0<*>, onPause, onResume, onEnd,
                composer, 0)

            // Map attribution row
            val attributionModifier = OffsetKt.`padding$default`(SizeKt.fillMaxWidth(companion, 1.0f),
                0.0f, 6.0f, 0.0f, 0.0f, 13)
            // The attribution row pushes its content to the end and has 6 of top padding above it.
            val attributionPolicy = RowKt.rowMeasurePolicy(OffsetKt.End, vertical, composer, 54)
            val attributionHash = composer.compositeKeyHashCode.hashCode()
            val attributionLocals = composer.currentCompositionLocalScope()
            val attributionMaterialized = AbsoluteAlignment.materializeModifier(composer, attributionModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater.set(composer, attributionPolicy, setMeasurePolicy)
            Updater.set(composer, attributionLocals, setLocals)
            SharedCalls.setKeyHashAndReconcile(attributionHash, composer, setKeyHash, composer,
                deactivatedAssertion)
            Updater.set(composer, attributionMaterialized, setModifier)
            RoomScreenKt.OsmAttribution(null, composer, 0)
            composer.end(true)

            // state.value is cast to Boolean, so expandedState must hold a Boolean or this throws
            // a ClassCastException. The details lambda is remembered under its own key and
            // receives the room state, the match data and the review and location callbacks.
            AnimatedVisibilityKt.AnimatedVisibility(state.value as Boolean, null, null, null, null,
                Expect_jvmKt.rememberComposableLambda(-1774984710,
                    HuntSheetExpandedContent(roomState, match, member, ui, model, onReviewTag,
                        onReviewDispute, onEnableLocation),
                    composer), composer, 1572870)
            // This call closes the column node opened at the top of the sheet.
            composer.end(true)
        } else {
            // When skipping, the whole sheet keeps its previous content.
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
