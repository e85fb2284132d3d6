package com.melrovel.app.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melrovel.app.Graph
import com.melrovel.app.data.ApiException
import com.melrovel.app.data.ChatMessage
import com.melrovel.app.data.MelroVelRepository
import com.melrovel.app.data.RoomSocket
import com.melrovel.app.data.RoomState
import com.melrovel.app.data.TagDto
import com.melrovel.app.data.MemberDto
import com.melrovel.app.data.SettingsDto
import com.melrovel.app.i18n.translate
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RoomViewModel(
    val repo: MelroVelRepository,
    val roomId: String,
) : ViewModel() {

    var ui: RoomUi by mutableStateOf(
        RoomUi(
            null, null, emptyMap(), false, null, null, null, null, null,
            emptyList(), false, null, false, true, false, null, false,
        )
    )

    var chat: ChatUi by mutableStateOf(ChatUi(emptyList(), false, null, false, false))

    var finishedSnapshot: FinishedMatchSnapshot? by mutableStateOf<FinishedMatchSnapshot?>(null)
        private set

    fun msg(key: String): String = translate(key, repo.language.value)

    val socket = RoomSocket(Graph.container.httpClient, viewModelScope) { SocketEventLambda(this, 1).invoke(it) }
    private var refreshJob: Job? = null
    var pollJob: Job? = null
    var refreshQueued = false
    var refreshRunning = false
    var started = false
    /** The last state seen while a match was live; used to build the finished-match recap. */
    private var lastLiveState: RoomState? = null

    init {
        // Not silent, so an error on the first load is shown to the user.
        refresh(false)
    }

    override fun onCleared() { stop(); socket.close() }

    /** Only writes the state when the new value actually differs. */
    private inline fun updateUi(transform: (RoomUi) -> RoomUi) {
        val next = transform(ui)
        if (next != ui) ui = next
    }

    fun refresh(quiet: Boolean = false) { scheduleRefresh(delayMillis = 0, silent = quiet) }

    suspend fun refreshOnce(silent: Boolean) {
        try {
            coroutineScope {
                refreshOnceBody(silent)
                // loading and error are cleared only here, after a successful fetch; socket pushes
                // leave them as they are.
                updateUi { it.copy(loading = false, error = null) }
            }
        } catch (error: ApiException) {
            if (!silent) {
                updateUi { it.copy(loading = false, error = error.message) }
            }
            // A 401 requests a login even on a silent refresh.
            if (error.status == 401) updateUi { it.copy(forceLogin = true) }
        }
    }

    fun scheduleRefresh(delayMillis: Long, silent: Boolean) {
        // Only the most recent request runs; a delayed refresh that has not fired yet is replaced.
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            if (delayMillis > 0) delay(delayMillis)
            refreshOnce(silent = silent)
        }
    }

    /** Installs a room snapshot and replays the pending tag / dispute that concerns this user. */
    fun replayPendingTags(ui: RoomUi, state: RoomState): RoomUi {
        val me = state.members.firstOrNull { it.userId == repo.myUserId() }
        val myPendingTag = state.pendingTags.firstOrNull { it.preyId == me?.userId }
        // A disputed request is not a prey task, and a dismissed one stays dismissed.
        val pendingTag = when {
            // With no request for this user in the new state, the tag on screen was settled.
            myPendingTag == null -> null
            !myPendingTag.disputed && myPendingTag.id != ui.dismissedTagId -> myPendingTag.toTag()
            else -> null
        }
        val disputedTag = state.pendingTags.firstOrNull { it.disputed }
        var pendingDispute: TagDto? = null
        // Only admins see disputes; for anyone else pendingDispute is always null.
        if (me != null && me.isAdmin) {
            if (disputedTag != null && disputedTag.id != ui.dismissedDisputeId) {
                pendingDispute = disputedTag.toTag()
            } else {
                // Keep the dispute on screen while its request is still pending.
                val current = ui.pendingDispute
                if (current != null && state.pendingTags.any { it.id == current.id }) {
                    pendingDispute = current
                }
            }
        }
        return ui.copy(state = state, pendingTag = pendingTag, pendingDispute = pendingDispute)
    }

    fun act(function: suspend (RoomViewModel) -> Unit) {
        // Calls made while another action is running are ignored, and busy is reset in finally
        // whether the action succeeds or fails.
        if (ui.busy) return
        updateUi { it.copy(busy = true, error = null) }
        viewModelScope.launch {
            try {
                function(this@RoomViewModel)
            } catch (error: ApiException) {
                updateUi { it.copy(error = error.message) }
            } finally {
                updateUi { it.copy(busy = false) }
            }
        }
    }

    fun loadHistory() {
        updateUi { it.copy(historyLoaded = false, historyError = null) }
        viewModelScope.launch { LoadHistoryJob(this@RoomViewModel).run() }
    }

    fun resolveDisputed(decision: String) {
        val dispute = ui.pendingDispute ?: return
        // The dispute is cleared before the call, and dismissedDisputeId is reset so the same
        // dispute can show again if it is still pending afterwards.
        updateUi { it.copy(pendingDispute = null, dismissedDisputeId = null, busy = true) }
        viewModelScope.launch {
            try {
                repo.resolveTag(dispute.id, decision)
            } catch (error: ApiException) {
                updateUi { it.copy(error = error.message) }
            } finally {
                updateUi { it.copy(busy = false) }
            }
        }
    }

    fun reviewPendingDispute() {
        val disputed = ui.state?.pendingTags?.firstOrNull { it.disputed } ?: return
        // Resetting dismissedDisputeId lets later states keep showing this dispute.
        updateUi { it.copy(pendingDispute = disputed.toTag(), dismissedDisputeId = null) }
    }

    fun reviewPendingTag() {
        val me = ui.state?.members?.firstOrNull { it.userId == repo.myUserId() }
        val tag = ui.state?.pendingTags
            ?.firstOrNull { it.preyId == me?.userId && !it.disputed } ?: return
        // Resetting dismissedTagId lets later states replay this tag again.
        updateUi { it.copy(pendingTag = tag.toTag(), dismissedTagId = null) }
    }

    fun startMatch() {
        if (ui.busy) return
        updateUi { it.copy(busy = true, error = null) }
        viewModelScope.launch {
            try {
                StartMatchJob(this@RoomViewModel).run()
            } catch (error: ApiException) {
                updateUi { it.copy(error = error.message) }
            } finally {
                updateUi { it.copy(busy = false) }
            }
        }
    }

    fun stop() {
        started = false
        pollJob?.cancel()
        pollJob = null
        refreshJob?.cancel()
        refreshJob = null
        socket.stop()
    }

    fun trackStateForSnapshot(data: RoomState) {
        val match = data.match ?: return
        if (match.phase in LIVE_MATCH_PHASES) {
            lastLiveState = data
        } else if ((match.phase == "finished" || match.phase == "cancelled") && finishedSnapshot?.matchId != match.id) {
            // Built and recorded once per match: later states of the finished match change nothing.
            // Only the live state of this same match can supply the members.
            val known = lastLiveState?.takeIf { it.match?.id == match.id }
            // Prefer whichever state already shows eliminations.
            val members = when {
                data.members.any { it.eliminated } -> data.members
                known != null && known.members.any { it.eliminated } -> known.members
                else -> null
            }
            // With preyTotal 5 and preyAlive 2 this gives 3; it is null when preyTotal is 0, which
            // skips the tally check below.
            val eliminated = if (match.preyTotal > 0) (match.preyTotal - match.preyAlive).coerceAtLeast(0) else null
            // Drop the members when their prey tally disagrees with the match counters.
            val snapshotMembers = if (
                members != null && eliminated != null &&
                members.count { it.team == "prey" && it.eliminated } != eliminated
            ) null else members
            finishedSnapshot = FinishedMatchSnapshot(
                matchId = match.id,
                phase = match.phase,
                winner = match.winner,
                startedAt = match.startedAt,
                endsAt = match.endsAt,
                endedAt = match.endedAt ?: 0L,
                preyAlive = match.preyAlive,
                preyTotal = match.preyTotal,
                zoneRadiusM = match.zone?.radiusM,
                members = snapshotMembers?.map { FinishedMemberSnapshot(it.userId, it.username, it.team, it.eliminated, it.isAdmin) },
                capturedAt = System.currentTimeMillis(),
            )
            // Cleared once the recap is built; the next match keeps its own live state.
            lastLiveState = null
            // Failures to record are ignored; the recap snapshot is already set either way.
            viewModelScope.launch {
                try {
                    repo.recordFinishedMatch(roomId, match)
                } catch (_: ApiException) {
                }
            }
        }
    }

    /** The RoomUi form of [replayPendingTags] that the refresh body chains onto a copy. */
    @JvmName("replayPendingTagsOnCopy")
    fun RoomUi.replayPendingTags(state: RoomState): RoomUi = replayPendingTags(this, state)

    /** Dismisses the notice banner. */
    fun clearNotice() = updateUi { it.copy(notice = null) }

    /** Flips this player's ready flag in the lobby. */
    fun toggleReady() {
        val me = ui.state?.members?.firstOrNull { it.userId == repo.myUserId() } ?: return
        act { val state = repo.setReady(roomId, !me.ready); updateUi { replayPendingTags(it, state) } }
    }

    /** Picks a side in the lobby ("prey" or "hunters"). */
    fun setTeam(team: String) {
        ModelInputAction(1, this, RoomViewModel::class.java, "setTeam", "setTeam(Ljava/lang/String;)V", 0, 10).invoke(team)
    }

    /** Sends a chat message to the room. */
    fun sendChat(text: String) {
        ModelInputAction(1, this, RoomViewModel::class.java, "sendChat", "sendChat(Ljava/lang/String;)V", 0, 0).invoke(text)
    }

    /** Loads the page of chat messages before the oldest one shown. */
    fun loadOlderChat() {
        ModelAction(0, this, RoomViewModel::class.java, "loadOlderChat", "loadOlderChat()V", 0, 16).invoke()
    }

    /** Saves the huntmaster's room settings (PATCH /api/rooms/{id}/settings). */
    fun updateSettings(settings: SettingsDto) {
        act { val state = repo.updateSettings(roomId, settings); updateUi { replayPendingTags(it, state) } }
    }

    /** Shows or hides the prey trails on the map. */
    fun toggleTrails() {
        ModelAction(0, this, RoomViewModel::class.java, "toggleTrails", "toggleTrails()V", 0, 0).invoke()
    }

    /** Loads the trail of each prey member of the match and shows them. */
    suspend fun loadTrails(prey: List<MemberDto>, matchId: String) {
        try {
            val trails = prey.associate { it.userId to repo.trail(matchId, it.userId).points }
            updateUi { it.copy(trailsVisible = true, trails = trails) }
        } catch (error: ApiException) {
            updateUi { it.copy(error = error.message) }
        }
    }

    /** A hunter claims to have tagged this prey. */
    fun requestTag(preyId: String) {
        viewModelScope.launch { RequestTagJob(this@RoomViewModel, preyId).run() }
    }

    companion object {
        /** Merges newly loaded messages into the chat by id, keeping the newest 500. */
        @JvmStatic
        fun mergeNewest(ui: ChatUi, incoming: List<ChatMessage>, hasMore: Boolean): ChatUi {
            // An empty chat takes the incoming page as given, without the id filter, sort or 500
            // cap applied below.
            if (ui.messages.isEmpty()) return ui.copy(messages = incoming, hasMore = hasMore)
            val byId = LinkedHashMap<Long, ChatMessage>(ui.messages.size + incoming.size)
            for (message in ui.messages) {
                // Messages with an id of zero or less are dropped, because they cannot be keyed.
                if (message.id > 0L) byId[message.id] = message
            }
            for (message in incoming) {
                // Incoming messages overwrite stored ones with the same id, so an edited copy
                // replaces the old one.
                if (message.id > 0L) byId[message.id] = message
            }
            return ui.copy(
                messages = byId.values
                    .sortedWith(compareBy({ it.createdAt }, { it.id }))
                    .takeLast(500)
            )
        }
    }
}
