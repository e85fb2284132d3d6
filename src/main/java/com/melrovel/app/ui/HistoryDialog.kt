/*
 * Shows a room's hunt history in a full-screen Compose dialog. HistoryDialog keeps no state of its
 * own: the caller passes the entries, a loading flag and an optional error, and supplies onClose,
 * which both dismissal and the header's back action call. The body shows exactly one of four
 * states in a fixed order: loading, error, empty or list. In the list state it walks the entries
 * once, adds a day label whenever the local calendar day changes, and hands each entry to
 * HistoryRow. HistoryRow works out the outcome text and color, start time, duration and a roles
 * line from one entry, and it shares the two top-level formatters with the day labels.
 */
package com.melrovel.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.melrovel.app.data.MatchHistoryEntry
import com.melrovel.app.i18n.t
import com.melrovel.app.ui.theme.BoardColors
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.max

/**
 * Full-screen match-history dialog: the shared [BoardHeader] and a hairline, then the
 * room's hunts grouped by day, each row showing start time, duration, outcome and roster.
 */
@Composable
internal fun HistoryDialog(
    entries: List<MatchHistoryEntry>,
    loading: Boolean,
    error: String?,
    onClose: () -> Unit,
) {
    // The dialog never hides itself. A back press only calls onClose, so the dialog stays up until
    // the caller stops composing it.
    Dialog(
        onDismissRequest = onClose,
        // Full-screen sheet, not a floating modal: no platform default width, not fitted to the system bars.
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false,
        ),
    ) {
        Surface(
            modifier = Modifier.fillMaxSize().testTag("history_dialog"),
            color = MaterialTheme.colorScheme.background,
            contentColor = MaterialTheme.colorScheme.onBackground,
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                BoardHeader(title = t("Hunt history"), onBack = onClose)

                // A background luminance under 0.5 counts as dark and picks the ink hairline. A
                // luminance of 0.5 or more picks the day hairline. The same color is reused for
                // every day separator below.
                val lineColor = if (MaterialTheme.colorScheme.background.luminance() < 0.5f) {
                    BoardColors.hairlineInk
                } else {
                    BoardColors.hairlineDay
                }
                Box(Modifier.fillMaxWidth().height(1.dp).background(lineColor))

                // This scrolling column composes every entry up front rather than lazily, so all
                // rows are laid out even when they are off screen.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 16.dp),
                ) {
                    // The branch order sets precedence. While loading is true, neither an error
                    // nor existing entries are shown. An error hides the list even when entries is
                    // non-empty.
                    when {
                        loading -> {
                            Spacer(Modifier.height(16.dp))
                            // Placeholder bars while the history is loading.
                            repeat(3) {
                                // Each 72 dp placeholder matches HistoryRow's minimum height. The
                                // 10 dp bar sits at the top, inside 6 dp of vertical padding.
                                Box(Modifier.fillMaxWidth().height(72.dp).padding(vertical = 6.dp)) {
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(10.dp)
                                            .background(
                                                MaterialTheme.colorScheme.onBackground.copy(alpha = 0.08f),
                                                RoundedCornerShape(2.dp),
                                            ),
                                    )
                                }
                            }
                        }
                        error != null -> {
                            Spacer(Modifier.height(16.dp))
                            ErrorStrip(error)
                        }
                        // This branch is reached only when nothing is loading and there is no
                        // error. The title is marked as a heading for accessibility services.
                        entries.isEmpty() -> {
                            Spacer(Modifier.height(32.dp))
                            Text(
                                text = t("No hunts in this room yet."),
                                style = typo().title,
                                color = MaterialTheme.colorScheme.onBackground,
                                modifier = Modifier.semantics { heading() },
                            )
                            Spacer(Modifier.height(6.dp))
                            Text(
                                text = t("Hunts appear here once they finish."),
                                style = typo().bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                        else -> {
                            Spacer(Modifier.height(12.dp))
                            // Rows grouped by day; each new day starts with a date label and a hairline.
                            var lastDay: LocalDate? = null
                            for (entry in entries) {
                                // A start time of zero or below counts as unknown and gives a null
                                // day. Otherwise the epoch milliseconds become a calendar date in
                                // the device's default time zone.
                                val day = entry.startedAt.takeIf { it > 0L }?.let {
                                    Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault()).toLocalDate()
                                }
                                // Only consecutive entries with the same day share a label, so a
                                // day that comes back after another day starts a new group.
                                // Because lastDay starts null, leading entries with no valid start
                                // time get no label at all. A null day that follows a dated group
                                // shows the dash.
                                if (day != lastDay) {
                                    lastDay = day
                                    Spacer(Modifier.height(12.dp))
                                    Text(
                                        text = day?.let {
                                            // The timestamp is formatted with the date pattern: an
                                            // unpadded day number, the abbreviated month and the
                                            // full year.
                                            Instant.ofEpochMilli(entry.startedAt)
                                                .atZone(ZoneId.systemDefault())
                                                .format(HISTORY_DATE_FORMATTER)
                                        } ?: "—",
                                        style = data(11.sp, 1.sp),
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    )
                                    Spacer(Modifier.height(4.dp))
                                    Box(
                                        Modifier.fillMaxWidth().height(1.dp).background(lineColor),
                                    )
                                }
                                HistoryRow(entry)
                            }
                            Spacer(Modifier.height(40.dp))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Both patterns and the default locale are fixed when these top-level properties are initialized.
 * "HH:mm" is a 24-hour clock with zero-padded hours and minutes.
 */
private val HISTORY_TIME_FORMATTER = DateTimeFormatter.ofPattern("HH:mm", Locale.getDefault())
private val HISTORY_DATE_FORMATTER = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.getDefault())

@Composable
private fun HistoryRow(entry: MatchHistoryEntry) {
    val cancelled = entry.cancelled
    val hunters = entry.hunters
    val prey = entry.prey
    val winner = entry.winner

    // Outcome color: a win takes the team color; cancelled is muted; anything else uses primary.
    val (outcome, outcomeColor) = when {
        // Cancelled is tested first, so a cancelled entry shows as cancelled whatever its winner.
        // Any winner value other than "hunters" or "prey" falls through to the in-progress label.
        cancelled -> t("Hunt cancelled") to MaterialTheme.colorScheme.onSurfaceVariant
        winner == "hunters" -> t("Hunters won") to teamColor("hunters")
        winner == "prey" -> t("Prey won") to teamColor("prey")
        else -> t("In progress") to MaterialTheme.colorScheme.primary
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 72.dp)
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The time/duration rail: fixed widths so the outcome column lines up.
        val startLabel = entry.startedAt.takeIf { it > 0L }?.let {
            Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault()).format(HISTORY_TIME_FORMATTER)
        } ?: "—"
        // Negative durations are clamped to zero, and minutes are never split into hours. For
        // example, 125 s gives "2:05", 3725 s gives "62:05" and -4 gives "0:00". A null duration
        // shows the dash.
        val durationLabel = entry.durationSec?.let { seconds ->
            val total = max(0L, seconds.toLong())
            "%d:%02d".format(total / 60, total % 60)
        } ?: "—"
        // The 64 dp start-time slot, the 52 dp duration slot and the 6 dp spacer place the outcome
        // column 122 dp in on every row.
        Text(
            text = startLabel,
            style = data(11.sp, 1.sp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.width(64.dp),
            maxLines = 1,
        )
        Text(
            text = durationLabel,
            style = data(11.sp, 1.sp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.width(52.dp),
            maxLines = 1,
        )

        Spacer(Modifier.width(6.dp))
        // weight(1f) gives the outcome and roles column all the width that remains after the fixed
        // rail.
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    Modifier
                        .width(6.dp)
                        .height(6.dp)
                        .background(outcomeColor),
                )
                Spacer(Modifier.width(6.dp))
                Text(
                    text = outcome,
                    style = typo().label,
                    color = outcomeColor,
                    maxLines = 1,
                )
            }
            // When both lists are empty, the roles line and its spacer are skipped and the row
            // shows only the outcome.
            if (prey.isNotEmpty() || hunters.isNotEmpty()) {
                Spacer(Modifier.height(4.dp))
                // Roles summary — "Prey: … · Hunters: …", capped at two lines.
                val roles = buildString {
                    if (prey.isNotEmpty()) append("${t("Prey")}: ${entry.prey.joinToString(", ")}")
                    // The separator appears only when both sides are present. For example, prey A
                    // with hunters B and C gives the prey label and ": A", then the separator,
                    // then the hunters label and ": B, C".
                    if (prey.isNotEmpty() && hunters.isNotEmpty()) append("  ·  ")
                    if (hunters.isNotEmpty()) append("${t("Hunters")}: ${entry.hunters.joinToString(", ")}")
                }
                Text(
                    text = roles,
                    style = typo().dataSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 2,
                )
            }
        }
    }
    // Each row ends with its own full-width hairline. It takes its color from hairline() rather
    // than the day separator's lineColor.
    Box(Modifier.fillMaxWidth().height(1.dp).background(hairline()))
}
