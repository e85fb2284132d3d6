package com.melrovel.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

// Library and compiled-form names that this package's code calls, forwarded to the real API.

/**
 * Runs plain Compose source on a composer that compiled-form code hands in, the way Compose's
 * own invokeComposable does.
 */
@Suppress("UNCHECKED_CAST")
fun composeOn(composer: Composer, content: @Composable () -> Unit) {
    (content as (Composer, Int) -> Unit).invoke(composer, 1)
}
