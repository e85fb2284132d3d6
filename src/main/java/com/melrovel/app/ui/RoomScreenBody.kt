package com.melrovel.app.ui

import android.content.Context

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode

import com.melrovel.app.data.MelroVelRepository
import com.melrovel.app.data.MatchDto
import com.melrovel.app.data.MemberDto
import com.melrovel.app.data.RoomState
import com.melrovel.app.i18n.LocalizationKt


import kotlinx.coroutines.CoroutineScope

/**
 * Composable body of the room screen, called with the composer and its change flags. It lays out a
 * column: a top row with leave, share and history buttons, the lobby header, tabs, and an optional
 * notice banner. Below that comes either a loader or error card while state is null, or the pager
 * with the lobby dock.
 */
internal class RoomScreenBody(
    private val state: RoomState?,
    private val context: Context,
    private val copyLabel: String,
    private val copiedMessage: String,
    private val pagerState: DefaultPagerState,
    private val ui: RoomUi,
    private val lockFirstPage: Boolean,
    private val member: MemberDto?,
    private val model: RoomViewModel,
    private val onLeave: () -> Unit,
    private val repository: MelroVelRepository,
    private val shareSubject: String,
    private val codeLabel: String,
    private val shareLabel: String,
    private val historyOpen: MutableState<Any?>,
    private val scope: CoroutineScope,
    private val lastReadId: ParcelableSnapshotMutableLongState,
    private val rulesOpen: MutableState<Any?>,
    private val endOpen: MutableState<Any?>,
    private val match: MatchDto?,
    private val locationGranted: Boolean,
    private val backgroundGranted: Boolean,
    private val permissionLauncher: ManagedActivityResultLauncher<*, *>,
    private val permissions: Array<String>,
    private val detailsOpen: MutableState<Any?>,
    private val preyPickerOpen: MutableState<Any?>,
    private val draft: MutableState<Any?>,
    private val recapDismissed: MutableState<Any?>,
    private val listState: LazyListState,
    private val placeholder: String,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        // The first argument must be a GapComposer and the second the Int change flags; anything
        // else fails the cast.
        val composer = p1 as GapComposer
        val intValue = p2 as Int
        val vertical = Alignment.Companion.CenterVertically
        val horizontal = Alignment.Companion.Start
        val start = OffsetKt.Start
        val top = OffsetKt.Top
        // Group position to unwind to when the content leaves early
        val marker = if (composer.inserting) -composer.writer.parent else composer.reader.parent
        // The body runs when bit 0 of the flags is set or the low two bits are not 2. Otherwise
        // the composer may skip, and skipToGroupEnd keeps the previous output.
        if (composer.shouldExecute(intValue and 1, (intValue and 3) != 2)) {
            val element = SizeKt.FillWholeMaxSize
            val policy = ColumnKt.columnMeasurePolicy(top, horizontal, composer, 0)
            val hashCode = java.lang.Long.hashCode(composer.compositeKeyHashCode)
            val map = composer.currentCompositionLocalScope()
            val modifier = AbsoluteAlignment.materializeModifier(composer, element)
            // On first composition a new LayoutNode is created; on later passes the existing one
            // is reused. set then writes a value only when inserting or when it differs from
            // the stored one. Every node below sets measure policy, locals, key hash and modifier
            // in this same order.
            composer.startReusableNode()
            if (composer.inserting) {
                val factory: Function0<LayoutNode?> = LayoutNode.Companion.Constructor
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            Updater.set(composer, policy, ComposeUiNode.Companion.SetMeasurePolicy)
            Updater.set(composer, map, ComposeUiNode.Companion.SetResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
            Updater.set(composer, hashCode, setCompositeKeyHash)
            Updater.reconcile(composer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
            Updater.set(composer, modifier, ComposeUiNode.Companion.SetModifier)
            // Each startReplaceGroup must be closed by end(false) and each startReusableNode by
            // end(true). Every branch below opens exactly one group, even an empty one, so the
            // pairs stay balanced whichever way the conditions go.
            composer.startReplaceGroup(288884170)
            val companion: Modifier.Companion = Modifier.Companion
            val rowModifier = OffsetKt.`padding$default`(SizeKt.fillMaxWidth(companion, 1.0f), 16.0f, 0.0f, 2)
            val rowPolicy = RowKt.rowMeasurePolicy(start, vertical, composer, 48)
            val rowHash = java.lang.Long.hashCode(composer.compositeKeyHashCode)
            val rowLocals = composer.currentCompositionLocalScope()
            val rowMaterialized = AbsoluteAlignment.materializeModifier(composer, rowModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                val rowFactory: Function0<LayoutNode?> = LayoutNode.Companion.Constructor
                composer.createNode(rowFactory)
            } else {
                composer.useNode()
            }
            Updater.set(composer, rowPolicy, ComposeUiNode.Companion.SetMeasurePolicy)
            Updater.set(composer, rowLocals, ComposeUiNode.Companion.SetResolvedCompositionLocals)
            Updater.set(composer, rowHash, setCompositeKeyHash)
            Updater.reconcile(composer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
            Updater.set(composer, rowMaterialized, ComposeUiNode.Companion.SetModifier)
            val leaveTag = TestTagKt.testTag(companion, "room_leave")
            val leaveIcon = AppRootKt.leaveIconContent
            IconButtonKt.IconButton(onLeave, leaveTag, false, null, null, leaveIcon, composer, 1572912, 60)
            // The weighted spacer takes the free width, pushing the share and history buttons to
            // the end of the row.
            val weightElement = LayoutWeightElement(1.0f, true)
            OffsetKt.Spacer(composer, weightElement)
            val state = state
            val context = context
            val model = model
            val repository = repository
            val history = historyOpen
            val empty = Composer.Companion.Empty
            val roomContext: Context
            if (state != null) {
                composer.startReplaceGroup(-1691171390)
                // Kotlin's Boolean or does not short-circuit, so every changed and changedInstance
                // call runs on each pass. Each one reads and updates its own slot, and skipping
                // one would shift the slots of those after it.
                val stateChanged = composer.changedInstance(repository) or composer.changedInstance(state)
                val subjectChanged = stateChanged or composer.changed(shareSubject)
                val textChanged = subjectChanged or composer.changed(codeLabel) or composer.changedInstance(context)
                val shareChanged = textChanged or composer.changed(shareLabel)
                // The share callback is rebuilt only when one of its captured inputs changes, so
                // IconButton gets the same instance across passes and can skip.
                var onShare = composer.rememberedValue()
                if (shareChanged || onShare === empty) {
                    onShare = RoomScreenAction(repository, state, shareSubject, codeLabel, context, shareLabel)
                    composer.updateRememberedValue(onShare)
                }
                // roomContext is assigned on both branches so it is definitely set for the copy
                // and page callbacks further down.
                roomContext = context
                IconButtonKt.IconButton(onShare as () -> Unit, TestTagKt.testTag(companion, "share_room"), false, null, null, Expect_jvmKt.rememberComposableLambda(-1653634972, ShareIconContent(shareLabel, 1.toByte()), composer), composer, 1572912, 60)
                val modelChanged = composer.changedInstance(model)
                var onHistory = composer.rememberedValue()
                if (modelChanged || onHistory === empty) {
                    onHistory = OpenHistoryAction(model, history, 1.toByte())
                    composer.updateRememberedValue(onHistory)
                }
                IconButtonKt.IconButton(onHistory as () -> Unit, TestTagKt.testTag(companion, "room_history"), false, null, null, AppRootKt.historyIconContent, composer, 1572912, 60)
            } else {
                roomContext = context
                composer.startReplaceGroup(-1741116265)
            }
            // Closes the share and history group opened by either branch; the next end(true)
            // closes the top row node.
            composer.end(false)
            composer.end(true)
            // The lobby header with name, counts and invite code is drawn only while the room
            // status is lobby.
            if (state != null) {
                val members = state.members
                val room = state.room
                if (room.status == "lobby") {
                    composer.startReplaceGroup(290479553)
                    var name = room.name
                    // A null room name falls back to the localized "Room". The two branches use
                    // different group keys because only one of them calls the composable t.
                    if (name == null) {
                        composer.startReplaceGroup(979202992)
                        name = LocalizationKt.t("Room", composer)
                    } else {
                        composer.startReplaceGroup(979202403)
                    }
                    composer.end(false)
                    // The lobby board shows ready members against the total, e.g. 5 members with 3
                    // ready gives 3 and 5.
                    val readyCount = members.count { it.ready }
                    val size = members.size
                    val code = room.code
                    val contextChanged = composer.changedInstance(roomContext)
                    val labelChanged = contextChanged or composer.changed(copyLabel) or composer.changedInstance(state)
                    val copyChanged = labelChanged or composer.changed(copiedMessage)
                    var onCode = composer.rememberedValue()
                    if (copyChanged || onCode === empty) {
                        onCode = DeviceAction(roomContext, copyLabel, state, copiedMessage)
                        composer.updateRememberedValue(onCode)
                    }
                    AppRootKt.LobbyBoard(name, readyCount, size, null, code, onCode as () -> Unit, composer, 0)
                    val codeModifier = OffsetKt.padding(SizeKt.fillMaxWidth(companion, 1.0f), 16.0f, 8.0f)
                    val spaceBy = Arrangement.SpacedAligned(4.0f, true, StartAlignment(0.toByte()))
                    val codePolicy = ColumnKt.columnMeasurePolicy(spaceBy, horizontal, composer, 6)
                    val codeHash = java.lang.Long.hashCode(composer.compositeKeyHashCode)
                    val codeLocals = composer.currentCompositionLocalScope()
                    val codeMaterialized = AbsoluteAlignment.materializeModifier(composer, codeModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        val codeFactory: Function0<LayoutNode?> = LayoutNode.Companion.Constructor
                        composer.createNode(codeFactory)
                    } else {
                        composer.useNode()
                    }
                    Updater.set(composer, codePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set(composer, codeLocals, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    Updater.set(composer, codeHash, setCompositeKeyHash)
                    Updater.reconcile(composer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                    Updater.set(composer, codeMaterialized, ComposeUiNode.Companion.SetModifier)
                    val inviteLabel = LocalizationKt.t("Invite code", composer)
                    val style = BoardText.caption(composer)
                    TextKt.Text(inviteLabel, null as Modifier?, (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, style, composer, 0, 0, 131066)
                    AppRootKt.CodePlate(room.code, null as Modifier?, null, null, 0, composer, 0, 30)
                    composer.end(true)
                } else {
                    composer.startReplaceGroup(239231035)
                }
            } else {
                composer.startReplaceGroup(239231035)
            }
            composer.end(false)
            val pager = pagerState
            val currentPage = pager.currentPage
            val local = ColorSchemeKt.LocalColorScheme
            val surface = (composer.consume(local) as ColorScheme).surface
            // The selected tab follows pager.currentPage, so swiping the pager moves the tab
            // indicator.
            TabRowKt.TabRow(currentPage, null as Modifier?, surface, 0L, Expect_jvmKt.rememberComposableLambda(-250889953, RoomScreenTabIndicator(pager, 0.toByte()), composer), null, Expect_jvmKt.rememberComposableLambda(1626172191, ScreenContent(pager, scope, lastReadId, model), composer), composer, 1597440)
            val ui = ui
            val notice = ui.notice
            // An empty group is still opened when there is no notice, so the groups after it keep
            // their positions.
            if (notice == null) {
                composer.startReplaceGroup(292667997)
                composer.end(false)
            } else {
                composer.startReplaceGroup(292667998)
                val fillMaxWidth = SizeKt.fillMaxWidth(companion, 1.0f)
                val noticeBackground = ScrollKt.background(fillMaxWidth, (composer.consume(local) as ColorScheme).secondaryContainer, ColorKt.RectangleShape)
                val noticeModifier = OffsetKt.`padding$default`(noticeBackground, 16.0f, 0.0f, 4.0f, 0.0f, 10)
                val noticePolicy = RowKt.rowMeasurePolicy(start, vertical, composer, 48)
                val noticeHash = java.lang.Long.hashCode(composer.compositeKeyHashCode)
                val noticeLocals = composer.currentCompositionLocalScope()
                val noticeMaterialized = AbsoluteAlignment.materializeModifier(composer, noticeModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    val noticeFactory: Function0<LayoutNode?> = LayoutNode.Companion.Constructor
                    composer.createNode(noticeFactory)
                } else {
                    composer.useNode()
                }
                Updater.set(composer, noticePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                Updater.set(composer, noticeLocals, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                Updater.set(composer, noticeHash, setCompositeKeyHash)
                Updater.reconcile(composer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                Updater.set(composer, noticeMaterialized, ComposeUiNode.Companion.SetModifier)
                val noticeWeight = LayoutWeightElement(1.0f, true)
                val bodySmall = (composer.consume(TypographyKt.LocalTypography) as Typography).bodySmall
                TextKt.Text(notice, noticeWeight, (composer.consume(local) as ColorScheme).onSecondaryContainer, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, bodySmall, composer, 0, 0, 131064)
                val noticeModelChanged = composer.changedInstance(model)
                var onDismiss = composer.rememberedValue()
                if (noticeModelChanged || onDismiss === empty) {
                    // The bound reference is remembered per model instance; a new model replaces
                    // it.
                    onDismiss = model::clearNotice
                    composer.updateRememberedValue(onDismiss)
                }
                ButtonKt.TextButton(onDismiss as () -> Unit, null as Modifier?, false, null, null, null, AppRootKt.dismissButtonContent, composer, 805306368, 510)
                // Ends the notice row node, then its replace group.
                composer.end(true)
                composer.end(false)
            }
            if (state == null) {
                composer.startReplaceGroup(293445509)
                val boxElement = SizeKt.FillWholeMaxSize
                val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.Center, false)
                val boxHash = java.lang.Long.hashCode(composer.compositeKeyHashCode)
                val boxLocals = composer.currentCompositionLocalScope()
                val boxMaterialized = AbsoluteAlignment.materializeModifier(composer, boxElement)
                composer.startReusableNode()
                if (composer.inserting) {
                    val boxFactory: Function0<LayoutNode?> = LayoutNode.Companion.Constructor
                    composer.createNode(boxFactory)
                } else {
                    composer.useNode()
                }
                Updater.set(composer, boxPolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                Updater.set(composer, boxLocals, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                Updater.set(composer, boxHash, setCompositeKeyHash)
                Updater.reconcile(composer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                Updater.set(composer, boxMaterialized, ComposeUiNode.Companion.SetModifier)
                // The error card appears only when an error is set and nothing is loading. While
                // loading, the loader and "Connecting to room" text show even if an error remains.
                if (ui.error != null && !ui.loading) {
                    composer.startReplaceGroup(-1408199245)
                    AppRootKt.ScreenCard(OffsetKt.`padding$default`(companion, 16.0f, 0.0f, 2), null, null, 0L, 0.0f, Expect_jvmKt.rememberComposableLambda(-1667950471, CardContentLambda(ui, model, 0.toByte()), composer), composer, 1572870, 62)
                    composer.end(false)
                } else {
                    composer.startReplaceGroup(-1407638672)
                    val loaderPolicy = ColumnKt.columnMeasurePolicy(top, Alignment.Companion.CenterHorizontally, composer, 48)
                    val loaderHash = java.lang.Long.hashCode(composer.compositeKeyHashCode)
                    val loaderLocals = composer.currentCompositionLocalScope()
                    val loaderMaterialized = AbsoluteAlignment.materializeModifier(composer, companion)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        val loaderFactory: Function0<LayoutNode?> = LayoutNode.Companion.Constructor
                        composer.createNode(loaderFactory)
                    } else {
                        composer.useNode()
                    }
                    Updater.set(composer, loaderPolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set(composer, loaderLocals, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    Updater.set(composer, loaderHash, setCompositeKeyHash)
                    Updater.reconcile(composer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                    Updater.set(composer, loaderMaterialized, ComposeUiNode.Companion.SetModifier)
                    AppRootKt.MelroVelLoader(null, 36.0f, 0L, composer, 48, 13)
                    OffsetKt.Spacer(composer, SizeKt.height(companion, 14.0f))
                    val connectingText = LocalizationKt.t("Connecting to room", composer)
                    val bodyMedium = (composer.consume(TypographyKt.LocalTypography) as Typography).bodyMedium
                    TextKt.Text(connectingText, null as Modifier?, (composer.consume(local) as ColorScheme).onSurfaceVariant, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, bodyMedium, composer, 0, 0, 131066)
                    composer.end(true)
                    composer.end(false)
                }
                // Ends the centered box node.
                composer.end(true)
                // Close every group still open above the starting position
                if (marker >= 0) {
                    if (composer.inserting) {
                        val writer = composer.writer
                        while (composer.inserting) {
                            composer.end(writer.isNode(writer.parent))
                        }
                    }
                    val reader = composer.reader
                    while (true) {
                        val parent = reader.parent
                        if (parent <= marker) {
                            break
                        }
                        composer.end(reader.isNode(parent))
                    }
                } else {
                    val writerMarker = -marker
                    val writer = composer.writer
                    while (true) {
                        val parent = writer.parent
                        if (parent <= writerMarker) {
                            break
                        }
                        composer.end(writer.isNode(parent))
                    }
                }
            } else {
                val room = state.room
                // This empty group has the same key as the other empty branches, which keeps the
                // slot layout in step.
                composer.startReplaceGroup(239231035)
                composer.end(false)
                val isLobby = room.status == "lobby"
                val memberContent = Expect_jvmKt.rememberComposableLambda(-641485052, PhaseCardItemLambda(state, member, ui, model, rulesOpen, endOpen), composer)
                val weightElement3 = LayoutWeightElement(1.0f, true)
                val pagerModifier = SizeKt.fillMaxWidth(weightElement3, 1.0f)
                val currentPage2 = pager.currentPage
                // The first page holds the pager in place while locked
                val scrollEnabled = currentPage2 != 0 || !lockFirstPage
                val pageContent = Expect_jvmKt.rememberComposableLambda(-1997485112, RoomPagerPages(match, state, member, ui, model, locationGranted, backgroundGranted, permissionLauncher, permissions, roomContext, repository, isLobby, lockFirstPage, detailsOpen, preyPickerOpen, draft, recapDismissed, rulesOpen, endOpen, history, listState, placeholder, memberContent), composer)
                // With lockFirstPage set, swiping is off on page 0 and on from page 1 onward; when
                // it is unset, swiping is always on.
                PagerKt.HorizontalPager(0, 16124, null, null, null, null, null, pager, null, composer, pageContent, null, pagerModifier, scrollEnabled)
                // The ready and start dock appears only while the room is in lobby status and the
                // first page is showing.
                if (room.status == "lobby" && pager.currentPage == 0) {
                    composer.startReplaceGroup(300887059)
                    val busy = ui.busy
                    val readyModelChanged = composer.changedInstance(model)
                    var onToggleReady = composer.rememberedValue()
                    if (readyModelChanged || onToggleReady === empty) {
                        onToggleReady = model::toggleReady
                        composer.updateRememberedValue(onToggleReady)
                    }
                    val toggleReady = onToggleReady as () -> Unit
                    val startModelChanged = composer.changedInstance(model)
                    var onStartMatch = composer.rememberedValue()
                    if (startModelChanged || onStartMatch === empty) {
                        onStartMatch = model::startMatch
                        composer.updateRememberedValue(onStartMatch)
                    }
                    AppRootKt.LobbyDock(state, member, busy, toggleReady, onStartMatch as () -> Unit, null, composer, 0)
                } else {
                    composer.startReplaceGroup(239231035)
                }
                // Closes the dock group, then the 288884170 group, then the outer column node.
                composer.end(false)
                composer.end(false)
                composer.end(true)
            }
        } else {
            // Nothing needs redrawing, so the slots from the previous pass are kept as they are.
            composer.skipToGroupEnd()
        }
    }
}
