/*
 * On creation the activity reuses the app graph if one already exists, applies the theme from the
 * intent, keeps any invite code, starts the session restore and shows the root composable.
 * onNewIntent handles a later intent with only the theme and invite steps, so the session is not
 * restored again.
 */
package com.melrovel.app

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.lifecycleScope
import com.melrovel.app.ui.AppRoot
import com.melrovel.app.ui.DeepLink
import com.melrovel.app.ui.theme.MasterThemeChoice
import kotlinx.coroutines.launch

/** The launcher: builds the app graph once, takes invite links and shows the root composable. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Graph.container outlives the activity, so a recreated activity keeps the same repository
        // and HTTP client.
        if (Graph.container == null) Graph.container = AppContainer(applicationContext)
        val repository = Graph.container.repository
        MasterThemeChoice.init(this, intent)
        takeInvite(intent)
        // The restore runs in the background, and the UI is set on the next line without waiting
        // for it.
        lifecycleScope.launch { repository.restoreSession() }
        setContent { AppRoot(repository) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without this, getIntent() would still return the intent that started the activity.
        setIntent(intent)
        MasterThemeChoice.init(this, intent)
        takeInvite(intent)
    }

    /** An invite link `<server>/join?code=XXXXXX` leaves its code for the root to join. */
    private fun takeInvite(intent: Intent?) {
        val uri = intent?.data ?: return
        // A trailing slash is ignored, so "/join/" matches, while "/join/x" does not.
        if (uri.path?.trimEnd('/') != "/join") return
        // A query of code= ab12cd becomes "AB12CD". A missing or blank code leaves any earlier
        // pending code in place.
        val code = uri.getQueryParameter("code")?.trim()?.uppercase()
        if (!code.isNullOrEmpty()) DeepLink._pendingCode.value = code
    }
}
