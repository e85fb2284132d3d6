/*
 * Collects the hunt pieces the room screen uses. Extension functions on RoomScreenKt pass their
 * arguments straight to the package functions of the same name, and two RoomViewModel extensions
 * build a ModelAction for a tag response and run it. notify posts one match-event notification.
 * HuntEffects keeps a resumed flag and a location-permission flag, and feeds both into the
 * tracking coroutine and the three notification helpers; those effects restart as their keys
 * change. HuntTagDialogs draws at most one dialog at a time, and a pending tag claim takes
 * precedence over a pending dispute.
 */
@file:Suppress("UNCHECKED_CAST")

package com.melrovel.app.ui

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.melrovel.app.data.MatchDto
import com.melrovel.app.data.MemberDto
import com.melrovel.app.data.RoomState
import com.melrovel.app.i18n.t
import kotlin.jvm.internal.FunctionReferenceImpl

// Tags (claim, confirm / dispute, resolve), the match-event notifications, live tracking wiring
// and the names under which the hunt pieces are reached.

/** The hunt sheet's expanded details are [HuntDetailsLambda]. */
typealias HuntSheetExpandedContent = HuntDetailsLambda

/** Bound reference to `RoomViewModel.resumeMatch` (classId 1): resumes a paused hunt. */
class ResumeMatchReference(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String,
    signature: String,
    flags: Int,
    private val classId: Byte,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), () -> Any? {
    /**
     * The receiver is cast to RoomViewModel, so this reference must be built with a RoomViewModel
     * receiver or the cast throws ClassCastException. The call goes through act, and invoke always
     * returns Unit whatever act produces.
     */
    override fun invoke(): Any? {
        val model = receiver as RoomViewModel
        model.act { it.resumeMatch() }
        return Unit
    }
}

/** Confirms the tag claim on this user (ModelAction id 21). */
fun RoomViewModel.confirmIncomingTag() {
    // Builds a ModelAction bound to this view model and runs it at once; "()V" is the JVM
    // descriptor of a method with no arguments that returns void.
    ModelAction(0, this, RoomViewModel::class.java, "confirmIncomingTag", "confirmIncomingTag()V", 0, 21).invoke()
}

/** Disputes the tag claim on this user; the huntmaster decides (ModelAction id 22). */
fun RoomViewModel.disputeIncomingTag() {
    ModelAction(0, this, RoomViewModel::class.java, "disputeIncomingTag", "disputeIncomingTag()V", 0, 22).invoke()
}

// ---------------------------------------------------------------------------------------------
// RoomScreenKt: the hunt members of the room screen's facade

fun RoomScreenKt.PhaseCard(
    state: RoomState, isAdmin: Boolean, busy: Boolean, onStart: Function0<*>, onRules: Function0<*>,
    onPause: Function0<*>, onResume: Function0<*>, onEnd: Function0<*>, composer: Composer, changed: Int,
) = com.melrovel.app.ui.PhaseCard(state, isAdmin, busy, onStart, onRules, onPause, onResume, onEnd, composer, changed)

/**
 * Like each wrapper in this group, this passes every argument, including composer and changed, in
 * the same order to the package-level function, so both parameter lists must stay aligned.
 */
fun RoomScreenKt.HuntSheet(
    roomState: RoomState, match: MatchDto, member: MemberDto, ui: RoomUi, viewModel: RoomViewModel,
    isHunter: Boolean, isRunner: Boolean, actionsEnabled: Boolean, isHuntmaster: Boolean, locationOff: Boolean,
    staleReports: Boolean, offset: Long, onTagPrey: Function0<*>, onPause: Function0<*>,
    onResume: Function0<*>, onEnd: Function0<*>, onReviewTag: Function0<*>,
    onReviewDispute: Function0<*>, onEnableLocation: Function0<*>, composer: Composer, changed: Int,
) = com.melrovel.app.ui.HuntSheet(roomState, match, member, ui, viewModel, isHunter, isRunner, actionsEnabled,
    isHuntmaster, locationOff, staleReports, offset, onTagPrey, onPause, onResume,
    onEnd, onReviewTag, onReviewDispute, onEnableLocation, composer, changed)

fun RoomScreenKt.HuntStatusLines(
    match: MatchDto, member: MemberDto, offset: Long, isHunter: Boolean, isRunner: Boolean,
    isHuntmaster: Boolean, locationOff: Boolean, staleReports: Boolean, modifier: Modifier,
    composer: Composer, changed: Int,
) = com.melrovel.app.ui.HuntStatusLines(match, member, offset, isHunter, isRunner, isHuntmaster, locationOff,
    staleReports, modifier, composer, changed)

fun RoomScreenKt.HuntActionBar(
    phase: String, member: MemberDto, ui: RoomUi, isHunter: Boolean, isRunner: Boolean, actionsEnabled: Boolean,
    isHuntmaster: Boolean, onTagPrey: Function0<*>, onToggleTrails: Function0<*>, onPause: Function0<*>,
    onResume: Function0<*>, onEnd: Function0<*>, composer: Composer, changed: Int,
) = com.melrovel.app.ui.HuntActionBar(phase, member, ui, isHunter, isRunner, actionsEnabled, isHuntmaster, onTagPrey,
    onToggleTrails, onPause, onResume, onEnd, composer, changed)

fun RoomScreenKt.HuntDetails(
    state: RoomState, match: MatchDto, member: MemberDto, ui: RoomUi, model: RoomViewModel, onReviewTag: Function0<*>,
    onReviewDispute: Function0<*>, onEnableLocation: Function0<*>, composer: Composer, changed: Int,
) = com.melrovel.app.ui.HuntDetails(state, match, member, ui, model, onReviewTag, onReviewDispute, onEnableLocation,
    composer, changed)

/**
 * The modifier is nullable here and is passed on unchanged, null included.
 */
fun RoomScreenKt.OsmAttribution(modifier: Modifier?, composer: Composer, changed: Int) =
    com.melrovel.app.ui.OsmAttribution(modifier, composer, changed)

fun RoomScreenKt.TagClaimWaitingCard(onReview: Function0<*>, composer: Composer, changed: Int) =
    com.melrovel.app.ui.TagClaimWaitingCard(onReview, composer, changed)

fun RoomScreenKt.DisputeWaitingCard(onReview: Function0<*>, composer: Composer, changed: Int) =
    com.melrovel.app.ui.DisputeWaitingCard(onReview, composer, changed)

// ---------------------------------------------------------------------------------------------
// Notifications

/** The channel of the match-event notifications (hunt started / over, tag claim, dispute). */
const val MATCH_EVENTS_CHANNEL = "match_events"

/**
 * Posts a match-event notification ([id]: 2 hunt started, 3 hunt over, 10 tag claim, 11 dispute)
 * that opens the app, unless the match-notifications switch in Settings is off or the
 * notification permission is missing.
 */
fun notify(context: Context, id: Int, title: String, text: String) {
    // A missing key reads as true, so match notifications are on until the Settings switch stores
    // false.
    val enabled = context.getSharedPreferences("melrovel_notifications", Context.MODE_PRIVATE)
        .getBoolean("match_notifications_enabled", true)
    if (!enabled) return
    // From Android 13 (TIRAMISU) posting needs the POST_NOTIFICATIONS runtime permission; older
    // versions skip this check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
        ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
    ) return
    // With no NotificationManager nothing is posted, and no error is raised.
    val manager = context.getSystemService(NotificationManager::class.java) ?: return
    // The channel is created only on the first call; later calls find it and leave its existing
    // settings as they are.
    if (manager.getNotificationChannel(MATCH_EVENTS_CHANNEL) == null) {
        manager.createNotificationChannel(
            NotificationChannel(MATCH_EVENTS_CHANNEL, "Match events", NotificationManager.IMPORTANCE_HIGH).apply {
                description = "Tag claims, disputes and the start and end of a hunt"
            },
        )
    }
    // The launch intent can be null, and then contentIntent is null and tapping the notification
    // opens nothing. SINGLE_TOP with CLEAR_TOP brings a running activity to the front instead of
    // stacking a new one.
    val open = context.packageManager.getLaunchIntentForPackage(context.packageName)
        ?.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    val contentIntent = open?.let {
        // The notification id doubles as the request code, so each id gets its own PendingIntent,
        // and FLAG_UPDATE_CURRENT refreshes an existing one with that id.
        PendingIntent.getActivity(context, id, it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }
    // PRIORITY_HIGH matters on devices before channels, where the channel importance does not
    // apply; auto-cancel removes the notification when tapped.
    val notification = NotificationCompat.Builder(context, MATCH_EVENTS_CHANNEL)
        .setSmallIcon(android.R.drawable.ic_dialog_info)
        .setContentTitle(title)
        .setContentText(text)
        .setAutoCancel(true)
        .setPriority(NotificationCompat.PRIORITY_HIGH)
        .setContentIntent(contentIntent)
        .build()
    // Posting with an id that is already shown replaces it, so a second tag claim with id 10
    // replaces the first.
    manager.notify(id, notification)
}

// ---------------------------------------------------------------------------------------------
// Hosted by the room screen

/**
 * What the room screen runs for the hunt: live tracking for prey (TrackingService through
 * [RoomScreenTrackingAction]) and the notifications for phase changes, tag claims and disputes
 * while the screen is not resumed.
 */
@Composable
fun HuntEffects(model: RoomViewModel, ui: RoomUi) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // The flag starts from the current lifecycle state, so the first composition is correct before
    // any event arrives.
    val resumed = remember {
        mutableStateOf(lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
    }
    // The observer re-reads the state on every lifecycle event and is removed on dispose or when
    // the lifecycle owner changes, so no stale observer keeps writing.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, _ ->
            resumed.value = lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // Location access is read again whenever the screen resumes (the user may have granted it).
    val hasLocation = remember { mutableStateOf(false) }
    // Keyed on resumed.value, the permission check reruns each time the flag flips, on pausing as
    // well as on resuming.
    hasLocation.value = remember(resumed.value) {
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }
    val state = ui.state
    // me is null when there is no state or the current user is not among the members.
    val me = state?.members?.firstOrNull { it.userId == model.repo.myUserId() }
    val match = state?.match
    val active = match != null && match.phase in LIVE_MATCH_PHASES
    // With no room settings the tracking interval falls back to 300 seconds.
    val interval = state?.room?.settings?.locationIntervalSec ?: 300
    // Any change of team, elimination, match id, liveness, permission or resumed cancels the
    // running coroutine and starts a new one. The action gets the state holders themselves, not
    // their current values.
    LaunchedEffect(me?.team, me?.eliminated, match?.id, active, hasLocation.value, resumed.value) {
        RoomScreenTrackingAction(me, match?.id, active, context, interval, hasLocation, resumed).invoke(this)
    }

    // The holder survives recomposition and is handed to notifyPhaseChange as the object, not as a
    // value.
    val lastNotifiedPhase = remember { mutableStateOf<String?>(null) }
    // These texts are translated before the effects, so the coroutines only receive finished
    // strings.
    val started = t("The hunt has started")
    val huntersLive = t("Hunters are live.")
    val over = t("The hunt is over")
    val winner = t("Winner")
    // winnerName is null when no winner is set, and any winner other than "hunters" reads as prey.
    val winnerName = match?.winner?.let { if (it == "hunters") t("Hunters") else t("Prey") }
    val cancelled = t("Match cancelled")
    // Keyed on the phase only, this runs once per phase change; resumed.value is read when the
    // effect starts and is not re-read later.
    LaunchedEffect(match?.phase) {
        notifyPhaseChange(match?.phase, lastNotifiedPhase, context, started, huntersLive, over, winner, winnerName,
            cancelled, resumed.value)
    }
    val aHunter = t("A hunter")
    val tagFrom = t("Tag claim from")
    val confirmTag = t("Confirm the tag?")
    // Keyed on the claim id, this runs once for each new claim and again when the claim clears to
    // null.
    LaunchedEffect(ui.pendingTag?.id) {
        notifyPendingTag(ui, state, aHunter, context, tagFrom, confirmTag, resumed.value)
    }
    val disputeTitle = t("Disputed tag needs a decision")
    val openApp = t("Open the app to decide.")
    // Keyed on the dispute id, this runs once for each new dispute and again when it clears.
    LaunchedEffect(ui.pendingDispute?.id) {
        notifyDispute(ui, me, context, disputeTitle, openApp, resumed.value)
    }
}

/**
 * The tag dialogs the room screen shows: the prey's "confirm the tag?" for a claim on them
 * (Confirm / Dispute) and the huntmaster's dispute decision (Confirm tag / Reject). Dismissing
 * keeps a review card.
 */
@Composable
fun HuntTagDialogs(model: RoomViewModel, ui: RoomUi) {
    val state = ui.state
    val claim = ui.pendingTag
    if (claim != null) {
        // When the hunter is not found among the members, or the state is null, the generic "A
        // hunter" is shown.
        val hunter = state?.members?.firstOrNull { it.userId == claim.hunterId }?.username ?: t("A hunter")
        // The buttons come from TagReviewLambda cast to a composable lambda; this cast is
        // unchecked, which the file-level suppression covers, so a wrong runtime type only fails
        // when the dialog draws.
        TagDialog(
            title = t("Tag claim"),
            text = hunter + " " + t("says they physically touched you. Confirm the tag?"),
            buttons = TagReviewLambda(model, 3) as @Composable ColumnScope.() -> Unit,
            onDismiss = ModelAction(0, model, RoomViewModel::class.java, "dismissPendingTag", "dismissPendingTag()V", 0, 20),
            tag = "tag_claim_dialog",
        )
    }
    val dispute = ui.pendingDispute
    // The dispute dialog is drawn only when no claim is pending, so a claim always hides it until
    // the claim clears.
    if (dispute != null && claim == null) {
        val hunter = state?.members?.firstOrNull { it.userId == dispute.hunterId }?.username ?: t("A hunter")
        // The fallback is lowercase because the prey's name sits in the middle of the sentence.
        val prey = state?.members?.firstOrNull { it.userId == dispute.preyId }?.username ?: t("a prey")
        TagDialog(
            title = t("Disputed tag"),
            text = hunter + " " + t("says they tagged") + " " + prey + t(", and they dispute it. Confirm or reject the tag."),
            buttons = TagReviewLambda(model, 2) as @Composable ColumnScope.() -> Unit,
            onDismiss = ModelAction(0, model, RoomViewModel::class.java, "dismissPendingDispute", "dismissPendingDispute()V", 0, 19),
            tag = "dispute_dialog",
        )
    }
}

@Composable
private fun TagDialog(title: String, text: String, buttons: @Composable ColumnScope.() -> Unit, onDismiss: () -> Any?, tag: String) {
    // A back press or an outside tap only calls onDismiss; the dialog stays on screen as long as
    // the caller keeps drawing it.
    Dialog(onDismissRequest = { onDismiss() }) {
        Surface(shape = RoundedCornerShape(16.dp), tonalElevation = 6.dp, modifier = Modifier.testTag(tag)) {
            Column(Modifier.fillMaxWidth().padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                Text(text, style = MaterialTheme.typography.bodyMedium)
                // The buttons get their own full-width column, so the lambda draws with a
                // ColumnScope receiver under the text.
                Column(Modifier.fillMaxWidth(), content = buttons)
            }
        }
    }
}
