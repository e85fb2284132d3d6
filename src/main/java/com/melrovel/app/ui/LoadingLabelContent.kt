package com.melrovel.app.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode

/**
 * The constructor chosen sets variant. Variant 0 draws a centred row that shows either a loader or
 * text. Variant 1 replays Scrim_KTwxG1Y with the stored colour, the dismiss callback and the
 * active flag.
 */
class LoadingLabelContent : (Any?, Any?) -> Any? {
    val variant: Byte
    val color: Long
    val payload: Any?
    val active: Boolean

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (variant.toInt()) {
            else -> {
                val text = payload as String
                val composer = p1 as GapComposer
                val changed = p2 as Int
                // If shouldExecute is false, the group is skipped and the row is not emitted.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // The row fills the full width, with 12 horizontal and 8 vertical padding.
                    val modifier = OffsetKt.padding(SizeKt.fillMaxWidth(Modifier, 1.0f), 12.0f, 8.0f)
                    val policy = RowKt.rowMeasurePolicy(OffsetKt.Center, Alignment.CenterVertically, composer, 54)
                    val hashCode = composer.compositeKeyHashCode.hashCode()
                    val map = composer.currentCompositionLocalScope()
                    val materialized = AbsoluteAlignment.materializeModifier(composer, modifier)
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
                    val loading = active
                    val contentColor = color
                    // While active is set, an 18-size loader replaces the text. Each branch uses
                    // its own replace group key, so switching between them swaps the content.
                    if (loading) {
                        composer.startReplaceGroup(-1339310302)
                        AppRootKt.MelroVelLoader(null, 18.0f, contentColor, composer, 48, 9)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-1339217860)
                        // This inner group is opened and closed empty before the text is emitted.
                        composer.startReplaceGroup(-1349492655)
                        composer.end(false)
                        TextKt.Text(
                            text, null, contentColor, 0L, null, 0L, null, null, 0L, 0, false, 2, 0,
                            BoardText.label(composer), composer, 0, 24576, 114682
                        )
                        composer.end(false)
                    }
                    // This closes the row node opened by startReusableNode.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }

    constructor(active: Boolean, color: Long, text: String) {
        variant = 0
        this.active = active
        this.color = color
        payload = text
    }
}
