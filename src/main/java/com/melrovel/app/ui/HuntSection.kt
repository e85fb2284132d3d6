/*
 * Draws the hunt section of a room screen inside a column: a header whose colour and label follow
 * the stage, a status line for that stage, a note on how the last hunt ended, the huntmaster's
 * controls and the zone size. The stage string picks almost every branch, while the room status in
 * `state` chooses which group of controls is drawn. All countdowns share one server-minus-local
 * clock offset. Button presses are passed to the caller's callbacks, and `isBusy` disables most of
 * these buttons while work is pending.
 */
package com.melrovel.app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.SportsEsports
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.melrovel.app.data.MatchDto
import com.melrovel.app.data.RoomState
import com.melrovel.app.i18n.t

@Composable
internal fun ColumnScope.HuntSection(
    state: RoomState,
    match: MatchDto?,
    stage: String,
    isHuntmaster: Boolean,
    isBusy: Boolean,
    onStart: () -> Unit,
    onRules: () -> Unit,
    onPause: () -> Unit,
    onResume: () -> Unit,
    onEndHunt: () -> Unit,
) {
    // Header row: the section label sits at the left and the stage label at the right.
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        SectionLabel("The hunt".t(), Icons.Outlined.SportsEsports)
        // A weighted spacer takes up all the free width, which pushes the stage label to the far
        // end of the row.
        Spacer(Modifier.weight(1f))
        // Each known stage gets its own theme colour. Any other stage, such as "lobby", "paused"
        // or "cancelled", falls back to onSurfaceVariant.
        val stageColor = when (stage) {
            "hunting" -> MaterialTheme.colorScheme.tertiary
            "head_start" -> MaterialTheme.colorScheme.primary
            "finished" -> MaterialTheme.colorScheme.secondary
            else -> MaterialTheme.colorScheme.onSurfaceVariant
        }
        // The raw stage is turned into display text before translation. For example, "head_start"
        // becomes "HEAD START", so that uppercased text is the key given to t().
        Text(
            stage.replace('_', ' ').uppercase().t(),
            style = MaterialTheme.typography.labelMedium,
            color = stageColor,
            fontWeight = FontWeight.Bold,
        )
    }

    // Offset between the server clock and the local clock, recomputed when the match or its `now` changes
    val nowAnchor = remember(match?.id, match?.now) {
        (match?.now ?: 0L) - System.currentTimeMillis()
    }

    // Countdown target for the current stage
    val countdownEnds = when (stage) {
        "head_start" -> match?.headStartEndsAt
        "hunting" -> match?.endsAt
        else -> null
    }
    // Only head_start and hunting draw a countdown, each to the target chosen above. Every
    // countdown gets the same offset: if the server's now is 1,000,500 while the local clock reads
    // 1,000,000, the offset is 500. Unknown stages show "In progress".
    when (stage) {
        "head_start" -> CountdownText(
            countdownEnds,
            nowAnchor,
            "Prey are hiding. Hunting starts in".t() + " ",
        )
        "hunting" -> CountdownText(
            countdownEnds,
            nowAnchor,
            "Hunting.".t() + " ",
            " \u00b7 " + "Prey remaining".t() + " " + (match?.preyAlive ?: 0) + "/" + (match?.preyTotal ?: 0),
        )
        "paused" -> Text(
            "The hunt is paused. The clock is stopped.".t(),
            style = MaterialTheme.typography.bodyMedium,
        )
        "finished" -> {
            // Any winner other than "hunters", including null, is shown as a prey win.
            val outcome = if (match?.winner == "hunters") "Hunters win".t() else "Prey win".t()
            Text(
                "Hunt over".t() + " - " + outcome,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        "lobby" -> Text(
            if (isHuntmaster) "Pick a side. Ready up. The huntmaster starts the hunt.".t()
            else "The huntmaster is setting the rules.".t(),
            style = MaterialTheme.typography.bodyMedium,
        )
        "cancelled" -> Text("Hunt cancelled".t(), style = MaterialTheme.typography.bodyMedium)
        else -> Text(
            "In progress".t(),
            style = MaterialTheme.typography.bodyMedium,
        )
    }

    // In the lobby, show how the last hunt ended
    if (stage == "lobby" && match != null && (match.phase == "finished" || match.phase == "cancelled")) {
        // Cancellation is checked first, so the winner field is ignored for a cancelled hunt.
        // Otherwise the same rule as above applies: a win counts for the hunters only if the
        // winner is exactly "hunters".
        val lastHunt = when {
            match.phase == "cancelled" -> "Last hunt: cancelled".t()
            match.winner == "hunters" -> "Last hunt".t() + ": " + "Hunters won".t()
            else -> "Last hunt".t() + ": " + "Prey won".t()
        }
        Text(
            lastHunt,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }

    // Huntmaster-only room controls, phase-aware
    if (isHuntmaster && state.room.status == "lobby") {
        // startBlockers returns a list of reasons, and an empty list means the hunt may start.
        // That same list both drives the notice and gates the start button.
        val blockers = startBlockers(state)
        if (blockers.isNotEmpty()) {
            Text(
                "Before you can start".t() + ": " + blockers.joinToString(" \u00b7 "),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.tertiary,
                modifier = Modifier.fillMaxWidth().testTag("start_blockers"),
            )
        }
        // Start is enabled only when there are no blockers and no pending action.
        Button(
            onClick = onStart,
            enabled = blockers.isEmpty() && !isBusy,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 54.dp)
                .testTag("start_match"),
        ) { Text("Start the hunt".t(), fontWeight = FontWeight.Bold) }
        // The hunt rules have no enabled condition, so they stay reachable whatever the blockers or
        // the busy flag.
        OutlinedButton(
            onClick = onRules,
            modifier = Modifier.fillMaxWidth().heightIn(min = 50.dp),
        ) { Text("Hunt rules".t()) }
    }
    // This group is chosen by room status, but each button inside it is chosen by stage. When the
    // status is not "lobby" and the stage is neither "hunting" nor "paused", no buttons are drawn.
    if (isHuntmaster && state.room.status != "lobby") {
        if (stage == "hunting") {
            OutlinedButton(
                onClick = onPause,
                enabled = !isBusy,
                modifier = Modifier.fillMaxWidth().heightIn(min = 50.dp),
            ) { Text("Pause the hunt".t()) }
        }
        if (stage == "paused") {
            OutlinedButton(
                onClick = onResume,
                enabled = !isBusy,
                modifier = Modifier.fillMaxWidth().heightIn(min = 50.dp),
            ) { Text("Resume the hunt".t()) }
        }
        // End is offered both while hunting and while paused, so a paused hunt can be ended
        // without resuming it first.
        if (stage == "hunting" || stage == "paused") {
            OutlinedButton(
                onClick = onEndHunt,
                enabled = !isBusy,
                modifier = Modifier.fillMaxWidth().heightIn(min = 50.dp),
            ) { Text("End the hunt".t()) }
        }
    }

    // Zone radius and, when scheduled, a countdown to the next shrink
    match?.zone?.let { zone ->
        Text(
            "Zone".t() + ": " + zone.radiusM.toInt() + " " + "m".t(),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The shrink countdown appears only when a next shrink time is set. It uses the same clock
        // offset as the stage countdowns.
        zone.nextShrinkAt?.let { next ->
            CountdownText(
                next,
                nowAnchor,
                "Zone shrinks in".t() + " ",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.tertiary,
            )
        }
    }
}
