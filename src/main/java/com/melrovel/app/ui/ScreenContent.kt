/*
 * Gathers callbacks that need up to four captured values. Constructors store them in four untyped
 * fields plus a variant. invoke casts p1 to the Composer and dispatches to ScreenHeader, a
 * MaterialTheme wrapper, HeroBanner, the game and chat tab row, a title row with an action button,
 * or the room settings dialog. Only variants 4 and 5 read changed flags from p2 and can skip; the
 * others call their target every time with fixed flags. Because the fields are shared, each
 * constructor must fill the slots its branch casts from.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS")
package com.melrovel.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProvider
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.melrovel.app.data.RoomState
import kotlinx.coroutines.CoroutineScope

/** Restart and content lambdas holding up to four captured values, selected by [variant]. */
class ScreenContent private constructor() : (Any?, Any?) -> Any? {
    /**
     * Set only by the constructors. 0, 2, 3, 4 and 5 have their own branches, and every other
     * value reaches RoomSettingsDialog.
     */
    private var variant: Byte = 0
    /**
     * A slot's meaning depends on the variant; for example, first is a title String for 3 and 5
     * but a ColorScheme for 2.
     */
    private var first: Any? = null
    private var second: Any? = null
    private var third: Any? = null
    private var fourth: Any? = null

    /**
     * Always yields variant 4, the tab row, where these four values feed the two remembered click
     * lambdas.
     */
    constructor(
        pagerState: DefaultPagerState,
        scope: CoroutineScope,
        longState: ParcelableSnapshotMutableLongState,
        viewModel: RoomViewModel,
    ) : this() {
        variant = 4
        first = pagerState
        second = scope
        third = longState
        fourth = viewModel
    }

    /**
     * Sets variant 6, which invoke handles in its final branch. The update callback goes to
     * fourth, the dismiss callback to third, and second stays null.
     */
    constructor(
        roomState: RoomState,
        onUpdate: Function1<*, *>,
        onDismiss: Function0<*>,
        changed: Int,
    ) : this() {
        variant = 6
        first = roomState
        fourth = onUpdate
        third = onDismiss
    }

    /**
     * The only constructor that takes a variant, so variants 0 and 2 can come only from here; the
     * values are stored in argument order.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Function3<*, *, *, *>,
        changed: Int,
        variant: Byte,
    ) : this() {
        this.variant = variant
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * Sets variant 3. subtitle goes to third and modifier to second, the same swapped slots the
     * HeroBanner branch reads.
     */
    constructor(
        title: String,
        subtitle: String?,
        modifier: Modifier,
        icon: ImageVector?,
        changed: Int,
    ) : this() {
        variant = 3
        first = title
        third = subtitle
        second = modifier
        fourth = icon
    }

    /**
     * Sets variant 5, the title row; onClick goes to third and the action label to fourth.
     */
    constructor(
        onClick: Function0<*>,
        title: String,
        subtitle: String?,
        actionLabel: String,
    ) : this() {
        variant = 5
        third = onClick
        first = title
        second = subtitle
        fourth = actionLabel
    }

    /**
     * The generic function casts are unchecked at run time, so a wrong function type fails only
     * when that value is later called.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        when (variant.toInt()) {
            // This branch and HeroBanner build their flags from the constant 1 alone, and neither
            // reads p2.
            0 -> ScreenHeader(
                first as String,
                second as Modifier,
                third as () -> Unit,
                fourth as Function3<*, *, *, *>,
                composer,
                updateChangedFlags(1),
            )

            2 -> MaterialTheme(
                first as ColorScheme,
                second as Shapes,
                third as Typography,
                fourth as ComposableLambdaImpl,
                composer,
                updateChangedFlags(49),
            )

            // Reads subtitle from third and modifier from second, mirroring the title constructor.
            3 -> HeroBanner(
                first as String,
                third as String?,
                second as Modifier,
                fourth as ImageVector?,
                composer,
                updateChangedFlags(1),
            )

            4 -> {
                // Game and chat tabs of the room pager
                val pagerState = first as DefaultPagerState
                val scope = second as CoroutineScope
                val longState = third as ParcelableSnapshotMutableLongState
                val viewModel = fourth as RoomViewModel
                val changed = p2 as Int
                // Example: changed 2 gives (2 and 3) = 2, so shouldExecute may skip to the group
                // end. Any other value in the low two bits composes the tabs.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Page 0 selects the game tab and page 1 the chat tab, so at most one of the
                    // two is selected.
                    val gameSelected = pagerState.currentPage == 0
                    val gameModifier = Modifier.testTag("tab_game")
                    // Uses or rather than || so both changed checks run on every pass and the
                    // composer's slots stay in step. Either input changing, or an empty slot on
                    // first composition, replaces the remembered click lambda.
                    val gameInvalid = composer.changedInstance(scope) or composer.changed(pagerState)
                    // Remembered values are positional, so this slot and the chat slot below must
                    // be read in the same order each time.
                    var onGameClick = composer.rememberedValue()
                    if (gameInvalid || onGameClick === Composer.Empty) {
                        onGameClick = GameTabAction(scope, pagerState, 5.toByte())
                        composer.updateRememberedValue(onGameClick)
                    }
                    // Both tabs get the same fixed flags and a testTag, so they can be found as
                    // tab_game and tab_chat.
                    Tab(
                        gameSelected, onGameClick as () -> Unit, gameModifier, false, gameTabTitle, null, 0L, 0L,
                        composer, 24960, 488,
                    )
                    val chatSelected = pagerState.currentPage == 1
                    val chatModifier = Modifier.testTag("tab_chat")
                    // The chat click depends on four values; a change to any of them, or an empty
                    // slot, builds a new ChatTabAction.
                    val chatInvalid = composer.changed(longState) or composer.changedInstance(viewModel) or
                        composer.changedInstance(scope) or composer.changed(pagerState)
                    var onChatClick = composer.rememberedValue()
                    if (chatInvalid || onChatClick === Composer.Empty) {
                        val lambda = ChatTabAction(viewModel, scope, longState, pagerState, 6.toByte())
                        // Stored before use, so the next composition reads this same instance back
                        // unless an input changes.
                        composer.updateRememberedValue(lambda)
                        onChatClick = lambda
                    }
                    Tab(
                        chatSelected, onChatClick as () -> Unit, chatModifier, false, chatTabTitle, null, 0L, 0L,
                        composer, 24960, 488,
                    )
                } else {
                    // Taken when shouldExecute allows skipping; the existing tabs and their
                    // remembered lambdas are left as they were.
                    composer.skipToGroupEnd()
                }
            }

            5 -> {
                // Title and optional subtitle with a trailing text button
                val onClick = third as () -> Unit
                val title = first as String
                val subtitle = second as String?
                val actionLabel = fourth as String?
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val rowModifier = Modifier.padding(start = 14.dp, top = 10.dp, end = 6.dp, bottom = 10.dp)
                    val rowPolicy = rowMeasurePolicy(Arrangement.Start, Alignment.CenterVertically, composer, 48)
                    val rowKeyHash = composer.compositeKeyHashCode.hashCode()
                    val rowLocalMap = composer.currentCompositionLocalMap
                    val rowMaterialized = composer.materializeModifier(rowModifier)
                    // Opens the outer row node. It stays open until the endNode after the
                    // TextButton, so the column, spacer and button all become its children.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(ComposeUiNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    // The same Updater is reused for the column below, since its set calls target
                    // whichever node the composer has current.
                    val updater = Updater<ComposeUiNode>(composer)
                    updater.set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
                    updater.set(rowLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
                    updater.set(rowKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    updater.reconcile(ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    updater.set(rowMaterialized, ComposeUiNode.SetModifier)
                    // A weight of 1 lets the text column take the width left over after the spacer
                    // and button.
                    val columnModifier = LayoutWeightElement(1f, true)
                    // Spaces the column's children 2 dp apart and aligns them to the start.
                    val columnPolicy = columnMeasurePolicy(
                        Arrangement.SpacedAligned(2.dp, true, StartAlignment(0.toByte())),
                        Alignment.Start,
                        composer,
                        6,
                    )
                    val columnKeyHash = composer.compositeKeyHashCode.hashCode()
                    val columnLocalMap = composer.currentCompositionLocalMap
                    val columnMaterialized = composer.materializeModifier(columnModifier)
                    // Opens the column node nested inside the row; its endNode comes right after
                    // the subtitle group.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(ComposeUiNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    updater.set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
                    updater.set(columnLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
                    updater.set(columnKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    updater.reconcile(ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    updater.set(columnMaterialized, ComposeUiNode.SetModifier)
                    val titleSmall = composer.consume(LocalTypography).titleSmall
                    // The bold weight is passed separately, on top of the titleSmall style.
                    Text(
                        title, null, 0L, 0L, FontWeight.Bold, 0L, null, null, 0L, 0, false, 0, 0,
                        titleSmall, composer, 1572864, 0, 131006,
                    )
                    if (subtitle != null) {
                        // Different group keys for the present and absent cases let the composer
                        // replace the subtitle's content when it appears or disappears.
                        composer.startReplaceGroup(-1632818125)
                        Text(
                            subtitle, null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0,
                            composer.consume(LocalTypography).bodySmall, composer, 0, 0, 131070,
                        )
                    } else {
                        composer.startReplaceGroup(-1720973197)
                    }
                    composer.endReplaceGroup()
                    // Closes the column; the row is still open.
                    composer.endNode()
                    // The 8 dp gap separates the text column from the button.
                    Spacer(composer, Modifier.width(8.dp))
                    // The button's content is the action label drawn by ComponentsSlotLambda
                    // variant 1, which requires a non-null label. rememberComposableLambda keeps
                    // that content under a fixed key across compositions.
                    TextButton(
                        onClick, null, false, null, null, null,
                        rememberComposableLambda(
                            -462439178,
                            ComponentsSlotLambda(actionLabel, 1.toByte()),
                            composer,
                        ),
                        composer,
                        805306368,
                        510,
                    )
                    // Closes the row node opened at the start of this branch.
                    composer.endNode()
                } else {
                    // Skipping leaves the whole row, including the button content, as it was.
                    composer.skipToGroupEnd()
                }
            }

            else -> RoomSettingsDialog(
                first as RoomState,
                fourth as Function1<*, *>,
                third as () -> Unit,
                composer,
                updateChangedFlags(3073),
            )
        }
        // Every variant returns Unit, including the RoomSettingsDialog fallback reached by 6 and
        // any other unlisted value.
        return Unit
    }
}
