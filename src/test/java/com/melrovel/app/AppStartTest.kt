/*
 * Drives MainActivity on Robolectric through its first screens. Each class wraps the Compose rule
 * in a GameServerRule, which prepares preferences and accounts before launch. AppStartTest starts
 * with the safety notice not yet accepted. It checks that the notice appears only after the
 * opening reveal, that accepting it is stored and brings a location permission request, and that a
 * recreated activity goes straight to sign-in. RolesTest starts signed in as alice and walks from
 * home to the roles screen and back.
 */
package com.melrovel.app

import android.Manifest
import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The first run: brand reveal, safety notice, location permission, then sign-in. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * The rule writes welcome_accepted_v2 as false, so the notice is shown on this launch.
     */
    private val server = GameServerRule(noticeAccepted = false)
    private val compose = createAndroidComposeRule<MainActivity>()
    /**
     * The server rule is outermost, so its setup runs before the activity launches and the app
     * finds the server address and notice flag already in preferences.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    @Test fun theBrandRevealPlaysBeforeTheNotice() {
        // With the clock frozen, waitForIdle cannot run the reveal on, so the notice must still be
        // absent at time zero.
        compose.mainClock.autoAdvance = false
        compose.waitForIdle()
        assertFalse(compose.shows("I'll play safely"))
        // Moves the frozen clock 2000 ms forward, then lets it run freely while waiting for the
        // accept button.
        compose.mainClock.advanceTimeBy(2_000)
        compose.mainClock.autoAdvance = true
        compose.awaitTag("safety_accept")
    }

    @Test fun acceptingTheNoticeAsksForLocationAndLeadsToSignInForGood() {
        compose.awaitTag("safety_accept").performClick()
        compose.awaitTag("auth_submit")
        val prefs = compose.activity.getSharedPreferences("melrovel", Context.MODE_PRIVATE)
        assertTrue(prefs.getBoolean("welcome_accepted_v2", false))
        // Both location permissions are requested together, and the list must match in this order:
        // fine, then coarse.
        val asked = shadowOf(compose.activity).lastRequestedPermission.requestedPermissions.toList()
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), asked)
        // Recreating the activity reads the stored flag again, so the notice must not return.
        compose.activityRule.scenario.recreate()
        compose.awaitTag("auth_submit")
        assertFalse(compose.shows("I'll play safely"))
    }
}

/** Home → roles ("How it works") → back to Home. */
@RunWith(RobolectricTestRunner::class)
class RolesTest {
    /**
     * Registering alice through the repository keeps her session stored, so the app opens on home.
     */
    private val server = GameServerRule(signedInAs = "alice")
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    @Test fun homeLeadsToTheRolesAndBack() {
        compose.awaitTag("home_roles").performClick()
        compose.awaitTag("game_modes")
        compose.awaitText("Classic hunt")
        compose.onNodeWithTag("back").performClick()
        compose.awaitTag("home_username")
    }
}
