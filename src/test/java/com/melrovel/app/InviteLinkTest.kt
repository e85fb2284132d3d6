package com.melrovel.app

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Invite links `<server>/join?code=XXXXXX`, on a cold start and while the app runs. */
@RunWith(RobolectricTestRunner::class)
class InviteLinkTest {
    private val server = GameServerRule(signedInAs = "alice")
    // Effects resume on the test (main) thread, as they do on the main thread in the running app:
    // the failed join shows a Toast.
    private val compose = createEmptyComposeRule(StandardTestDispatcher())
    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    private fun invite(code: String) = Intent(Intent.ACTION_VIEW, Uri.parse("${server.url}/join?code=$code"))
        .setClass(ApplicationProvider.getApplicationContext(), MainActivity::class.java)

    @Test fun aColdInviteLinkOpensTheRoom() {
        val code = server.hostRoom("bob", "Cold Hunt")
        ActivityScenario.launch<MainActivity>(invite(code)).use {
            compose.awaitTextIn("room_screen", "Cold Hunt")
        }
    }

    @Test fun aWarmInviteLinkOpensTheRoomAndABadOneReturnsHome() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        compose.awaitTag("home_username")
        activity.newIntent(invite("NOPE00"))
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == "Could not join that room. Check the invite link." }
        compose.awaitTag("home_username")
        val code = server.hostRoom("bob", "Warm Hunt")
        activity.newIntent(invite(code))
        compose.awaitTextIn("room_screen", "Warm Hunt")
    }
}
