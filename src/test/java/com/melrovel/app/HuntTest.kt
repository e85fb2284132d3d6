/*
 * Tests the live hunt screen with alice signed in and the other players acting over HTTP through
 * GameServerRule. huntWith has the host create, ready and start a hunt, then joins it from home by
 * invite code and returns the room id. The tests cover the head-start countdown and background
 * notifications, the huntmaster's pause, resume and end, and the osmdroid map's zone and prey
 * markers. They also cover trails, the TrackingService that shares a prey's positions, and the
 * sheet shown to prey without location access. Map checks walk the Android view tree, because the
 * map is a View and not a Compose node.
 */
package com.melrovel.app

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polygon
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.melrovel.app.location.TrackingService
import android.location.Location
import android.location.LocationManager
import org.robolectric.Shadows.shadowOf

/** The live hunt, with the app's user (alice) among the players of a hunt the stand-in runs. */
@RunWith(RobolectricTestRunner::class)
class HuntTest {
    private val server = GameServerRule(signedInAs = "alice")
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    /** Starts a hunt hosted by [host] and opens it in the app by its invite code, as from home. */
    private fun huntWith(host: String, prey: List<String>, hunters: List<String>, headStartSec: Int = 0): String {
        // The hunt is already running when alice joins, so the app opens straight onto the
        // tactical page.
        val (room, code) = server.createRoom(host, "Park Hunt")
        server.readyHunt(host, room, code, prey, hunters, headStartSec)
        server.start(host, room)
        compose.awaitTag("code_plate").performTextReplacement(code)
        compose.onNodeWithTag("join_hunt").performClick()
        compose.awaitTag("tactical_hunt_page")
        compose.awaitSettled(server.server)
        return room
    }

    /**
     * Robolectric's shadow of the system NotificationManager, looked up again on each call.
     */
    private fun notifications() = shadowOf(ApplicationProvider.getApplicationContext<Application>()
        .getSystemService(NotificationManager::class.java))

    /**
     * Depth-first list of a view and all its descendants, each parent before its children.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test fun theHeadStartCountsDownIntoHuntingWithANotification() {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val room = huntWith("bob", prey = listOf("bob"), hunters = listOf("alice"), headStartSec = 10)
        // With a 10 s head start, the countdown reads 00:xx.
        compose.awaitTextIn("hunt_status_lines", "Prey are hiding. Hunting starts in 00:")
        // Moving from RESUMED to STARTED pauses the activity, so the head start ends while the app
        // is not in front.
        compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        // A wall-clock wait, not the compose clock, so the server's 10 s head start has passed.
        Thread.sleep(10_000)
        // The prey's report reaches the hunters' sockets; their app refreshes and sees the hunt on.
        server.reportLocation("bob", server.matchId("bob", room), 52.37, 4.89)
        // The app must post notification 2 while the activity is only started.
        compose.awaitOnLooper { notifications().getNotification(2) != null }
        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        // Back in front, the status shows hunting, and the remaining time begins 59:.
        compose.awaitTextIn("hunt_status_lines", "Hunting. 59:")
    }

    @Test fun theHuntmasterPausesResumesAndEndsTheHuntAfterConfirming() {
        huntWith("alice", prey = listOf("bob"), hunters = listOf("alice"))
        compose.awaitEnabled("pause_hunt").performClick()
        compose.awaitTextIn("hunt_status_lines", "The hunt is paused. The clock is stopped.")
        compose.awaitEnabled("resume_hunt").performClick()
        compose.awaitTextIn("hunt_status_lines", "Hunting.")
        compose.awaitEnabled("end_hunt").performClick()
        compose.awaitText("End the hunt?")
        // Limited to a clickable node inside the dialog, so the confirm button is pressed and not
        // another node with the same words. ignoreCase lets the label's case differ.
        compose.onNode(hasText("End hunt", ignoreCase = true) and hasClickAction() and hasAnyAncestor(isDialog())).performSemanticsAction(SemanticsActions.OnClick)
        // Once the hunt is over, the dialog closes and the Tag prey button disappears.
        compose.waitUntil(10_000) { !compose.shows("End the hunt?") && compose.onAllNodes(hasText("Tag prey")).fetchSemanticsNodes().isEmpty() }
        // No tag was made, so the ended hunt goes to the prey.
        compose.awaitText("Prey win!")
    }

    @Test fun theEndOfTheHuntIsNotifiedInTheBackground() {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val room = huntWith("bob", prey = listOf("bob"), hunters = listOf("alice"))
        compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        // Bob ends the hunt over HTTP while alice's activity is not in front, so the app must post
        // notification 3 with the winner.
        server.end("bob", room)
        compose.awaitOnLooper { notifications().getNotification(3) != null }
        assertEquals("Winner: Prey", shadowOf(notifications().getNotification(3)).contentText)
    }

    @Test fun theMapShowsTheZoneAndTheReportedPreyToHunters() {
        // Only bob reports a position; carol stays a second prey who has not reported.
        val room = huntWith("bob", prey = listOf("bob", "carol"), hunters = listOf("alice"))
        compose.awaitTag("osm_attribution")
        server.reportLocation("bob", server.matchId("bob", room), 52.371, 4.891)
        // A lambda, so each call walks the current view tree. single fails unless exactly one
        // MapView is present.
        val map = { views(compose.activity.window.decorView).filterIsInstance<MapView>().single() }
        // A marker titled with the prey's name appears once bob's report reaches the map. The zone
        // is drawn as a polygon.
        compose.awaitOnLooper { map().overlays.any { it is Marker && it.title == "bob" } }
        assertTrue(map().overlays.any { it is Polygon })
        compose.onNodeWithTag("hunt_sheet_expand").performClick()
        compose.awaitTextIn("prey_status_card", "bob")
    }

    @Test fun trailsLoadForHuntersAndHide() {
        val room = huntWith("bob", prey = listOf("bob"), hunters = listOf("alice"))
        val match = server.matchId("bob", room)
        server.reportLocation("bob", match, 52.37, 4.89)
        compose.awaitTag("toggle_trails").performClick()
        compose.awaitTextIn("toggle_trails", "Hide trails")
        // bob's trail was asked of the stand-in.
        val trail = "/api/matches/$match/locations/${server.userId("bob")}"
        // requestCount bounds how many recorded requests takeRequest drains, so the loop reads
        // each request made so far without waiting for new ones.
        assertTrue(List(server.server.requestCount) { server.server.takeRequest() }.any { it.url.encodedPath == trail })
        compose.onNodeWithTag("toggle_trails").performClick()
        compose.awaitTextIn("toggle_trails", "Trails")
    }

    @Test fun preyWithLocationAccessShareTheirFixesWithTheHunters() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val room = huntWith("bob", prey = listOf("alice"), hunters = listOf("bob"))
        compose.awaitTextIn("hunt_status_lines", "Waiting for GPS")
        // The intent the app used to start TrackingService. Robolectric does not run started
        // services itself, so it is reused below to build the service by hand.
        val started = shadowOf(app).nextStartedService
        assertEquals(TrackingService::class.java.name, started.component?.className)
        // Creates the service and delivers one start with start id 1.
        val service = Robolectric.buildService(TrackingService::class.java, started).create().startCommand(0, 1)
        val locations = app.getSystemService(LocationManager::class.java)
        // A GPS position is pushed through the shadow LocationManager. Bob, the hunter, must later
        // see its latitude.
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 52.372; longitude = 4.893; accuracy = 8f; time = System.currentTimeMillis()
        })
        compose.awaitTextIn("hunt_status_lines", "Sharing your position")
        // The hunter's latest reports hold the position's latitude once the service has uploaded
        // it.
        compose.awaitOnLooper {
            server.latest("bob", server.matchId("bob", room)).contains("52.372")
        }
        service.destroy()
        // With location access taken away, a new start stops the service before it goes to the foreground.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Start id 2 arrives with permission denied. get returns the service, so its shadow can be
        // checked.
        val denied = Robolectric.buildService(TrackingService::class.java, started).create().startCommand(0, 2).get()
        assertTrue(shadowOf(denied).isStoppedBySelf)
        assertNull(shadowOf(denied).lastForegroundNotification)
    }

    @Test fun theSheetTellsPreyTheirLocationIsOffAndListsThePlayers() {
        huntWith("bob", prey = listOf("alice"), hunters = listOf("bob"))
        // This test grants no location permission, so alice as prey sees the location-off line.
        compose.awaitTextIn("hunt_status_lines", "Location off - Open the app to resume sharing")
        // Prey have no Tag prey button.
        assertEquals(0, compose.onAllNodes(hasText("Tag prey")).fetchSemanticsNodes().size)
        compose.onNodeWithTag("hunt_sheet_expand").performClick()
        compose.awaitTextIn("hunt_details", "alice (You)")
        compose.awaitTextIn("hunt_details", "HUNTMASTER")
        compose.awaitTextIn("hunt_details", "Turn on location")
        // The 500 m zone and the 600 s shrink interval come from readyHunt's settings, so the
        // shrink countdown reads 09:xx.
        compose.awaitTextIn("hunt_details", "Zone: 500 m")
        compose.awaitTextIn("hunt_details", "Zone shrinks in 09:")
    }
}
