package com.melrovel.app.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.melrovel.app.i18n.t
import com.melrovel.app.map.MatchNotificationsSwitch
import com.melrovel.app.ui.theme.BoardShape
import com.melrovel.app.ui.theme.MasterTheme
import com.melrovel.app.ui.theme.MasterThemeChoice
import com.melrovel.app.ui.theme.dataSmall

/**
 * classId picks the section: 0 is the location permission row, 1 is the notification rows, and any
 * other value is the accent theme picker.
 */
class DeviceSettingsCardContent(
    private val context: Context,
    private val classId: Byte,
) : Function3<ColumnScope, Composer, Int, Unit> {

    private val content: @Composable ColumnScope.() -> Unit = {
        when (classId.toInt()) {
            0 -> {
                // Either a fine or a coarse location grant marks this row as granted.
                val fineLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                // The click handler is remembered on context so recomposition does not rebuild it
                // while the context stays the same.
                PermissionRow(
                    t("Precise location"),
                    fineLocation,
                    t("Required while you play as Prey in an active match."),
                    remember(context) { PermissionRowAction(context, 3) },
                )
            }
            1 -> {
                // POST_NOTIFICATIONS only exists from API 33; on older versions notifications need
                // no runtime grant, so the row always shows as granted there.
                val notificationPermission = if (Build.VERSION.SDK_INT >= 33) {
                    ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
                } else {
                    true
                }
                PermissionRow(
                    t("Tracking notice"),
                    notificationPermission,
                    t("Android requires a visible notification while location tracking is active."),
                    remember(context) { PermissionRowAction(context, 2) },
                )
                // Keyed on nothing, so the stored flag is read once when this section enters
                // composition. A missing key defaults to enabled. Later writes made elsewhere do
                // not show until the section is composed afresh.
                val notificationsEnabled = remember {
                    mutableStateOf(
                        context.getSharedPreferences("melrovel_notifications", Context.MODE_PRIVATE)
                            .getBoolean("match_notifications_enabled", true)
                    )
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(t("Match notifications"), style = MaterialTheme.typography.bodyMedium)
                        Text(
                            t("Get notified when someone claims a tag, a hunt starts or ends."),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    Switch(
                        checked = notificationsEnabled.value,
                        onCheckedChange = remember(context) { MatchNotificationsSwitch(context, notificationsEnabled, 20) },
                        modifier = Modifier.testTag("match_notifications_switch"),
                    )
                }
            }
            else -> {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Each theme gets an equal-width column, in enum declaration order.
                    for (theme in MasterTheme.entries) {
                        val selected = MasterThemeChoice.current == theme
                        // Keying the handler on both context and theme gives each swatch its own
                        // stable handler. A key on context alone would reuse the first theme's
                        // handler for every swatch.
                        Column(
                            modifier = Modifier
                                .weight(1f)
                                .clickable(onClick = remember(context, theme) { AccentSwatchAction(context, theme, 4) })
                                .testTag("master_color_" + theme.id),
                            verticalArrangement = Arrangement.spacedBy(4.dp),
                        ) {
                            Box(
                                Modifier
                                    .fillMaxWidth()
                                    .heightIn(min = 32.dp)
                                    .background(theme.accentDark, BoardShape.plate)
                                    .border(
                                        if (selected) 2.dp else 1.dp,
                                        if (selected) MaterialTheme.colorScheme.onBackground else MaterialTheme.colorScheme.outline,
                                        BoardShape.plate,
                                    )
                            )
                            // One line only, so a long label cannot make one column taller than
                            // the others.
                            Text(
                                theme.label,
                                color = if (selected) MaterialTheme.colorScheme.onBackground else MaterialTheme.colorScheme.onSurfaceVariant,
                                maxLines = 1,
                                style = dataSmall(),
                            )
                        }
                    }
                }
                Text(
                    t("One accent for actions, selection and the live signal. Team colours never change."),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }

    // A compiled composable lambda takes the composer and the change flags as extra arguments.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        invokeSlot(content, scope, composer, changed)
    }
}
