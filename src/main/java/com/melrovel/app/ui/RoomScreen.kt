/*
 * Shows one room from its first load to the end of a hunt. RoomScreen hands off to a private
 * composable that owns all of the screen's state: a per-visit view model, permission grants, the
 * socket and hunt effects, the unread counter, and the dialog flags. That state is passed to a
 * RoomScreenBody instance, which lays out the column and the pager, and the pager draws its pages
 * through RoomPagerPages. The dialog flags are MutableState<Any?> objects shared by the body, the
 * pages and the dialogs drawn after the Surface, and a flag counts as open only when it holds
 * true. The finished-hunt recap appears only for a match this screen saw live, and only until it
 * is dismissed.
 */
@file:Suppress("UNCHECKED_CAST", "FunctionName")
@file:JvmName("RoomScreen")

package com.melrovel.app.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.melrovel.app.Graph
import com.melrovel.app.data.ChatMessage
import com.melrovel.app.data.MatchDto
import com.melrovel.app.data.MelroVelRepository
import com.melrovel.app.data.MemberDto
import com.melrovel.app.data.RoomState
import com.melrovel.app.i18n.t
import com.melrovel.app.ui.theme.BoardColors
import java.util.UUID

/**
 * The room screen's facade as compiled callers name it. Its hunt-phase members (PhaseCard,
 * HuntSheet, ...) are extensions beside the hunt pieces.
 */
object RoomScreenKt

/**
 * A room, from the first load to the finished hunt: the top row (leave, share, history), the
 * lobby header, the Game and Chat tabs over a pager (lobby list or live map; chat), the lobby dock
 * and the room's dialogs. Leaving (or being let go by the room) calls [onBack].
 */
fun RoomScreen(roomId: String, onBack: () -> Unit, composer: Composer, changed: Int) {
    // Passes only the room id and the back callback on; everything else the screen needs is
    // created inside the private composable.
    composeOn(composer) { RoomScreenBody(roomId, onBack) }
}

/** Builds one [RoomViewModel] per room id. */
fun roomViewModelFactory(repository: MelroVelRepository, roomId: String): ViewModelProvider.Factory =
    object : ViewModelProvider.Factory {
        // The cast is unchecked: the factory builds a RoomViewModel whatever class is asked for,
        // so it must only be used where a RoomViewModel is requested.
        override fun <T : ViewModel> create(modelClass: Class<T>): T = RoomViewModel(repository, roomId) as T
    }

/** A dimming layer over the screen while [visible]; a set bit 0 of [default] leaves [modifier] to its default. */
fun ScreenScrim(modifier: Modifier?, visible: Boolean, composer: Composer, changed: Int, default: Int) {
    // The restart group lets Compose rerun ScreenScrim by itself; it is closed by the
    // endRestartGroup call at the end of the function.
    val scope = composer.startRestartGroup(1_512_730_291)
    // A set bit 0 in default wins over any passed modifier, and a null modifier also falls back to
    // Modifier. For example, default = 1 with a padded modifier still gives a plain Modifier.
    val m = if (default and 1 != 0) Modifier else modifier ?: Modifier
    composeOn(scope) {
        // AnimatedVisibility keeps the layer composed while it fades out, so switching visible to
        // false does not cut it off at once.
        AnimatedVisibility(visible, enter = fadeIn(), exit = fadeOut()) {
            Box(m.fillMaxSize().background(MaterialTheme.colorScheme.scrim.copy(alpha = 0.32f)).testTag("screen_scrim"))
        }
    }
    // endRestartGroup returns null when the body read no observable state; otherwise the lambda
    // registered here reruns the scrim with the same modifier, visibility and flags.
    scope.endRestartGroup()?.updateScope(RoomScreenScrimLambda(m, visible, changed, default) as (Composer, Int) -> Unit)
}

/** A side's colour: prey violet, hunters coral. */
fun teamColor(team: String): Color = if (team == "prey") Color(BoardColors.violet.toULong()) else Color(BoardColors.coral.toULong())

/**
 * Gathers every piece of state the room needs and passes it positionally to the RoomScreenBody
 * class for layout. The dialogs come after the Surface, so they draw above it.
 */
@Composable
private fun RoomScreenBody(roomId: String, onBack: () -> Unit) {
    // This one repository feeds the view model factory, the current user id, the unread count and
    // the logout on forced sign-in.
    val repository = Graph.container.repository
    // One view model per visit of the room: it outlives a configuration change, and a later visit
    // (after leaving, or signing in again) starts from a fresh one.
    val visit = rememberSaveable(roomId) { UUID.randomUUID().toString() }
    // The key joins the room id and the visit id, so two rooms or two visits never share a model.
    // The factory only runs when no model exists yet under that key.
    val model: RoomViewModel = viewModel(key = "room:$roomId:$visit", factory = roomViewModelFactory(repository, roomId))
    val ui = model.ui
    val state = ui.state
    val myId = repository.myUserId()
    // me is null while the state has not loaded or when the current user is not among the members.
    // In that case the page lock, the team sheet and the map page all stay off.
    val me = state?.members?.firstOrNull { it.userId == myId }
    val match = state?.match
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Two pages: 0 is the lobby list or the live map, and 1 is the chat.
    val pagerState = rememberPagerState { 2 }
    // Each flag is compared with == true, so null, false or any other value reads as closed.
    val historyOpen = remember { mutableStateOf<Any?>(false) }
    val rulesOpen = remember { mutableStateOf<Any?>(false) }
    val endOpen = remember { mutableStateOf<Any?>(false) }
    val leaveOpen = remember { mutableStateOf<Any?>(false) }
    val detailsOpen = remember { mutableStateOf<Any?>(false) }
    val preyPickerOpen = remember { mutableStateOf<Any?>(false) }
    // The draft is stored as Any? but ChatPanel casts it to String, so only strings may be written
    // to it.
    val draft = remember { mutableStateOf<Any?>("") }
    // Holds the id of the match whose recap was closed; null means no recap has been dismissed.
    val recapDismissed = remember { mutableStateOf<Any?>(null) }
    // Starting at -1 makes every message with id 0 or more from another user count as unread until
    // the chat page is seen.
    val lastReadId = remember { mutableLongStateOf(-1L) }
    // The lobby list's scroll state is remembered here, above the pager, so its position does not
    // depend on the page's own composition.
    val listState = rememberLazyListState()

    // POST_NOTIFICATIONS is a runtime permission only from API 33, so it is requested only there.
    val permissions = remember {
        if (Build.VERSION.SDK_INT >= 33) {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        } else {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        }
    }
    // Answers to the permission request recompose the screen, which reads the grants again.
    val permissionAnswers = remember { mutableStateOf(0) }
    // The callback ignores the grant map; it only bumps the counter, and the grants are read again
    // from the context.
    val launcher = rememberLauncherForActivityResult(remember { ActivityResultContracts.RequestMultiplePermissions() }) {
        permissionAnswers.value++
    }
    // The comparison is always true because the counter starts at 0 and only grows. It is there so
    // this line reads the state and reruns after each answer. Either fine or coarse location
    // counts as granted.
    val hasLocation = permissionAnswers.value >= 0 && locationGranted(context)
    // Background location is read here but is not part of the requested permissions.
    val backgroundGranted = granted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)

    // Live connection and polling while the room is open; stopped when the screen goes.
    LaunchedEffect(model) { StartSocketJob(model).run() }
    DisposableEffect(model) { SocketEventLambda(model, 0).invoke(this) as DisposableEffectResult }
    // The keys make each effect run again only when its flag changes, so onBack and logout fire
    // once each time the flag turns true.
    LaunchedEffect(ui.left) { if (ui.left) onBack() }
    LaunchedEffect(ui.forceLogin) { if (ui.forceLogin) repository.logout() }

    // Unread chat: messages of others newer than the last one seen on the chat page.
    val unread = remember(model) {
        // derivedStateOf recounts only when the messages or lastReadId change. For example, with
        // lastReadId 10 and messages 9, 11 and 12, where 12 is my own, the unread count is 1.
        derivedStateOf { model.chat.messages.count { it.id > lastReadId.longValue && it.userId != repository.myUserId() } }
    }
    // Runs again whenever the page, the unread count or the number of messages changes.
    LaunchedEffect(pagerState.currentPage, unread.value, model.chat.messages.size) {
        syncLastReadId(pagerState, model, unread, lastReadId)
    }

    // Live tracking of a prey and the match-event notifications.
    HuntEffects(model, ui)

    // isLobby is false while the state is null. The page lock needs a non-lobby room, a match in
    // LIVE_MATCH_PHASES and a known member.
    val isLobby = state?.room?.status == "lobby"
    // While a match is live, page 0 is the map; swiping is kept for the map's own gestures there.
    val lockFirstPage = !isLobby && match != null && me != null && match.phase in LIVE_MATCH_PHASES

    // Fills the screen below the status bar, and the test tag marks the whole room screen.
    Surface(Modifier.fillMaxSize().statusBarsPadding().testTag("room_screen"), color = MaterialTheme.colorScheme.background) {
        // The arguments are positional and must follow the constructor's order exactly. The labels
        // are localized here because t is composable and the class receives plain strings.
        val content = RoomScreenBody(
            state, context, t("Room code"), t("Room code copied"), pagerState, ui, lockFirstPage, me, model,
            { leaveOpen.value = true }, repository, t("Join my MelroVel room"), t("code"), t("Share room"),
            historyOpen, scope, lastReadId, rulesOpen, endOpen, match, hasLocation, backgroundGranted,
            launcher, permissions, detailsOpen, preyPickerOpen, draft, recapDismissed, listState, t("Message"),
        )
        // The Box layers the connection label over the column content.
        Box(Modifier.fillMaxSize()) {
            // Descendants read the unread count through LocalUnreadChat instead of receiving it as
            // a parameter.
            CompositionLocalProvider(LocalUnreadChat provides unread.value) {
                (content as (Composer, Int) -> Unit).invoke(currentComposer, 1)
            }
            ConnectionStatus(ui, Modifier.align(Alignment.TopCenter).padding(top = 14.dp))
        }
    }

    // Dismissing either confirm dialog only clears its flag; the button lambda receives the same
    // flag so it can close the dialog as well.
    if (leaveOpen.value == true) {
        RoomConfirmDialog(t("Leave the room?"), t("You will leave the room and lose your spot in the lobby."), { leaveOpen.value = false },
            ConfirmButtonsLambda(model, leaveOpen, 0))
    }
    if (endOpen.value == true) {
        RoomConfirmDialog(t("End the hunt?"), t("This ends the hunt for everyone and returns the room to the lobby."), { endOpen.value = false },
            ConfirmButtonsLambda(model, endOpen, 1))
    }
    // History shows as loading until the model reports it has loaded.
    if (historyOpen.value == true) {
        HistoryDialog(ui.history, !ui.historyLoaded, ui.historyError) { historyOpen.value = false }
    }
    // Room settings need the loaded state, so a set flag shows nothing while the state is null.
    if (rulesOpen.value == true && state != null) {
        RoomSettingsDialog(state, { settings: com.melrovel.app.data.SettingsDto -> model.updateSettings(settings) },
            { rulesOpen.value = false }, currentComposer, 0)
    }
    HuntTagDialogs(model, ui)
    // The recap is for a hunt that ended while the room was open, not for one found finished.
    val watchedMatch = remember { mutableStateOf<String?>(null) }
    // Keyed on the match id and phase, it records each match seen in a live phase. A room opened
    // on a match that is already finished never sets watchedMatch, so no recap appears for it.
    LaunchedEffect(match?.id, match?.phase) {
        if (match != null && match.phase in LIVE_MATCH_PHASES) watchedMatch.value = match.id
    }
    val recap = model.finishedSnapshot
    // The recap shows only for the watched match and only until its id is stored as dismissed. A
    // new match id brings the recap back.
    if (recap != null && recap.matchId == watchedMatch.value && recapDismissed.value != recap.matchId) {
        // The action is built from the model and the resetMatch name, and it is called only from
        // the recap's play-again path.
        val playAgain = ModelAction(0, model, RoomViewModel::class.java, "resetMatch", "resetMatch()V", 0, 18)
        // takeIf yields null for anyone who is not an admin, and a null callback hides the Play
        // again button. Each path marks the recap dismissed first.
        FinishedRecap(recap, { recapDismissed.value = recap.matchId }, { recapDismissed.value = recap.matchId; playAgain.invoke(); Unit }.takeIf { me?.isAdmin == true }) {
            // History is opened and loaded after the recap is marked dismissed, so the history
            // dialog replaces the recap.
            recapDismissed.value = recap.matchId
            historyOpen.value = true
            model.loadHistory()
        }
    }
}

/**
 * How the room is kept up to date: Live over the socket, Reconnecting after the socket dropped,
 * Polling while the room is shown from periodic refreshes only, Connecting before the first load.
 */
@Composable
private fun ConnectionStatus(ui: RoomUi, modifier: Modifier) {
    // Remembers whether the socket was ever live while this label was composed; nothing resets it
    // back to false.
    val wasConnected = remember { mutableStateOf(false) }
    // This write happens during composition and only ever sets the flag to true.
    if (ui.connected) wasConnected.value = true
    // Order matters here: a live socket wins, then a missing state. So a state that is null after
    // a drop shows Connecting, not Reconnecting.
    val (label, color) = when {
        ui.connected -> t("Live") to MaterialTheme.colorScheme.primary
        ui.state == null -> t("Connecting") to MaterialTheme.colorScheme.onSurfaceVariant
        wasConnected.value -> t("Reconnecting") to MaterialTheme.colorScheme.tertiary
        else -> t("Polling") to MaterialTheme.colorScheme.onSurfaceVariant
    }
    Text(label, modifier = modifier.testTag("connection_status"), style = MaterialTheme.typography.labelSmall, color = color)
}

private fun granted(context: Context, permission: String): Boolean =
    ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

/**
 * Either precise or approximate location is enough for the screen to treat location as granted.
 */
private fun locationGranted(context: Context): Boolean =
    granted(context, Manifest.permission.ACCESS_FINE_LOCATION) || granted(context, Manifest.permission.ACCESS_COARSE_LOCATION)

/** A small dialog: title, text and the compiled button column ([buttons] takes a ColumnScope). */
@Composable
private fun RoomConfirmDialog(title: String, text: String, onDismiss: () -> Unit, buttons: Function3<*, *, *, *>) {
    // A back press or a tap outside the dialog calls onDismiss; the dialog does not close by
    // itself.
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(4.dp), color = MaterialTheme.colorScheme.surface) {
            Column(Modifier.padding(20.dp).testTag("room_dialog")) {
                Text(title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(8.dp))
                Text(text, style = MaterialTheme.typography.bodyMedium)
                Spacer(Modifier.height(16.dp))
                (buttons as Function3<Any?, Any?, Any?, Any?>).invoke(this, currentComposer, 1)
            }
        }
    }
}

/** The finished-hunt recap: the result, the prey tally, the duration and who was tagged. */
@Composable
private fun FinishedRecap(snapshot: FinishedMatchSnapshot, onClose: () -> Unit, onPlayAgain: (() -> Unit)?, onHistory: () -> Unit) {
    // When preyTotal is 0, the alive count and score are hidden. Duration needs a positive start
    // and an end after it, read as milliseconds. For example, a start of 1,000,000 and an end of
    // 1,630,000 give 630 s.
    val view = FinishedResultView(
        shownPreyAlive = if (snapshot.preyTotal > 0) snapshot.preyAlive else null,
        scoreVisible = snapshot.phase == "finished" && snapshot.preyTotal > 0,
        preyAllTaggedByRule = snapshot.preyTotal > 0 && snapshot.preyAlive == 0,
        durationSeconds = if (snapshot.startedAt > 0 && snapshot.endedAt > snapshot.startedAt) (snapshot.endedAt - snapshot.startedAt) / 1000 else null,
    )
    Dialog(onDismissRequest = onClose) {
        Surface(shape = RoundedCornerShape(4.dp), color = MaterialTheme.colorScheme.surface) {
            Column(Modifier.padding(20.dp).testTag("hunt_result"), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(t("Hunt result"), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                // A cancelled hunt wins over any winner value; an unknown winner falls through to
                // Hunt over.
                val headline = when {
                    snapshot.phase == "cancelled" -> t("Hunt cancelled")
                    snapshot.winner == "hunters" -> t("Hunters win!")
                    snapshot.winner == "prey" -> t("Prey win!")
                    else -> t("Hunt over")
                }
                Text(
                    headline,
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                    color = snapshot.winner?.let { teamColor(it) } ?: MaterialTheme.colorScheme.onSurface,
                )
                // The tally appears only for a finished hunt that had prey, shown as alive/total,
                // for example 2/5.
                if (view.scoreVisible && view.shownPreyAlive != null) {
                    Text(t("Prey remaining") + ": " + view.shownPreyAlive + "/" + snapshot.preyTotal, style = MaterialTheme.typography.bodyMedium)
                }
                // Minutes use integer division, so 630 seconds shows as 10 min and anything under
                // 60 seconds shows as 0 min.
                view.durationSeconds?.let { seconds ->
                    Text(t("Duration") + ": " + (seconds / 60) + " " + t("min"), style = MaterialTheme.typography.bodyMedium)
                }
                snapshot.members?.let { members ->
                    for (member in members.sortedWith(compareBy({ it.team }, { it.username }))) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(member.username, modifier = Modifier.weight(1f), color = teamColor(member.team))
                            if (member.eliminated) Text(t("TAGGED"), style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold)
                        }
                    }
                }
                Spacer(Modifier.height(4.dp))
                // Play again appears only when the caller passed a callback.
                onPlayAgain?.let { Button(onClick = it, modifier = Modifier.fillMaxWidth().testTag("recap_play_again")) { Text(t("Play again")) } }
                OutlinedButton(onClick = onHistory, modifier = Modifier.fillMaxWidth().testTag("recap_history")) { Text(t("View hunt history")) }
                Button(onClick = onClose, modifier = Modifier.fillMaxWidth().testTag("recap_close")) { Text(t("Back to lobby")) }
            }
        }
    }
}

/**
 * The pager's pages. Page 0 is the lobby list (phase card, team sheet, roster) or, while a match
 * is live, the tactical map page; page 1 is the chat.
 */
class RoomPagerPages(
    private val match: MatchDto?,
    private val state: RoomState,
    private val member: MemberDto?,
    private val ui: RoomUi,
    private val model: RoomViewModel,
    private val locationGranted: Boolean,
    private val backgroundGranted: Boolean,
    private val permissionLauncher: androidx.activity.compose.ManagedActivityResultLauncher<*, *>,
    private val permissions: Array<String>,
    private val context: Context,
    private val repository: MelroVelRepository,
    private val isLobby: Boolean,
    private val lockFirstPage: Boolean,
    private val detailsOpen: MutableState<Any?>,
    private val preyPickerOpen: MutableState<Any?>,
    private val draft: MutableState<Any?>,
    private val recapDismissed: MutableState<Any?>,
    private val rulesOpen: MutableState<Any?>,
    private val endOpen: MutableState<Any?>,
    private val historyOpen: MutableState<Any?>,
    private val listState: LazyListState,
    private val placeholder: String,
    private val phaseCard: Any?,
) : Function4<Any?, Any?, Any?, Any?, Any?> {
    /**
     * The page index arrives as Any? and is compared with the boxed Int 1. Page 0 shows the map
     * only when the lock is on and both the match and the member are present; otherwise it shows
     * the lobby list.
     */
    override fun invoke(pagerScope: Any?, page: Any?, composer: Any?, changed: Any?): Any? {
        composeOn(composer as Composer) {
            if (page == 1) {
                ChatPanel(model, repository.myUserId(), draft, placeholder)
            } else if (lockFirstPage && match != null && member != null) {
                // The member's team string decides the role. A team that is neither hunters nor
                // prey sets both flags to false.
                val hunter = member.team == "hunters"
                val runner = member.team == "prey"
                // The cast lets the launcher take the permission array from the room screen.
                val launcher = permissionLauncher as androidx.activity.compose.ManagedActivityResultLauncher<Array<String>, *>
                // A member can act only when the model is idle and the member is not eliminated.
                // The permission prompt is offered while location is missing.
                TacticalHuntPage(
                    state, match, member, ui, model,
                    hunter, runner, !ui.busy && !member.eliminated, member.isAdmin, !locationGranted,
                    { preyPickerOpen.value = true },
                    { model.act { it.pauseMatch() } },
                    { model.act { it.resumeMatch() } },
                    { endOpen.value = true },
                    { launcher.launch(permissions) },
                    { model.reviewPendingTag() },
                    { model.reviewPendingDispute() },
                    currentComposer, 0,
                )
                // Keyed on the flag object, so one view wraps that flag for as long as it lives,
                // and the sheet reads and writes the dialog flag through it.
                val picker = remember(preyPickerOpen) { BooleanStateView(preyPickerOpen) }
                PreyPickerSheet(model, state, picker)
            } else {
                LobbyList(state, member, ui, model, listState, phaseCard)
            }
        }
        return Unit
    }
}

/** A Boolean view of a dialog flag kept as MutableState<Any?>. */
private class BooleanStateView(private val state: MutableState<Any?>) : MutableState<Boolean> {
    /**
     * Any stored value other than true reads as false, and writes store a Boolean.
     */
    override var value: Boolean
        get() = state.value == true
        set(value) { state.value = value }
    /**
     * These let the view be destructured as (value, setter) like any other MutableState.
     */
    override fun component1(): Boolean = value
    override fun component2(): (Boolean) -> Unit = { value = it }
}

/** The lobby page: phase card, the team sheet (in the lobby) and the roster. */
@Composable
private fun LobbyList(state: RoomState, me: MemberDto?, ui: RoomUi, model: RoomViewModel, listState: LazyListState, phaseCard: Any?) {
    // The room status decides whether the team sheet is shown and how the roster is drawn.
    val inLobby = state.room.status == "lobby"
    LazyColumn(
        Modifier.fillMaxSize().testTag("lobby_list"),
        state = listState,
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // phaseCard must be a composable lambda taking a composer and flags, or the cast fails.
        item { (phaseCard as (Composer, Int) -> Unit).invoke(currentComposer, 1) }
        if (inLobby && me != null) {
            // The team sheet appears only in the lobby and only for a member of this room.
            item { (TeamSheetOrStorageLambda(state, me, ui, model, 0) as Function3<Any?, Any?, Any?, Any?>).invoke(this, currentComposer, 1) }
        }
        item { (RosterContent(state, inLobby, 0) as Function3<Any?, Any?, Any?, Any?>).invoke(this, currentComposer, 1) }
    }
}

/** Room chat: older pages on request, the messages, and the compose row. */
@Composable
private fun ChatPanel(model: RoomViewModel, myId: String?, draft: MutableState<Any?>, placeholder: String) {
    // The chat list keeps its own scroll state, separate from the lobby list.
    val chat = model.chat
    val listState = rememberLazyListState()
    val newestId = chat.messages.lastOrNull()?.id
    // Keyed on the newest id, so loading older pages, which leaves the newest message unchanged,
    // does not scroll the list.
    LaunchedEffect(newestId) {
        // The header item sits at index 0, so index size is the last message. For example, 5
        // messages fill items 1 to 5.
        if (chat.messages.isNotEmpty()) listState.animateScrollToItem(chat.messages.size)
    }
    Column(Modifier.fillMaxSize().testTag("chat_panel")) {
        LazyColumn(
            Modifier.weight(1f).fillMaxWidth().testTag("chat_list"),
            state = listState,
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            item {
                // The first true case wins: loading, then more to load, then an empty chat, then
                // the end of history.
                when {
                    chat.loadingOlder -> Text(t("Loading older messages"), style = MaterialTheme.typography.bodySmall)
                    chat.hasMore -> TextButton(onClick = model::loadOlderChat, modifier = Modifier.testTag("chat_older")) {
                        Text(t("Load older messages"))
                    }
                    chat.messages.isEmpty() -> Text(
                        t("No messages yet. Say hello."),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    else -> Text(t("No older messages"), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            // A null user id never counts as mine, even when myId is also null.
            itemsIndexed(chat.messages) { _, message -> ChatLine(message, message.userId != null && message.userId == myId) }
        }
        chat.error?.let {
            Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(horizontal = 12.dp))
        }
        Row(
            Modifier.fillMaxWidth().imePadding().navigationBarsPadding().padding(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The draft must hold a String here, or the cast fails.
            val text = draft.value as String
            OutlinedTextField(
                value = text,
                onValueChange = { draft.value = it },
                placeholder = { Text(placeholder) },
                maxLines = 4,
                modifier = Modifier.weight(1f).testTag("chat_input"),
            )
            // The draft is cleared right after sending. The button is disabled for blank text and
            // while a send is in progress.
            TextButton(
                onClick = {
                    model.sendChat(text)
                    draft.value = ""
                },
                enabled = text.isNotBlank() && !chat.sending,
                modifier = Modifier.testTag("chat_send"),
            ) { Text(t("Send message")) }
        }
    }
}

@Composable
private fun ChatLine(message: ChatMessage, mine: Boolean) {
    // Messages that are not of kind chat are shown as an italic full-width line with no sender
    // name.
    if (message.kind != "chat") {
        Text(
            message.body,
            modifier = Modifier.fillMaxWidth(),
            style = MaterialTheme.typography.bodySmall,
            fontStyle = FontStyle.Italic,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        return
    }
    // My messages align to the end with the primary container colour; others align to the start.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start) {
        Surface(
            shape = RoundedCornerShape(4.dp),
            color = if (mine) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
            modifier = Modifier.widthIn(max = 300.dp),
        ) {
            Column(Modifier.padding(horizontal = 10.dp, vertical = 6.dp)) {
                // The sender's name is shown only on other users' messages.
                if (!mine) Text(message.username, style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold)
                Text(message.body, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}
