package com.melrovel.app

import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import kotlinx.serialization.json.jsonPrimitive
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

    private lateinit var bob: Player
    private lateinit var alice: Player

    /** Alice joins bob's room in the app; both ready up on their sides and bob starts the hunt at once. */
    private fun startHunt(durationSec: Int = 3600) {
        bob = Player(server, "bob")
        val code = bob.host("Final Hunt")
        compose.awaitTag("code_plate").performTextReplacement(code)
        compose.onNodeWithTag("join_hunt").performClick()
        compose.awaitTextIn("room_screen", "Final Hunt")
        compose.awaitSettled(server.server)
        val token = compose.activity.getSharedPreferences("melrovel", Context.MODE_PRIVATE).getString("token", null)
        alice = Player(server, "alice", token).apply { roomId = bob.roomId }
        bob.team("prey"); bob.ready(); alice.ready()
        bob.send("PATCH", "/api/rooms/${bob.roomId}/settings", """{"headStartSec":0,"durationSec":$durationSec}""")
        bob.send("POST", "/api/rooms/${bob.roomId}/start", "")
        compose.awaitTag("tactical_hunt_page")
    }

    @Test fun huntersWinWhenTheLastPreyIsTagged() {
        startHunt()
        val tag = alice.send("POST", "/api/rooms/${bob.roomId}/tags", """{"preyId":"${bob.userId("bob")}"}""")
        bob.send("POST", "/api/tags/${tag.getValue("id").jsonPrimitive.content}/confirm", "")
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
        bob.send("POST", "/api/rooms/${bob.roomId}/end", """{"cancelled":true}""")
        compose.awaitTextIn("hunt_result", "Hunt cancelled")
        compose.onNodeWithTag("recap_history").performClick()
        compose.awaitTextIn("history_dialog", "Hunt cancelled")
        compose.awaitTextIn("history_dialog", "bob")
    }
}
