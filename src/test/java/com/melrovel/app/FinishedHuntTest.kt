package com.melrovel.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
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

    /** Alice joins bob's room in the app; both ready up on their sides and bob starts the hunt at once. */
    private fun startHunt(durationSec: Int = 3600) {
        val (id, code) = server.createRoom("bob", "Final Hunt")
        room = id
        compose.awaitTag("code_plate").performTextReplacement(code)
        compose.onNodeWithTag("join_hunt").performClick()
        compose.awaitTextIn("room_screen", "Final Hunt")
        compose.awaitSettled(server.server)
        server.team("bob", room, "prey"); server.ready("bob", room); server.ready("alice", room)
        server.settings("bob", room, """{"headStartSec":0,"durationSec":$durationSec}""")
        server.start("bob", room)
        compose.awaitTag("tactical_hunt_page")
    }

    @Test fun huntersWinWhenTheLastPreyIsTagged() {
        startHunt()
        server.answerTag("bob", server.claim("alice", room, "bob"), confirm = true)
        compose.awaitTextIn("hunt_result", "Hunters win!")
        compose.onNodeWithTag("recap_close").performClick()
        compose.awaitTag("lobby_list")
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
    }
}
