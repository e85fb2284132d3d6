/*
 * Supplies the app's board-styled building blocks on top of Material 3: buttons, text fields, an
 * invite-code plate, a header bar, error banners, tags, cards, rows and small canvas glyphs.
 * BoardShape supplies the shared corner shapes, BoardMetrics the heights and gaps, and label() the
 * caption style that buttons, tags and section labels render in uppercase. The composables keep no
 * state of their own apart from the remembered adapter in CodePlateField and the infinite
 * transitions behind the loaders; values come in as parameters and changes leave through
 * callbacks. formatReleaseDate and snapToStep are plain functions that can be called outside
 * composition.
 */
package com.melrovel.app.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melrovel.app.data.ChangelogEntry
import com.melrovel.app.i18n.AppLanguage
import com.melrovel.app.i18n.t
import com.melrovel.app.i18n.translate
import com.melrovel.app.ui.theme.BoardMetrics
import com.melrovel.app.ui.theme.BoardShape
import com.melrovel.app.ui.theme.label
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

// Board building blocks in plain Compose; the compiled-form entries in AppRootKt run these.

@Composable
internal fun BoardPrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
    icon: ImageVector? = null,
) {
    // Loading also disables the button, so enabled = true with loading = true still gives a
    // disabled button whose onClick cannot fire.
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().heightIn(min = BoardMetrics.buttonPrimaryHeight.dp),
        enabled = enabled && !loading,
        shape = BoardShape.plate,
    ) {
        // While loading, only the spinner is drawn; the icon and text return when loading turns
        // false.
        if (loading) {
            CircularProgressIndicator(Modifier.size(18.dp), color = MaterialTheme.colorScheme.onPrimary, strokeWidth = 2.dp)
        } else {
            if (icon != null) {
                Icon(icon, null, Modifier.size(18.dp))
                Spacer(Modifier.width(8.dp))
            }
            // Labels are uppercased here, so callers pass normal case; maxLines = 1 cuts off a
            // long label instead of growing the button.
            Text(text.uppercase(), style = label(), maxLines = 1)
        }
    }
}

/**
 * Unlike BoardPrimaryButton it has no loading state, and its minimum height is the secondary
 * height from BoardMetrics.
 */
@Composable
internal fun BoardSecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    icon: ImageVector? = null,
    tint: Color = Color.Unspecified,
) {
    // Color.Unspecified is the "no tint" marker, falling back to onBackground; InlineLinkView,
    // ScreenCardView and MelroVelLoaderView use the same check.
    val color = if (tint == Color.Unspecified) MaterialTheme.colorScheme.onBackground else tint
    // A tint changes only the content colour; the border always uses outline.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().heightIn(min = BoardMetrics.buttonSecondaryHeight.dp),
        enabled = enabled,
        shape = BoardShape.plate,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = color),
    ) {
        if (icon != null) {
            Icon(icon, null, Modifier.size(18.dp))
            Spacer(Modifier.width(8.dp))
        }
        Text(text.uppercase(), style = label(), maxLines = 1)
    }
}

/** A board button in one of the [BoardButtonTone]s, with an optional caption under the label. */
@Composable
internal fun BoardToneButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    tone: BoardButtonTone = BoardButtonTone.Primary,
    enabled: Boolean = true,
    loading: Boolean = false,
    caption: String? = null,
) {
    // The content is built once and handed to whichever button the tone picks, so all three tones
    // show the same label, caption and spinner.
    val content: @Composable () -> Unit = {
        if (loading) {
            // This spinner sets no colour, unlike the one in BoardPrimaryButton that uses
            // onPrimary.
            CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
        } else {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Up to two centred lines are allowed here, where the primary and secondary
                // buttons cut the label at one.
                Text(text.uppercase(), style = label(), maxLines = 2, textAlign = TextAlign.Center)
                if (caption != null) Text(caption, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
    // Every tone uses the secondary height as its minimum. Unlike the other buttons it does not
    // fill the width itself, so the caller's modifier decides the width.
    val shaped = modifier.heightIn(min = BoardMetrics.buttonSecondaryHeight.dp)
    when (tone) {
        BoardButtonTone.Primary -> Button(onClick, shaped, enabled && !loading, BoardShape.plate) { content() }
        // Destructive changes only the container and content colours to the error pair; shape,
        // height and enabling match Primary.
        BoardButtonTone.Destructive -> Button(
            onClick, shaped, enabled && !loading, BoardShape.plate,
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.error,
                contentColor = MaterialTheme.colorScheme.onError,
            ),
        ) { content() }
        BoardButtonTone.Outline -> OutlinedButton(
            onClick, shaped, enabled && !loading, BoardShape.plate,
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
        ) { content() }
    }
}

/** A labelled board text field. */
@Composable
internal fun BoardTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    placeholder: String? = null,
    supportingText: String? = null,
    errorText: String? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    trailingIcon: (@Composable () -> Unit)? = null,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
) {
    // An error takes the supporting slot: with errorText "Required" and supportingText "Hint",
    // only "Required" shows, in error style; with errorText null, "Hint" shows normally.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        label = { Text(label) },
        placeholder = placeholder?.let { { Text(it) } },
        trailingIcon = trailingIcon,
        supportingText = (errorText ?: supportingText)?.let { { Text(it) } },
        isError = errorText != null,
        visualTransformation = visualTransformation,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction),
        keyboardActions = keyboardActions,
        singleLine = true,
        shape = BoardShape.plate,
    )
}

/** The invite-code plate: one cell per character over a hidden text field. */
@Suppress("UNCHECKED_CAST")
@Composable
internal fun CodePlateField(
    code: String,
    modifier: Modifier = Modifier,
    onCodeChange: ((String) -> Unit)? = null,
    label: String = "",
    length: Int = 6,
) {
    // Each cell shows code.getOrNull(i), so characters past length are not drawn and missing ones
    // leave a blank cell: code "AB1" with length 6 fills three cells and leaves three empty.
    Column(modifier, verticalArrangement = Arrangement.spacedBy(6.dp)) {
        if (label.isNotEmpty()) Text(label.uppercase(), style = label(), color = MaterialTheme.colorScheme.onSurfaceVariant)
        val cells: @Composable () -> Unit = {
            Row(horizontalArrangement = Arrangement.spacedBy(BoardMetrics.codeCellGap.dp)) {
                for (i in 0 until length) {
                    Box(
                        Modifier
                            .weight(1f)
                            .height(BoardMetrics.codeCellHeight.dp)
                            .border(1.dp, MaterialTheme.colorScheme.outline, BoardShape.codeCell),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            code.getOrNull(i)?.toString() ?: "",
                            style = MaterialTheme.typography.headlineSmall,
                            color = MaterialTheme.colorScheme.onBackground,
                        )
                    }
                }
            }
        }
        // With no callback the plate only displays. With one, the cells become the decoration box
        // of a BasicTextField, so tapping focuses the field and typing edits code while the same
        // cells draw it.
        if (onCodeChange == null) {
            cells()
        } else {
            // The callback is cast to an untyped function for AdaptedAction and wrapped once per
            // onCodeChange instance; a caller that passes a new lambda on each composition gets a
            // new adapter each time.
            val filter = remember(onCodeChange) { AdaptedAction(onCodeChange as (Any?) -> Any?, 0) }
            // KeyboardType.Ascii only chooses the keyboard layout, and the transparent cursor
            // brush keeps the caret from drawing over the cells.
            BasicTextField(
                value = code,
                onValueChange = { filter(it) },
                modifier = Modifier.fillMaxWidth().testTag("code_plate"),
                singleLine = true,
                cursorBrush = SolidColor(Color.Transparent),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii),
                decorationBox = { cells() },
            )
        }
    }
}

@Composable
internal fun ScreenHeaderBar(title: String, modifier: Modifier = Modifier, onBack: (() -> Unit)? = null, actions: (@Composable () -> Unit)? = null) {
    Row(
        modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Without a back action, a 16dp spacer keeps the title off the start edge.
        if (onBack != null) {
            IconButton(onClick = onBack, modifier = Modifier.testTag("back")) {
                Icon(Icons.AutoMirrored.Outlined.ArrowBack, t("Back"))
            }
        } else {
            Spacer(Modifier.width(16.dp))
        }
        // The weighted title takes the remaining width, which pushes actions to the end; a long
        // title is cut to one line.
        Text(title, Modifier.weight(1f), style = MaterialTheme.typography.titleLarge, maxLines = 1)
        actions?.invoke()
    }
}

@Composable
internal fun ErrorBannerView(message: String?, modifier: Modifier = Modifier) {
    // The text falls back to "" because the content keeps composing through the exit animation,
    // when message is already null, so the banner fades out empty.
    AnimatedVisibility(visible = message != null, modifier = modifier) {
        Text(
            message ?: "",
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.error.copy(alpha = 0.12f), BoardShape.plate)
                .border(1.dp, MaterialTheme.colorScheme.error, BoardShape.plate)
                .padding(12.dp),
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

@Composable
internal fun ErrorStripView(message: String, modifier: Modifier = Modifier, onAction: (() -> Unit)? = null, actionLabel: String? = null) {
    Row(
        modifier
            .fillMaxWidth()
            .border(1.dp, MaterialTheme.colorScheme.error, BoardShape.plate)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(message, Modifier.weight(1f), color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
        // The action link appears only when both onAction and actionLabel are given; either one
        // alone shows just the message.
        if (onAction != null && actionLabel != null) InlineLinkView(actionLabel, onAction)
    }
}

@Composable
internal fun InlineLinkView(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, color: Color = Color.Unspecified, enabled: Boolean = true) {
    // padding comes after clickable in the chain, so the tap area includes the extra 8dp above and
    // below the text.
    Text(
        text,
        modifier.clickable(enabled = enabled, onClick = onClick).padding(vertical = 8.dp),
        color = if (color == Color.Unspecified) MaterialTheme.colorScheme.primary else color,
        style = MaterialTheme.typography.bodyMedium,
        fontWeight = FontWeight.Medium,
    )
}

/** A row of exclusive choices; the selected one is filled. */
@Composable
internal fun BoardChoiceRowView(options: List<String>, selectedIndex: Int, onSelect: (Int) -> Unit) {
    // Options share the width equally. A selectedIndex outside the list, such as -1, leaves every
    // option unfilled. Tags follow the index, so the first option is choice_0.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        options.forEachIndexed { index, option ->
            val selected = index == selectedIndex
            Box(
                Modifier
                    .weight(1f)
                    .heightIn(min = BoardMetrics.buttonSecondaryHeight.dp)
                    .background(if (selected) MaterialTheme.colorScheme.primary else Color.Transparent, BoardShape.plate)
                    .border(1.dp, MaterialTheme.colorScheme.outline, BoardShape.plate)
                    .clickable { onSelect(index) }
                    .testTag("choice_$index"),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    option.uppercase(),
                    color = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onBackground,
                    style = label(),
                )
            }
        }
    }
}

/** The text-size slider: the value moves while dragging; [onFinish] runs on release. */
@Composable
internal fun BoardScaleSliderView(
    value: Float,
    onValueChange: (Float) -> Unit,
    onFinish: () -> Unit,
    range: ClosedFloatingPointRange<Float>,
    modifier: Modifier = Modifier,
    testTag: String = "",
) {
    // onValueChange fires on every drag step and onFinish once on release, so callers can preview
    // while dragging and commit at the end. The testTag is applied even when it is empty.
    Slider(
        value = value,
        onValueChange = onValueChange,
        onValueChangeFinished = onFinish,
        valueRange = range,
        modifier = modifier.fillMaxWidth().testTag(testTag),
    )
}

@Composable
internal fun StateTagView(text: String, modifier: Modifier = Modifier, color: Color? = null, emphasized: Boolean = false) {
    // Emphasized tags fill with the tint and draw the text in the background colour; plain ones
    // are an outline with tinted text.
    val tint = color ?: MaterialTheme.colorScheme.onBackground
    Box(
        modifier
            .height(BoardMetrics.stateTagHeight.dp)
            .background(if (emphasized) tint else Color.Transparent, BoardShape.stateTag)
            .border(1.dp, tint, BoardShape.stateTag)
            .padding(horizontal = 6.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text.uppercase(), color = if (emphasized) MaterialTheme.colorScheme.background else tint, style = label())
    }
}

/** One changelog release: version, date and its changes. */
@Composable
internal fun ChangelogEntryView(entry: ChangelogEntry, language: AppLanguage) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // When formatReleaseDate returns null, the raw entry.date is shown instead.
        Text(
            entry.version + " \u00b7 " + (formatReleaseDate(entry.date) ?: entry.date),
            style = label(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        for (change in entry.changes) {
            // Each change is translated into the given language on every composition.
            Text("• " + translate(change as String, language), style = MaterialTheme.typography.bodySmall)
        }
    }
}

/** An ISO date or date-time as a short date ("2 Nov 2026"), or null when there is none to read. */
internal fun formatReleaseDate(publishedAt: String?): String? {
    // Null, empty or whitespace-only input returns null before any parsing.
    if (publishedAt.isNullOrBlank()) return null
    // An offset date-time is tried first. Otherwise the first 10 characters are parsed as a plain
    // ISO date, so a date-time without an offset still yields its date. Input that neither parse
    // accepts returns null.
    val date = runCatching { OffsetDateTime.parse(publishedAt).toLocalDate() }.getOrNull()
        ?: runCatching { LocalDate.parse(publishedAt.take(10)) }.getOrNull()
        ?: return null
    // Month names come from Locale.ENGLISH whatever the device language, so this output does not
    // follow AppLanguage.
    return date.format(DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH))
}

/** Ring, sweeping arc and pulsing dot, drawn by [MelroVelLoaderDrawLambda]. */
@Composable
internal fun MelroVelLoaderView(modifier: Modifier = Modifier, size: Dp = 24.dp, color: Color = Color.Unspecified) {
    val tint = if (color == Color.Unspecified) MaterialTheme.colorScheme.primary else color
    val transition = rememberInfiniteTransition(label = "loader")
    // Rotation runs from 0 to 360 degrees every 1100 ms with linear easing, and restarting at 0
    // looks the same as 360, so the spin shows no jump. The pulse goes from 0 to 1 over 900 ms and
    // back in reverse.
    val rotation = transition.animateFloat(0f, 360f, infiniteRepeatable(tween(1_100, easing = LinearEasing)), label = "loader-rotation")
    val pulse = transition.animateFloat(0f, 1f, infiniteRepeatable(tween(900), RepeatMode.Reverse), label = "loader-pulse")
    // The tint is passed as its packed value, and the two animation states are handed over as
    // objects rather than current values, so the draw lambda can read them when it draws.
    Canvas(
        modifier.size(size),
        onDraw = MelroVelLoaderDrawLambda(
            tint.value.toLong(),
            rotation as InfiniteTransition.TransitionAnimationState<*, *>,
            pulse as InfiniteTransition.TransitionAnimationState<*, *>,
        ),
    )
}

/** Three bars pulsing in turn. */
@Composable
internal fun LoadingTicksView(modifier: Modifier = Modifier) {
    val transition = rememberInfiniteTransition(label = "ticks")
    // A single progress value, cycling from 0 to 1 over 1200 ms, is given with the primary
    // colour's packed value to ProgressDrawBlock, which draws into the 22 by 16 dp canvas.
    val progress = transition.animateFloat(0f, 1f, infiniteRepeatable(tween(1_200, easing = LinearEasing)), label = "ticks-progress")
    val draw = ProgressDrawBlock(MaterialTheme.colorScheme.primary.value.toLong(), progress, 0)
    Canvas(modifier.size(width = 22.dp, height = 16.dp)) { draw(this) }
}

/** The zone glyph: an open ring around a centre mark. */
@Composable
internal fun ZoneMarkView(modifier: Modifier = Modifier) {
    val color = MaterialTheme.colorScheme.primary
    Canvas(modifier.size(24.dp)) {
        // Stroke and dot size scale with the smaller side: at 24dp the stroke is about 1.9dp and
        // the dot radius about 2.9dp. The arc starts at -78 degrees and sweeps 336, leaving a 24
        // degree gap centred at the top.
        val stroke = size.minDimension * 0.08f
        drawArc(color, -78f, 336f, false, style = Stroke(stroke))
        drawCircle(color, size.minDimension * 0.12f)
    }
}

/** A label and its value on one row. */
@Composable
internal fun InfoRowView(label: String, value: String?, modifier: Modifier = Modifier, color: Color = Color.Unspecified) {
    Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        // A null value shows as "-", so the row never has an empty value slot.
        Text(value ?: "-", style = MaterialTheme.typography.bodyMedium, color = if (color == Color.Unspecified) MaterialTheme.colorScheme.onSurface else color)
    }
}

/** A small mono section label with an optional icon. */
@Composable
internal fun SectionLabel(label: String, icon: ImageVector? = null) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        if (icon != null) {
            Icon(icon, null, Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.width(6.dp))
        }
        Text(label.uppercase(), style = label(), color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** A tinted pill with an optional icon. */
@Composable
internal fun PillView(label: String, tint: Color, modifier: Modifier = Modifier, icon: ImageVector? = null) {
    // Unlike StateTagView the pill never fills; the tint colours the border, icon and text alike.
    Row(
        modifier
            .height(BoardMetrics.tagHeight.dp)
            .border(1.dp, tint, BoardShape.tag)
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            Icon(icon, null, Modifier.size(14.dp), tint = tint)
            Spacer(Modifier.width(4.dp))
        }
        Text(label.uppercase(), style = label(), color = tint, maxLines = 1)
    }
}

/** A plate card with an optional title row. */
@Composable
internal fun ScreenCardView(
    modifier: Modifier = Modifier,
    title: String? = null,
    icon: ImageVector? = null,
    tint: Color = Color.Unspecified,
    content: @Composable ColumnScope.() -> Unit,
) {
    // board() supplies the card fill. The title row is drawn only when a title is given, so an
    // icon or tint without a title shows nothing.
    Column(
        modifier
            .fillMaxWidth()
            .background(board(), BoardShape.plate)
            .border(1.dp, MaterialTheme.colorScheme.outlineVariant, BoardShape.plate)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        if (title != null) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (icon != null) {
                    Icon(icon, null, Modifier.size(18.dp), tint = if (tint == Color.Unspecified) MaterialTheme.colorScheme.primary else tint)
                    Spacer(Modifier.width(8.dp))
                }
                Text(title, style = MaterialTheme.typography.titleMedium)
            }
        }
        content()
    }
}

/** [value] moved onto the nearest step of [range] (no step: only kept inside the range). */
internal fun snapToStep(range: ClosedFloatingPointRange<Float>, step: Float, value: Float): Float {
    // The value is clamped, rounded to the nearest whole number of steps from range.start, then
    // clamped again because the last step can overshoot. Example: range 0..1, step 0.4, value 1.0
    // gives 2.5, which rounds to 3, so 1.2, clamped back to 1.0.
    val inside = value.coerceIn(range.start, range.endInclusive)
    // A step of zero or less gives no grid, so only the clamp applies.
    if (step <= 0f) return inside
    val steps = Math.round((inside - range.start) / step)
    return (range.start + steps * step).coerceIn(range.start, range.endInclusive)
}
