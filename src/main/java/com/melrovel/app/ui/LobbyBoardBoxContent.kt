@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS")
/*
 * Lays out the prey and hunter team lists according to the width the surrounding box allows. Under
 * 300 dp both TeamColumn calls go into one column 16 dp apart; otherwise each team gets its own
 * equally weighted column inside a row with 12 dp between them. Every layout node is emitted the
 * same way: build a measure policy, read the key hash, locals and modifier, start the node and
 * create or reuse it, write those four values, compose the children, then end the node.
 */
package com.melrovel.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import com.melrovel.app.data.MemberDto

/**
 * Both member lists reach TeamColumn unchanged, while me, busy and onPick go to both
 * columns, so the two teams share one click handler.
 */
class LobbyBoardBoxContent(
    private val preyMembers: ArrayList<MemberDto>,
    private val me: MemberDto,
    private val busy: Boolean,
    private val onPick: (String) -> Unit,
    private val hunterMembers: ArrayList<MemberDto>
) : Function3<BoxWithConstraintsScopeImpl, GapComposer, Int, Unit> {
    override fun invoke(boxWithConstraints: BoxWithConstraintsScopeImpl, composer: GapComposer, changed: Int) {
        var dirty = changed
        val horizontalAlignment = Alignment.Start
        // When the bits under mask 6 are still 0, the scope's change state is unknown and the
        // composer is asked: 4 records a change, 2 records none. For example, changed 0 with an
        // unchanged scope gives dirty 2.
        if ((dirty and 6) == 0) {
            dirty = dirty or if (composer.changed(boxWithConstraints)) 4 else 2
        }
        // The second argument is false only when dirty and 19 is exactly 18, for example dirty 18,
        // while dirty 2 or 4 makes it true.
        if (composer.shouldExecute(dirty and 1, (dirty and 19) != 18)) {
            val density = boxWithConstraints.density
            val constraints = boxWithConstraints.constraints
            // A bounded max width of 840 px at density 3 becomes 280 dp and stacks. An unbounded
            // width becomes infinite dp, which never compares below 300 and so always puts the
            // teams side by side.
            val maxWidth = if (Constraints.getHasBoundedWidth(constraints)) {
                density.toDp(Constraints.getMaxWidth(constraints))
            } else {
                Float.POSITIVE_INFINITY
            }
            // Below 300dp the two teams are stacked, otherwise they sit side by side
            val isStacked = Dp.compareTo(maxWidth, 300.0f) < 0
            // The node setters and the constructor are read once here and shared by every node
            // that either branch emits.
            val setModifier = ComposeUiNode.SetModifier
            val applyOnDeactivatedNodeAssertion = ComposeUiNode.ApplyOnDeactivatedNodeAssertion
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            val setResolvedCompositionLocals = ComposeUiNode.SetResolvedCompositionLocals
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            val constructor = LayoutNode.Constructor
            if (isStacked) {
                // Each branch has its own replace group key, so crossing the 300 dp line swaps the
                // whole subtree instead of reusing nodes from the other layout.
                composer.startReplaceGroup(-1947601563)
                val verticalArrangement = Arrangement.SpacedAligned(
                    16.0f,
                    true,
                    StartAlignment(0.toByte())
                )
                // The 16 dp gap sits between the prey and hunter columns, and children are aligned
                // to the start edge.
                val columnPolicy = columnMeasurePolicy(verticalArrangement, horizontalAlignment, composer, 6)
                val columnHash = composer.compositeKeyHashCode.hashCode()
                val columnLocals = composer.currentCompositionLocalScope()
                val columnModifier = AbsoluteAlignment.materializeModifier(composer, Modifier)
                composer.startReusableNode()
                // A node is created only while the composer is inserting. On later passes the
                // existing node is reused, and its policy, locals, key hash and modifier are
                // written again before the children run.
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                Updater.set(composer, columnPolicy, setMeasurePolicy)
                Updater.set(composer, columnLocals, setResolvedCompositionLocals)
                SharedCalls.setKeyHashAndReconcile(
                    columnHash,
                    composer,
                    setCompositeKeyHash,
                    composer,
                    applyOnDeactivatedNodeAssertion
                )
                Updater.set(composer, columnModifier, setModifier)
                // Prey is always composed first, so it sits above the hunters when the teams are
                // stacked.
                TeamColumn("prey", preyMembers, me, busy, onPick, composer, 6)
                TeamColumn("hunters", hunterMembers, me, busy, onPick, composer, 6)
                // end(true) closes the column node and end(false) closes the replace group,
                // matching the one node and one group this branch opened.
                composer.end(true)
                composer.end(false)
            } else {
                composer.startReplaceGroup(-1947352602)
                val horizontalArrangement = Arrangement.SpacedAligned(
                    12.0f,
                    true,
                    StartAlignment(0.toByte())
                )
                // Top alignment keeps both team columns flush with the row's top edge when their
                // lengths differ.
                val rowPolicy = rowMeasurePolicy(horizontalArrangement, Alignment.Top, composer, 6)
                val rowHash = composer.compositeKeyHashCode.hashCode()
                val rowLocals = composer.currentCompositionLocalScope()
                val rowModifier = AbsoluteAlignment.materializeModifier(composer, Modifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                Updater.set(composer, rowPolicy, setMeasurePolicy)
                Updater.set(composer, rowLocals, setResolvedCompositionLocals)
                SharedCalls.setKeyHashAndReconcile(
                    rowHash,
                    composer,
                    setCompositeKeyHash,
                    composer,
                    applyOnDeactivatedNodeAssertion
                )
                Updater.set(composer, rowModifier, setModifier)

                // Both columns get the same weight$default() modifier, so they share the row width
                // equally once the 12 dp gap is taken out.
                val preyWeight = RowScopeInstance.`weight$default`()
                val top = Arrangement.Top
                val preyPolicy = columnMeasurePolicy(top, horizontalAlignment, composer, 0)
                val preyHash = composer.compositeKeyHashCode.hashCode()
                val preyLocals = composer.currentCompositionLocalScope()
                val preyModifier = AbsoluteAlignment.materializeModifier(composer, preyWeight)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                Updater.set(composer, preyPolicy, setMeasurePolicy)
                Updater.set(composer, preyLocals, setResolvedCompositionLocals)
                SharedCalls.setKeyHashAndReconcile(
                    preyHash,
                    composer,
                    setCompositeKeyHash,
                    composer,
                    applyOnDeactivatedNodeAssertion
                )
                Updater.set(composer, preyModifier, setModifier)
                TeamColumn("prey", preyMembers, me, busy, onPick, composer, 6)
                composer.end(true)

                val hunterWeight = RowScopeInstance.`weight$default`()
                val hunterPolicy = columnMeasurePolicy(top, horizontalAlignment, composer, 0)
                val hunterHash = composer.compositeKeyHashCode.hashCode()
                val hunterLocals = composer.currentCompositionLocalScope()
                val hunterModifier = AbsoluteAlignment.materializeModifier(composer, hunterWeight)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                Updater.set(composer, hunterPolicy, setMeasurePolicy)
                Updater.set(composer, hunterLocals, setResolvedCompositionLocals)
                SharedCalls.setKeyHashAndReconcile(
                    hunterHash,
                    composer,
                    setCompositeKeyHash,
                    composer,
                    applyOnDeactivatedNodeAssertion
                )
                Updater.set(composer, hunterModifier, setModifier)
                TeamColumn("hunters", hunterMembers, me, busy, onPick, composer, 6)
                // These three ends close the hunter column, then the row, then (with false) the
                // replace group, and the order must stay in step with the opens above.
                composer.end(true)
                composer.end(true)
                composer.end(false)
            }
        } else {
            // Reached only when shouldExecute returns false, so the earlier output of this block
            // is kept.
            composer.skipToGroupEnd()
        }
    }
}
