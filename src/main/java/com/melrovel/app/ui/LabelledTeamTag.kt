@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS")
package com.melrovel.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.text.selection.OffsetProvider
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import com.melrovel.app.ui.theme.BoardMetrics

/**
 * The constructor chosen sets variant: 0 draws an icon and a team label in a row, and 1 replays
 * CursorHandle.
 */
class LabelledTeamTag : (Any?, Any?) -> Any? {
    val variant: Byte
    val first: Any?
    val second: Any?
    val value: Long

    /**
     * The changed argument is not stored, so the replay below always starts from flags of 1.
     */
    constructor(provider: OffsetProvider, modifier: Modifier, value: Long, changed: Int) {
        variant = 1
        first = provider
        second = modifier
        this.value = value
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (variant.toInt()) {
            0 -> {
                val vector = first as ImageVector
                val team = second as String
                val composer = p1 as GapComposer
                val changed = p2 as Int
                // When shouldExecute returns false, the whole group is skipped and nothing inside
                // is emitted.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val tagHeight = BoardMetrics.tagHeight
                    val companion = Modifier
                    // The row is at least BoardMetrics.tagHeight tall, with 12 horizontal and 4
                    // vertical padding.
                    val modifier = OffsetKt.padding(
                        SizeKt.`heightIn$default`(companion, tagHeight, 0.0f, 2), 12.0f, 4.0f
                    )
                    val vertical = Alignment.CenterVertically
                    // Items are spaced 6 apart and centred vertically.
                    val policy = RowKt.rowMeasurePolicy(
                        Arrangement.SpacedAligned(6.0f, true, StartAlignment(0.toByte())),
                        vertical, composer, 54
                    )
                    val hashCode = composer.compositeKeyHashCode.hashCode()
                    val map = composer.currentCompositionLocalScope()
                    val materialized = AbsoluteAlignment.materializeModifier(composer, modifier)
                    // The node is opened first, then either created or reused, and only then are
                    // its measure policy, locals, key hash and modifier written. The matching
                    // end(true) closes the node.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(LayoutNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set(composer, policy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set(composer, map, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    Updater.set(composer, hashCode, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile(composer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                    Updater.set(composer, materialized, ComposeUiNode.Companion.SetModifier)
                    val iconModifier = SizeKt.size(companion, 16.0f)
                    val color = value
                    // value is the tint for both the icon and the text, so the two always share
                    // one colour.
                    IconKt.Icon(vector, null, iconModifier, color, composer, 432, 0)
                    TextKt.Text(
                        composeFor(composer) { teamName(team) }, null, color, 0L, null, 0L, null, null, 0L, 0, false, 1,
                        0, BoardText.label(composer), composer, 0, 24576, 114682
                    )
                    // This replace group is opened and closed with nothing inside it. The
                    // end(true) that follows closes the row node.
                    composer.startReplaceGroup(-816394684)
                    composer.end(false)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val provider = first as OffsetProvider
                val modifier = second as Modifier
                val composer = p1 as GapComposer
                val updateChangedFlags = Updater.updateChangedFlags(1)
                AndroidCursorHandle_androidKt.CursorHandle(provider, modifier, value, composer, updateChangedFlags)
                return Unit
            }
        }
    }

    /**
     * The argument order differs from the fields: value is second here but third in the other
     * constructor.
     */
    constructor(vector: ImageVector, value: Long, team: String) {
        variant = 0
        first = vector
        this.value = value
        second = team
    }
}
