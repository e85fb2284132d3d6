/*
 * Plays tag claims in a started hunt, with alice as the app's user and the other players acting
 * through `GameServerRule` calls. `huntWith` creates, readies and starts the room on the server,
 * has alice enter its code from Home, then waits until the room is settled. Claim status is read
 * from the server as bob through `tagStatus`. Two tests first move the Activity to STARTED so that
 * the event arrives as a notification, wait for that notification by id, then resume the Activity
 * and expect the dialog.
 */
package com.melrovel.app

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.test.espresso.Espresso
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Tag claims: the hunter claims, the prey confirms or disputes, the huntmaster resolves a dispute. */
@RunWith(RobolectricTestRunner::class)
class TagTest {
    private val server = GameServerRule(signedInAs = "alice")
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    /**
     * Returns the room id, which the other server calls take; the lists set who starts as prey and
     * who as hunter.
     */
    private fun huntWith(host: String, prey: List<String>, hunters: List<String>): String {
        val (room, code) = server.createRoom(host, "Tag Hunt")
        server.readyHunt(host, room, code, prey, hunters)
        server.start(host, room)
        // The hunt is already running, so entering the code and joining lands alice straight on
        // the hunt page.
        compose.awaitTag("code_plate").performTextReplacement(code)
        compose.onNodeWithTag("join_hunt").performClick()
        compose.awaitTag("tactical_hunt_page")
        compose.awaitSettled(server.server)
        return room
    }

    /**
     * Matches only clickable nodes with the text inside the tagged container, and runs their click
     * action directly instead of injecting a touch.
     */
    private fun click(text: String, within: String) =
        compose.onNode(hasText(text, ignoreCase = true) and hasClickAction() and hasAnyAncestor(hasTestTag(within)))
            .performSemanticsAction(SemanticsActions.OnClick)

    private fun notified(id: Int) {
        // `awaitOnLooper` keeps the clock moving even while the Activity is paused, so the
        // notification can be posted.
        compose.awaitOnLooper {
            shadowOf(ApplicationProvider.getApplicationContext<Application>().getSystemService(NotificationManager::class.java))
                .getNotification(id) != null
        }
    }

    private fun inBackground() {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // STARTED leaves the Activity visible but not resumed, with permission to post
        // notifications.
        compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
    }

    /**
     * Maps each pending claim to its `disputed` flag as text; for example, one open, undisputed
     * claim gives `["false"]`.
     */
    private fun tagStatus(room: String) = server.state("bob", room).getValue("pendingTags").jsonArray
        .map { it.jsonObject.getValue("disputed").jsonPrimitive.content }

    @Test fun aHunterPicksThePreyAndTheClaimWaitsForThem() {
        val room = huntWith("bob", prey = listOf("bob"), hunters = listOf("alice"))
        compose.awaitText("Tag prey").performClick()
        compose.awaitText("Who did you tag?")
        click("bob", "match_sheet")
        compose.awaitText("Tag claim sent - waiting for the prey to confirm")
        // The claim must be stored as pending and undisputed.
        assertEquals(listOf("false"), tagStatus(room))
    }

    @Test fun withNoPreyLeftInTheRoomThePickerHasNoneToOffer() {
        val room = huntWith("bob", prey = listOf("carol"), hunters = listOf("alice", "bob"))
        // Carol was the only prey, so her leaving brings the count to 0/1.
        server.leave("carol", room)
        compose.waitUntil(10_000) { compose.shows("Prey remaining 0/1") }
        compose.awaitText("Tag prey").performClick()
        compose.awaitText("No eligible prey")
        click("Cancel", "match_sheet")
        compose.waitUntil(10_000) { !compose.shows("Who did you tag?") }
    }

    @Test fun thePreyConfirmsAClaimAndIsTagged() {
        val room = huntWith("bob", prey = listOf("alice", "carol"), hunters = listOf("bob"))
        inBackground()
        server.claim("bob", room, "alice")
        // The claim must raise notification id 10 while the Activity is in the background.
        notified(10)
        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        compose.awaitTag("tag_claim_dialog")
        click("Confirm", "tag_claim_dialog")
        compose.awaitTextIn("hunt_status_lines", "You were tagged")
        // With alice tagged, one of the two prey is left.
        compose.awaitTextIn("hunt_status_lines", "Prey remaining 1/2")
    }

    @Test fun aClaimStillOpenWhenTheHuntEndsLeavesThePreysScreen() {
        val room = huntWith("bob", prey = listOf("alice"), hunters = listOf("bob"))
        server.claim("bob", room, "alice")
        compose.awaitTag("tag_claim_dialog")
        // Ending the hunt must close the claim dialog still open on alice's screen.
        server.end("bob", room)
        compose.waitUntil(10_000) { compose.onAllNodes(hasTestTag("tag_claim_dialog")).fetchSemanticsNodes().isEmpty() }
    }

    @Test fun thePreyDisputesAClaimAfterReviewingIt() {
        val room = huntWith("bob", prey = listOf("alice"), hunters = listOf("bob"))
        server.claim("bob", room, "alice")
        compose.awaitTag("tag_claim_dialog")
        // Back closes the dialog, which must then be reopened from the review button.
        Espresso.pressBack()
        compose.awaitText("Review tag claim").performClick()
        click("Dispute", "tag_claim_dialog")
        // After the dispute, the server must mark the claim as disputed.
        compose.waitUntil(10_000) { tagStatus(room) == listOf("true") }
    }

    @Test fun theHuntmasterConfirmsADisputedTagAndTheHuntersWin() {
        val room = huntWith("alice", prey = listOf("bob"), hunters = listOf("alice", "carol"))
        inBackground()
        // Carol claims bob and bob disputes it, so the dispute goes to alice as the huntmaster.
        server.answerTag("bob", server.claim("carol", room, "bob"), confirm = false)
        notified(11)
        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        compose.awaitTag("dispute_dialog")
        click("Confirm tag", "dispute_dialog")
        // The Tag prey button disappearing is taken as the end of the hunt; with bob as the only
        // prey, the hunters must win.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Tag prey")).fetchSemanticsNodes().isEmpty() }
        assertEquals("hunters", server.state("bob", room).getValue("match").jsonObject.getValue("winner").jsonPrimitive.content)
    }

    @Test fun theHuntmasterRejectsADisputedTag() {
        val room = huntWith("alice", prey = listOf("bob"), hunters = listOf("alice", "carol"))
        server.answerTag("bob", server.claim("carol", room, "bob"), confirm = false)
        compose.awaitTag("dispute_dialog")
        click("Reject", "dispute_dialog")
        // A rejected claim leaves the pending list, and bob still counts as the one prey
        // remaining.
        compose.waitUntil(10_000) { tagStatus(room).isEmpty() }
        compose.awaitTextIn("hunt_status_lines", "Prey remaining 1/1")
    }
}
