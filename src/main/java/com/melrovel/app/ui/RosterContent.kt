/*
 * Renders a room's member roster in Compose from a RoomState. One RosterContent object serves as
 * either of two composable lambdas, chosen by variant. Variant 0 hands its state and readiness
 * flag to RosterCard. Any other variant emits a counted section label, then builds one row of
 * layout nodes per member by hand. The label icon is kept in the shared static field
 * OutlinedIcons._groups, so the first composition builds it and later ones reuse it. Inside each member
 * row, every node or group that is started must be ended in strict reverse order.
 */
package com.melrovel.app.ui

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.text.font.FontWeight
import com.melrovel.app.data.RoomState
import com.melrovel.app.i18n.t

/**
 * Composable content of the room roster. Variant 0 renders the roster card as a lazy list item,
 * any other variant renders the card's column content (title and one row per member).
 */
class RosterContent(
    @JvmField val state: RoomState,
    @JvmField val showReadiness: Boolean,
    @JvmField val variant: Byte
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Compose calls this with the lambda's scope (never read), the current composer and the
     * changed-flags int. Both casts throw if Compose passes anything else, and every path returns
     * Unit.
     */
    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        // The variant is fixed at construction, so a given instance always takes the same branch
        // on every recomposition.
        when (variant.toInt()) {
            0 -> {
                val composer = composerArg as GapComposer
                val changed = changedArg as Int
                // shouldExecute decides from the changed flags whether this lambda must emit its
                // content again; when it declines, skipToGroupEnd keeps the earlier output
                // instead.
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // This variant emits nothing of its own beyond the RosterCard call.
                    RosterCard(state, showReadiness, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val composer = composerArg as GapComposer
                val changed = changedArg as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // The title comes from t, and the member count is appended in brackets: with
                    // three members and a title of "Hunt roster", the label reads "Hunt roster
                    // (3)".
                    val title = t("Hunt roster", composer)
                    // The list is not filtered, so the count includes eliminated and offline
                    // members.
                    val size = state.members.size
                    val label = StringBuilder(title).append(" (").append(size).append(")").toString()
                    // The "Outlined.Groups" icon is built once and cached.
                    var imageVector = OutlinedIcons._groups
                    // Only the first composition in the process finds null here; the built vector
                    // is stored back into OutlinedIcons._groups below, so later compositions skip the
                    // whole path construction.
                    if (imageVector == null) {
                        // The default size is 24 by 24 and the viewport is 24 by 24, so path
                        // coordinates map one to one onto dp.
                        val builder = ImageVector.Builder("Outlined.Groups", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val solidColor = SolidColor(Color.Black)
                        // Each subpath below starts with moveTo and ends with close, and all
                        // coordinates stay within the 0 to 24 viewport.
                        val pathBuilder = PathBuilder()
                        pathBuilder.moveTo(4.0f, 13.0f)
                        pathBuilder.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                        pathBuilder.curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                        pathBuilder.reflectiveCurveToRelative(-2.0f, 0.9f, -2.0f, 2.0f)
                        pathBuilder.curveTo(2.0f, 12.1f, 2.9f, 13.0f, 4.0f, 13.0f)
                        pathBuilder.close()
                        pathBuilder.moveTo(5.13f, 14.1f)
                        pathBuilder.curveTo(4.76f, 14.04f, 4.39f, 14.0f, 4.0f, 14.0f)
                        pathBuilder.curveToRelative(-0.99f, 0.0f, -1.93f, 0.21f, -2.78f, 0.58f)
                        pathBuilder.curveTo(0.48f, 14.9f, 0.0f, 15.62f, 0.0f, 16.43f)
                        pathBuilder.verticalLineTo(18.0f)
                        pathBuilder.lineToRelative(4.5f, 0.0f)
                        pathBuilder.verticalLineToRelative(-1.61f)
                        pathBuilder.curveTo(4.5f, 15.56f, 4.73f, 14.78f, 5.13f, 14.1f)
                        pathBuilder.close()
                        pathBuilder.moveTo(20.0f, 13.0f)
                        pathBuilder.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                        pathBuilder.curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                        pathBuilder.reflectiveCurveToRelative(-2.0f, 0.9f, -2.0f, 2.0f)
                        pathBuilder.curveTo(18.0f, 12.1f, 18.9f, 13.0f, 20.0f, 13.0f)
                        pathBuilder.close()
                        pathBuilder.moveTo(24.0f, 16.43f)
                        pathBuilder.curveToRelative(0.0f, -0.81f, -0.48f, -1.53f, -1.22f, -1.85f)
                        pathBuilder.curveTo(21.93f, 14.21f, 20.99f, 14.0f, 20.0f, 14.0f)
                        pathBuilder.curveToRelative(-0.39f, 0.0f, -0.76f, 0.04f, -1.13f, 0.1f)
                        pathBuilder.curveToRelative(0.4f, 0.68f, 0.63f, 1.46f, 0.63f, 2.29f)
                        pathBuilder.verticalLineTo(18.0f)
                        pathBuilder.lineToRelative(4.5f, 0.0f)
                        pathBuilder.verticalLineTo(16.43f)
                        pathBuilder.close()
                        pathBuilder.moveTo(16.24f, 13.65f)
                        pathBuilder.curveToRelative(-1.17f, -0.52f, -2.61f, -0.9f, -4.24f, -0.9f)
                        pathBuilder.curveToRelative(-1.63f, 0.0f, -3.07f, 0.39f, -4.24f, 0.9f)
                        pathBuilder.curveTo(6.68f, 14.13f, 6.0f, 15.21f, 6.0f, 16.39f)
                        pathBuilder.verticalLineTo(18.0f)
                        pathBuilder.horizontalLineToRelative(12.0f)
                        pathBuilder.verticalLineToRelative(-1.61f)
                        pathBuilder.curveTo(18.0f, 15.21f, 17.32f, 14.13f, 16.24f, 13.65f)
                        pathBuilder.close()
                        pathBuilder.moveTo(8.07f, 16.0f)
                        pathBuilder.curveToRelative(0.09f, -0.23f, 0.13f, -0.39f, 0.91f, -0.69f)
                        pathBuilder.curveToRelative(0.97f, -0.38f, 1.99f, -0.56f, 3.02f, -0.56f)
                        pathBuilder.reflectiveCurveToRelative(2.05f, 0.18f, 3.02f, 0.56f)
                        pathBuilder.curveToRelative(0.77f, 0.3f, 0.81f, 0.46f, 0.91f, 0.69f)
                        pathBuilder.horizontalLineTo(8.07f)
                        pathBuilder.close()
                        pathBuilder.moveTo(12.0f, 8.0f)
                        pathBuilder.curveToRelative(0.55f, 0.0f, 1.0f, 0.45f, 1.0f, 1.0f)
                        pathBuilder.reflectiveCurveToRelative(-0.45f, 1.0f, -1.0f, 1.0f)
                        pathBuilder.reflectiveCurveToRelative(-1.0f, -0.45f, -1.0f, -1.0f)
                        pathBuilder.reflectiveCurveTo(11.45f, 8.0f, 12.0f, 8.0f)
                        pathBuilder.moveTo(12.0f, 6.0f)
                        pathBuilder.curveToRelative(-1.66f, 0.0f, -3.0f, 1.34f, -3.0f, 3.0f)
                        pathBuilder.curveToRelative(0.0f, 1.66f, 1.34f, 3.0f, 3.0f, 3.0f)
                        pathBuilder.reflectiveCurveToRelative(3.0f, -1.34f, 3.0f, -3.0f)
                        pathBuilder.curveTo(15.0f, 7.34f, 13.66f, 6.0f, 12.0f, 6.0f)
                        pathBuilder.lineTo(12.0f, 6.0f)
                        pathBuilder.close()
                        // All subpaths are added as a single path filled with the solid black
                        // brush at full alpha; no stroke brush is given.
                        builder.addPath(pathBuilder.nodes, fill = solidColor, stroke = null, strokeLineWidth = 1.0f, strokeLineJoin = androidx.compose.ui.graphics.StrokeJoin.Bevel, strokeLineMiter = 1.0f)
                        imageVector = builder.build()
                        OutlinedIcons._groups = imageVector
                    }
                    // SectionLabel receives the counted label and the cached icon.
                    SectionLabel(label, imageVector, composer, 0, 0)
                    // Each member produces one outer row followed by a 10 dp spacer. An empty
                    // members list leaves only the label, ending in "(0)".
                    for (member in state.members) {
                        val companion = Modifier.Companion
                        val modifier = SizeKt.fillMaxWidth(companion, 1.0f)
                        val vertical = Alignment.CenterVertically
                        val arrangement = OffsetKt.Start
                        // Outer row: member details on the left, team pill on the right.
                        val rowMeasurePolicy = RowKt.rowMeasurePolicy(arrangement, vertical, composer, 48)
                        val rowKeyHash = composer.compositeKeyHashCode.hashCode()
                        val rowLocals = composer.currentCompositionLocalScope()
                        val rowModifier = AbsoluteAlignment.materializeModifier(composer, modifier)
                        // This opens the outer row's node. It is closed by the third end(true)
                        // below, after the team pill, so the nested column and inner row must be
                        // closed first.
                        composer.startReusableNode()
                        val constructor = LayoutNode.Constructor
                        // On first composition the composer is inserting and creates a new
                        // LayoutNode. On recomposition, useNode steps onto the node already in the
                        // tree.
                        if (composer.inserting) {
                            composer.createNode(constructor)
                        } else {
                            composer.useNode()
                        }
                        val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
                        // For each of the three nodes, the measure policy, resolved locals, key
                        // hash and modifier are written in this same order through Updater.
                        Updater.set(composer, rowMeasurePolicy, setMeasurePolicy)
                        val setResolvedCompositionLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
                        Updater.set(composer, rowLocals, setResolvedCompositionLocals)
                        val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                        Updater.set(composer, rowKeyHash, setCompositeKeyHash)
                        val applyOnDeactivatedNodeAssertion = ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
                        Updater.reconcile(composer, applyOnDeactivatedNodeAssertion)
                        val setModifier = ComposeUiNode.Companion.SetModifier
                        Updater.set(composer, rowModifier, setModifier)
                        // Weighted column holding the name line and the readiness text.
                        val weightElement = LayoutWeightElement(1.0f, true)
                        // The column stacks its children top to bottom and aligns them to the
                        // start edge.
                        val columnMeasurePolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Start, composer, 0)
                        val columnKeyHash = composer.compositeKeyHashCode.hashCode()
                        val columnLocals = composer.currentCompositionLocalScope()
                        // The weight uses fill set to true, so the column takes all the width the
                        // outer row has left after the team pill, which pushes the pill to the
                        // row's end.
                        val columnModifier = AbsoluteAlignment.materializeModifier(composer, weightElement)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(constructor)
                        } else {
                            composer.useNode()
                        }
                        Updater.set(composer, columnMeasurePolicy, setMeasurePolicy)
                        Updater.set(composer, columnLocals, setResolvedCompositionLocals)
                        Updater.set(composer, columnKeyHash, setCompositeKeyHash)
                        Updater.reconcile(composer, applyOnDeactivatedNodeAssertion)
                        Updater.set(composer, columnModifier, setModifier)
                        // Inner row: team icon, name and status badges.
                        val rowMeasurePolicy2 = RowKt.rowMeasurePolicy(arrangement, vertical, composer, 48)
                        val innerKeyHash = composer.compositeKeyHashCode.hashCode()
                        val innerLocals = composer.currentCompositionLocalScope()
                        // The inner row gets the bare Modifier, so it is only as wide as its icon,
                        // name and badges.
                        val innerModifier = AbsoluteAlignment.materializeModifier(composer, companion)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(constructor)
                        } else {
                            composer.useNode()
                        }
                        Updater.set(composer, rowMeasurePolicy2, setMeasurePolicy)
                        Updater.set(composer, innerLocals, setResolvedCompositionLocals)
                        Updater.set(composer, innerKeyHash, setCompositeKeyHash)
                        Updater.reconcile(composer, applyOnDeactivatedNodeAssertion)
                        Updater.set(composer, innerModifier, setModifier)
                        val team = member.team
                        val ready = member.ready
                        // Team "prey" gets the icon from getPets; every other team value, unknown
                        // ones included, gets getGpsFixed. The 15 dp icon is tinted by teamColor
                        // for the same team string and has no content description.
                        IconKt.Icon(
                            if (team == "prey") OutlinedIcons.getPets() else OutlinedIcons.getGpsFixed(),
                            null, SizeKt.size(companion, 15.0f),
                            teamColor(team), composer, 432, 0
                        )
                        OffsetKt.Spacer(composer, SizeKt.width(companion, 5.0f))
                        // The username is shown in SemiBold, with every other text parameter left
                        // at its default.
                        TextKt.Text(
                            member.username, null, 0L, 0L, FontWeight.SemiBold, 0L, null, null, 0L, 0,
                            false, 0, 0, null, composer, 1572864, 0, 262078
                        )
                        // Each optional badge opens a replace group in both branches, so the group
                        // structure lines up whether or not the badge shows. The else branches
                        // open an empty group under a shared key, and the end(false) after each if
                        // closes whichever group was opened.
                        if (member.isAdmin) {
                            composer.startReplaceGroup(836681841)
                            OffsetKt.Spacer(composer, SizeKt.width(companion, 6.0f))
                            val adminLabel = t("HUNTMASTER", composer)
                            // All three badges use labelSmall and differ only in text and colour:
                            // the primary colour here, error for TAGGED, and onSurfaceVariant for
                            // Offline.
                            val labelSmall = (composer.consume(TypographyKt.LocalTypography) as Typography).labelSmall
                            TextKt.Text(
                                adminLabel, null,
                                (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary, 0L,
                                null, 0L, null, null, 0L, 0, false, 0, 0, labelSmall, composer, 0, 0, 131066
                            )
                        } else {
                            composer.startReplaceGroup(728612462)
                        }
                        composer.end(false)
                        // An eliminated member in a room whose status is "lobby" gets no TAGGED
                        // badge. The same member shows the badge once the status holds any other
                        // value.
                        if (member.eliminated && state.room.status != "lobby") {
                            composer.startReplaceGroup(837107223)
                            OffsetKt.Spacer(composer, SizeKt.width(companion, 6.0f))
                            val taggedLabel = t("TAGGED", composer)
                            val labelSmall = (composer.consume(TypographyKt.LocalTypography) as Typography).labelSmall
                            TextKt.Text(
                                taggedLabel, null,
                                (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).error, 0L,
                                null, 0L, null, null, 0L, 0, false, 0, 0, labelSmall, composer, 0, 0, 131066
                            )
                        } else {
                            composer.startReplaceGroup(728612462)
                        }
                        composer.end(false)
                        // Members whose connected flag is false get an Offline badge after any
                        // admin and tagged badges.
                        if (!member.connected) {
                            composer.startReplaceGroup(837495467)
                            OffsetKt.Spacer(composer, SizeKt.width(companion, 6.0f))
                            val offlineLabel = t("Offline", composer)
                            val labelSmall = (composer.consume(TypographyKt.LocalTypography) as Typography).labelSmall
                            TextKt.Text(
                                offlineLabel, null,
                                (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant,
                                0L, null, 0L, null, null, 0L, 0, false, 0, 0, labelSmall, composer, 0, 0,
                                131066
                            )
                        } else {
                            composer.startReplaceGroup(728612462)
                        }
                        composer.end(false)
                        // This closes the inner row node, so the readiness text below becomes the
                        // column's second child, under the name line.
                        composer.end(true)
                        // When showReadiness is false, only an empty group is opened, and each
                        // member row shows just the name line and team pill.
                        if (showReadiness) {
                            composer.startReplaceGroup(1994361002)
                            // A ready member shows the text from t for "Ready" in the primary
                            // colour; any other member shows "Gearing up" in onSurfaceVariant.
                            val readyLabel = t(if (ready) "Ready" else "Gearing up", composer)
                            val bodySmall = (composer.consume(TypographyKt.LocalTypography) as Typography).bodySmall
                            // The colour is passed straight to the Text colour parameter.
                            val readyColor: Color
                            if (ready) {
                                // Both colour branches wrap their consume call in their own
                                // replace group with distinct keys, and each branch closes its
                                // group before the text is emitted.
                                composer.startReplaceGroup(-1875320489)
                                readyColor = (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary
                                composer.end(false)
                            } else {
                                composer.startReplaceGroup(-1875318336)
                                readyColor = (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant
                                composer.end(false)
                            }
                            TextKt.Text(
                                readyLabel, null, readyColor, 0L, null, 0L, null, null, 0L, 0, false, 0, 0,
                                bodySmall, composer, 0, 0, 131066
                            )
                        } else {
                            composer.startReplaceGroup(1885071122)
                        }
                        composer.end(false)
                        // This closes the weighted column node; the outer row node is still open.
                        composer.end(true)
                        // TeamPill is the outer row's last child, placed after the weighted column
                        // at the row's end.
                        TeamPill(team, null, composer, 0)
                        // This closes the outer row node, so the spacer that follows is a sibling
                        // of the row rather than a child of it.
                        composer.end(true)
                        // The 10 dp gap also follows the last member.
                        OffsetKt.Spacer(composer, SizeKt.height(companion, 10.0f))
                    }
                } else {
                    // The roster column is skipped as a whole, so none of the member rows are
                    // rebuilt.
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
