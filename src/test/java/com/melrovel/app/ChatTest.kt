/*
 * Tests room chat between alice, signed in through the app, and bob, who is driven over HTTP by
 * GameServerRule. openRoomWithBob creates a hunt in the UI, reads its invite code from the
 * clipboard after the copy button is pressed, and has bob join. send and inChat type messages and
 * wait for them in the scrolling list. The tests cover trimming and blank messages in both
 * directions, paging back through a long history, and the unread count on the chat tab.
 */
package com.melrovel.app

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import kotlinx.serialization.json.jsonArray
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Room chat between the app's user (alice, huntmaster) and bob. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {
    private val server = GameServerRule(signedInAs = "alice")
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    /** Opens a new hunt in the app and has bob join it; returns the room id. */
    private fun openRoomWithBob(): String {
        compose.awaitTag("hunt_name").performTextReplacement("Chat Room")
        compose.onNodeWithTag("create_hunt").performClick()
        compose.awaitSettled(server.server)
        compose.awaitTag("copy_code").performClick()
        // The toast follows the copy, so its appearance means the clipboard now holds the code.
        compose.waitUntil(5_000) { ShadowToast.getTextOfLatestToast() != null }
        // The first clip item is the invite code that bob then joins with.
        val code = compose.activity.getSystemService(android.content.ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text
        return server.join("bob", code.toString())
    }

    private fun send(text: String) {
        compose.onNodeWithTag("chat_input").performTextReplacement(text)
        compose.onNodeWithTag("chat_send").performClick()
    }

    /** Waits until [text] is among the chat's messages, scrolling the list to it. */
    private fun inChat(text: String) = compose.waitUntil(10_000) {
        // performScrollToNode throws while no item matches. runCatching turns that into false, so
        // waitUntil polls again until its 10 s run out.
        runCatching { compose.onNodeWithTag("chat_list").performScrollToNode(hasText(text)) }.isSuccess
    }

    @Test fun messagesGoBothWaysAndAnEmptyOneIsNotSent() {
        val room = openRoomWithBob()
        compose.onNodeWithTag("tab_chat").performClick()
        compose.awaitTag("chat_input")
        // This blank message must not be sent: bob's list later holds exactly two chat messages.
        send("   ")
        send("  hello bob  ")
        // hasText matches the whole text by default, so the padded message must appear trimmed.
        inChat("hello bob")
        server.say("bob", room, "hi alice")
        inChat("hi alice")
        // Keeps entries whose JSON contains the quoted word chat, leaving out other kinds of
        // entry. The two expected are hello bob and hi alice.
        val bodies = server.messages("bob", room).getValue("messages").jsonArray
            .map { it.toString() }.filter { "\"chat\"" in it }
        assertEquals(2, bodies.size)
    }

    @Test fun olderMessagesLoadAPageAtATime() {
        val (room, code) = server.createRoom("bob", "Busy Room")
        // Writes notes 0 to 204, more than the first view reaches, so older ones need the load
        // button.
        repeat(205) { server.say("bob", room, "note $it") }
        compose.awaitTag("code_plate").performTextReplacement(code)
        compose.onNodeWithTag("join_hunt").performClick()
        compose.awaitSettled(server.server)
        compose.awaitTag("tab_chat").performClick()
        inChat("note 204")
        compose.onNodeWithTag("chat_list").performScrollToNode(hasTestTag("chat_older"))
        compose.onNodeWithTag("chat_older").performClick()
        // One older-page load must reach back at least to note 3.
        inChat("note 3")
        // The page before note 0 is empty, so the button gives way to "No older messages".
        compose.onNodeWithTag("chat_list").performScrollToNode(hasTestTag("chat_older"))
        compose.onNodeWithTag("chat_older").performClick()
        inChat("No older messages")
    }

    @Test fun theChatTabCountsUnreadMessagesUntilShown() {
        val room = openRoomWithBob()
        compose.onNodeWithTag("tab_chat").performClick()
        compose.awaitTag("chat_input")
        send("back soon")
        inChat("back soon")
        // Leaving the chat tab lets bob's next message count as unread.
        compose.onNodeWithTag("tab_game").performClick()
        server.say("bob", room, "are you there")
        compose.waitUntil(10_000) { unreadBadge().isNotEmpty() }
        compose.onNodeWithTag("tab_chat").performClick()
        inChat("are you there")
        // Showing the chat tab clears the badge.
        compose.waitUntil(10_000) { unreadBadge().isEmpty() }
    }

    /**
     * The tab merges its children's semantics, so only the unmerged tree has the badge as its own
     * node below tab_chat. Only a count of exactly 1 is matched.
     */
    private fun unreadBadge() =
        compose.onAllNodes(hasText("1") and hasAnyAncestor(hasTestTag("tab_chat")), useUnmergedTree = true).fetchSemanticsNodes()
}
