package com.melrovel.app

import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import kotlinx.serialization.json.JsonNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The results when a hunt ends, and the room's hunt history. Bob hosts; the app's user alice hunts. */
@RunWith(RobolectricTestRunner::class)
class FinishedHuntTest {
    private val server = GameServerRule(signedInAs = "alice")
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    private lateinit var room: String

    /** Alice joins [host]'s room in the app; both ready up on their sides and the host starts the hunt at once. */
    private fun startHunt(durationSec: Int = 3600, host: String = "bob") {
        val (id, code) = server.createRoom(host, "Final Hunt")
        room = id
        compose.awaitTag("code_plate").performTextReplacement(code)
        compose.onNodeWithTag("join_hunt").performClick()
        compose.awaitTextIn("room_screen", "Final Hunt")
        compose.awaitSettled(server.server)
        server.readyHunt(host, room, code, prey = listOf("bob"), hunters = listOf("alice"))
        server.settings(host, room, """{"durationSec":$durationSec}""")
        server.start(host, room)
        compose.awaitTag("tactical_hunt_page")
    }

    @Test fun huntersWinWhenTheLastPreyIsTagged() {
        startHunt()
        server.answerTag("bob", server.claim("alice", room, "bob"), confirm = true)
        compose.awaitTextIn("hunt_result", "Hunters win!")
        compose.onNodeWithTag("recap_play_again").assertDoesNotExist()
        compose.onNodeWithTag("recap_close").performClick()
        compose.awaitTag("lobby_list")
        // Recorded once: later states of the finished hunt (each with a new server clock) leave the record as it was.
        val prefs = compose.activity.getSharedPreferences("melrovel", Context.MODE_PRIVATE)
        val recorded = prefs.getString("finished_match_$room", null)
        assertNotNull(recorded)
        server.ready("bob", room)
        compose.awaitText("Ready 1/2")
        assertEquals(recorded, prefs.getString("finished_match_$room", null))
    }

    @Test fun preyWinWhenTheTimeRunsOut() {
        startHunt(durationSec = 3)
        compose.awaitTextIn("hunt_result", "Prey win!")
    }

    @Test fun aCancelledHuntSaysSoAndTheHistoryListsIt() {
        startHunt()
        server.end("bob", room, cancelled = true)
        compose.awaitTextIn("hunt_result", "Hunt cancelled")
        compose.onNodeWithTag("recap_history").performClick()
        compose.awaitTextIn("history_dialog", "Hunt cancelled")
        compose.awaitTextIn("history_dialog", "bob")
        // Reopened from the room's history button with the server gone: the error replaces the list.
        compose.onNodeWithTag("back").performClick()
        server.server.close()
        compose.onNodeWithTag("room_history").performClick()
        compose.awaitTextIn("history_dialog", "Failed to connect")
        assertFalse(compose.shows("Hunt cancelled"))
    }

    @Test fun theHuntmasterPlaysAgainFromTheResults() {
        startHunt(host = "alice")
        server.end("alice", room)
        compose.awaitTextIn("hunt_result", "Prey win!")
        compose.onNodeWithTag("recap_play_again").performClick()
        compose.awaitTag("lobby_list")
        compose.waitUntil(10_000) { server.state("bob", room)["match"] == JsonNull }
    }
}
