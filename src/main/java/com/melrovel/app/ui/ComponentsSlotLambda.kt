/*
 * Supplies three-argument slot content built around one captured text. invoke reads the Composer
 * from p2; variants other than 0 also read changed flags from p3 and may skip. Variant 0 builds an
 * error row by hand as a layout node. Variants 1 and 3 emit the text plainly or styled, and 3 adds
 * a fixed hint underneath. Variant 2 hands the text to InfoRow as its value. p1 is never read.
 */
package com.melrovel.app.ui

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import com.melrovel.app.i18n.t

/** Slot content of the shared components around a single text, selected by [variant]. */
class ComponentsSlotLambda(
    private val text: String?,
    private val variant: Byte,
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (variant.toInt()) {
            0 -> {
                // Error message row shown inside an animated visibility scope
                val composer = p2 as Composer
                // Modifier order matters: the background and rounded corners sit inside
                // animateContentSize, and the padding comes last so the 12 and 8 dp inset falls
                // inside the colored area.
                val rowMod = Modifier
                    .fillMaxWidth()
                    .animateContentSize()
                    .background(
                        composer.consume(LocalColorScheme).errorContainer,
                        RoundedCornerShape(2.dp),
                    )
                    .padding(horizontal = 12.dp, vertical = 8.dp)
                // Places children from the start and centers them vertically, the same row policy
                // used by the title row in ScreenContent.
                val measurePolicy = rowMeasurePolicy(Arrangement.Start, Alignment.CenterVertically, composer, 48)
                val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
                val localMap = composer.currentCompositionLocalMap
                val materialized = composer.materializeModifier(rowMod)
                // startReusableNode opens the node group that endNode closes at the bottom. A new
                // ComposeUiNode is created only while inserting; otherwise the existing node is
                // reused and refreshed by the Updater calls below.
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(ComposeUiNode.Constructor)
                } else {
                    composer.useNode()
                }
                // Each set writes to the current node only when the value differs from the last
                // composition. As a result, a changed measure policy, locals, key hash or modifier
                // is reapplied to the existing node.
                val updater = Updater<ComposeUiNode>(composer)
                updater.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                updater.set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                updater.set(compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                updater.reconcile(ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                updater.set(materialized, ComposeUiNode.SetModifier)
                // A null text is shown as an empty string, and the weight of 1 lets the message
                // fill the row's remaining width.
                Text(
                    text ?: "", LayoutWeightElement(1f, true),
                    composer.consume(LocalColorScheme).onErrorContainer, 0L, null, 0L, null, null, 0L, 0,
                    false, 0, 0, composer.consume(LocalTypography).bodySmall,
                    composer, 0, 0, 131064,
                )
                composer.startReplaceGroup(-1272044467)
                composer.endReplaceGroup()
                // Closes the row node opened by startReusableNode. Without it, the node group
                // would be left open for whatever composes next.
                composer.endNode()
            }
            1 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                // 0x11 is 17. Changed 16 gives 16 and lets the composer skip, while changed 17 or
                // 0 gives a value other than 16 and composes the text.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The captured text must not be null here; a null fails with a
                    // NullPointerException, unlike variant 0.
                    Text(
                        text!!, null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer,
                        0, 0, 262142,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The captured text is the value shown beside the label from t; InfoRow gets a
                    // null modifier and 0L as its fourth argument.
                    InfoRow(t("Signed in as", composer), text, null, 0L, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The typography and color scheme are read on every composition, so a theme
                    // change restyles both lines.
                    val bodyLarge = composer.consume(LocalTypography).bodyLarge
                    val onSurface = composer.consume(LocalColorScheme).onSurface
                    Text(
                        text!!, null, onSurface, 0L, null, 0L, null, null, 0L, 0, false, 0, 0,
                        bodyLarge, composer, 0, 0, 131066,
                    )
                    // The hint passed through t is fixed; only the first line depends on the
                    // captured text.
                    val hint = t(
                        "To change the server, sign out and edit it on the sign-in screen.",
                        composer,
                    )
                    val bodySmall = composer.consume(LocalTypography).bodySmall
                    Text(
                        hint, null, composer.consume(LocalColorScheme).onSurfaceVariant, 0L,
                        null, 0L, null, null, 0L, 0, false, 0, 0, bodySmall, composer, 0, 0, 131066,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        return Unit
    }
}
