/*
 * Draws a toggle icon whose image and content description both follow the Boolean held in state.
 * Kind 0 gives the eye icon with "Hide password" or "Show password" and the onBackground tint; any
 * other kind, 1 included, gives the expand or collapse arrow with "Hide details" or "Details" and
 * the onSurfaceVariant tint.
 */
package com.melrovel.app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ExpandLess
import androidx.compose.material.icons.outlined.ExpandMore
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.melrovel.app.i18n.t

/**
 * Composable content selected by [kind]: the password visibility icon (0), the dialog layout
 * around the content held in [state] (1), or the details expand/collapse icon (any other value).
 */
class ToggleIcon(val state: MutableState<*>, val kind: Byte) {

    @Composable
    operator fun invoke() {
        when (kind.toInt()) {
            0 -> {
                // The state is read and cast twice per icon, so it must hold a non-null Boolean;
                // true picks the hide image and label.
                Icon(
                    if (state.value as Boolean) Icons.Outlined.VisibilityOff else Icons.Outlined.Visibility,
                    t(if (state.value as Boolean) "Hide password" else "Show password"),
                    tint = MaterialTheme.colorScheme.onBackground,
                )
            }
            else -> {
                Icon(
                    if (state.value as Boolean) Icons.Outlined.ExpandLess else Icons.Outlined.ExpandMore,
                    t(if (state.value as Boolean) "Hide details" else "Details"),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}
