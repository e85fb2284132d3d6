/*
 * Exercises the room screen of `MainActivity`, signed in as alice, against `GameServerRule`. Most
 * tests start with `openNewHunt`, which creates a room from Home and then waits in `awaitSettled`
 * until the socket is live and requests stop. That wait keeps the app's first refresh from
 * overtaking changes that other users then make on the server (`join`, `team`, `ready`).
 * `copyCode` gets the invite code the way a user would, and other users join with it. Results are
 * checked on screen by test tag, or in the room state that `server.state` reads as another user.
 */
package com.melrovel.app

import android.Manifest
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The room: live updates, invite, leave, tabs, lobby and the hunt rules. */
@RunWith(RobolectricTestRunner::class)
class RoomTest {
    private val server = GameServerRule(signedInAs = "alice")
    /**
     * Unlike the empty rule in `InviteLinkTest`, this rule launches `MainActivity` itself before
     * each test.
     */
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    private fun openNewHunt(name: String) {
        compose.awaitTag("hunt_name").performTextReplacement(name)
        compose.onNodeWithTag("create_hunt").performClick()
        compose.awaitTextIn("room_screen", name)
        // Without this wait, a server change made next by the test could be overwritten by the
        // app's own first refresh of the room.
        compose.awaitSettled(server.server)
    }

    /** Copies the invite code as a user would and returns it. */
    private fun copyCode(): String {
        compose.awaitTag("copy_code").performClick()
        // Waiting for the Toast makes sure the clipboard is written before it is read.
        compose.waitUntil(5_000) { ShadowToast.getTextOfLatestToast() == "Room code copied" }
        val clipboard = compose.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // `!!` fails the test at this point if nothing was copied.
        return clipboard.primaryClip!!.getItemAt(0).text.toString()
    }

    @Test fun theRoomGoesLiveAndShowsWhoJoins() {
        openNewHunt("Lobby Test")
        // Bob joins only on the server; his name must reach the open screen with no action from
        // alice.
        server.join("bob", copyCode())
        compose.awaitTextIn("room_screen", "bob")
    }

    @Test fun theInviteIsCopiedAndShared() {
        openNewHunt("Share Test")
        val code = copyCode()
        assertEquals(6, code.length)
        compose.onNodeWithTag("share_room").performClick()
        // Tapping share starts a chooser, taken here from the shadow application's queue of
        // started activities.
        val chooser = shadowOf(compose.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The shared text, inside the chooser's wrapped intent, must carry the same link form that
        // `InviteLinkTest` opens.
        val text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("${server.url}/join?code=$code"))
    }

    @Test fun leavingAsksFirstAndReturnsHome() {
        openNewHunt("Leave Test")
        compose.onNodeWithTag("room_leave").performClick()
        compose.awaitText("Leave the room?")
        // `ignoreCase` matches the button label whatever case it is shown in.
        compose.onNodeWithText("Cancel", ignoreCase = true).performClick()
        // Cancel must close the dialog and leave alice in the room; only the second attempt, with
        // Leave, returns Home.
        compose.waitUntil(5_000) { !compose.shows("Leave the room?") }
        compose.onNodeWithTag("room_screen").assertExists()
        compose.onNodeWithTag("room_leave").performClick()
        compose.awaitText("Leave the room?")
        compose.onNodeWithText("Leave", ignoreCase = true).performClick()
        compose.awaitTag("home_username")
    }

    @Test fun theTabsSwitchBetweenGameAndChat() {
        openNewHunt("Tabs Test")
        compose.onNodeWithTag("tab_chat").performClick()
        compose.awaitTag("chat_panel")
        compose.onNodeWithTag("tab_game").performClick()
        compose.awaitTag("lobby_list")
    }

    @Test fun theLobbyListsBlockersUntilEveryoneIsReadyThenStarts() {
        openNewHunt("Start Test")
        compose.awaitTag("join_prey").performClick()
        compose.awaitTextIn("team_prey", "alice")
        // With alice on the prey side and no one hunting yet, the lobby lists this as a blocker.
        compose.awaitText("No hunters yet")
        // A tap while the side change is still in flight is dropped, as the app drops every
        // action while busy: tap until the ready state shows.
        compose.waitUntil(10_000) {
            if (!compose.shows("Stand down")) compose.onNodeWithText("Ready to hunt").performClick()
            compose.shows("Stand down")
        }
        // Settles again so the ready state is final before bob's join changes the room.
        compose.awaitSettled(server.server)
        val room = server.join("bob", copyCode())
        // Bob's join adds a new blocker that names him, until he picks a side and readies.
        compose.awaitText("Waiting for bob to ready up")
        server.team("bob", room, "hunters")
        server.ready("bob", room)
        // The blockers disappear only after both of bob's changes reach the screen.
        compose.waitUntil(20_000) { !compose.shows("Before you can start") }
        compose.onNodeWithTag("dock_start_match").performClick()
        compose.awaitTag("tactical_hunt_page")
        compose.awaitText("Hunting starts in")
        // Read as bob, the match must already be in its head start phase right after the start.
        assertEquals("head_start", server.state("bob", room).getValue("match").jsonObject.getValue("phase").jsonPrimitive.content)
    }

    @Test fun theHuntRulesAreSavedForEveryone() {
        openNewHunt("Rules Test")
        val room = server.join("bob", copyCode())
        compose.onNodeWithText("Hunt rules", ignoreCase = true).performClick()
        // Head start is entered as 2 and saved as `headStartSec` 120, so the field is read in
        // minutes (2 × 60 = 120).
        compose.awaitTag("settings_head_start").performTextReplacement("2")
        compose.onNodeWithTag("settings_save").performScrollTo().performClick()
        // The dialog closing is taken as the sign that the save has finished.
        compose.waitUntil(5_000) { compose.onAllNodes(hasTestTag("room_settings_dialog")).fetchSemanticsNodes().isEmpty() }
        val settings = server.state("bob", room).getValue("room").jsonObject.getValue("settings").jsonObject
        assertEquals(120, settings.getValue("headStartSec").jsonPrimitive.int)
    }

    @Test fun useMyLocationAsksForAFreshFixAndSavesItAsTheZoneCentre() {
        openNewHunt("Zone Test")
        val room = server.join("bob", copyCode())
        compose.onNodeWithText("Hunt rules", ignoreCase = true).performClick()
        compose.awaitTag("room_settings_dialog")
        compose.onNodeWithText("Zone").performScrollTo().performClick()
        // A typed value comes first, so the test can check that a denied location request leaves
        // it untouched.
        compose.awaitTag("settings_lat").performTextReplacement("10.5")
        compose.onNodeWithTag("settings_use_location").performScrollTo().performClick()
        compose.awaitText("Allow location access to use your position")
        compose.onNodeWithTag("settings_lat").assert(hasText("10.5"))
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Permission is granted only after the denied attempt, then the button is tapped again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        compose.onNodeWithTag("settings_use_location").performClick()
        compose.awaitTextIn("settings_use_location", "Locating…")
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        // The location is simulated only once the app has asked for GPS updates; a fix sent
        // earlier would reach no listener.
        compose.awaitOnLooper { locations.getLocationRequests(LocationManager.GPS_PROVIDER).isNotEmpty() }
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            // Stamped with the current time, as a fresh fix.
            latitude = 52.0907; longitude = 5.1214; time = System.currentTimeMillis()
        })
        // The fields show six decimals, so 52.0907 is displayed as 52.090700.
        compose.awaitOnLooper { compose.shows("52.090700") }
        compose.onNodeWithTag("settings_lng").assert(hasText("5.121400"))
        compose.onNodeWithTag("settings_save").performScrollTo().performClick()
        compose.waitUntil(5_000) { compose.onAllNodes(hasTestTag("room_settings_dialog")).fetchSemanticsNodes().isEmpty() }
        val zone = server.state("bob", room).getValue("room").jsonObject.getValue("settings").jsonObject.getValue("zone").jsonObject
        assertEquals(52.0907, zone.getValue("centerLat").jsonPrimitive.double, 1e-6)
        assertEquals(5.1214, zone.getValue("centerLng").jsonPrimitive.double, 1e-6)
    }
}
