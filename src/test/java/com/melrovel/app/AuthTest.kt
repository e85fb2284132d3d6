/*
 * Exercises the sign-in screen as a user drives it: the register mode's form checks and success,
 * signing in after the server rejects a password, and the server address panel. The rule registers
 * bob beforehand and then signs him out, so the activity opens on sign-in. The panel test checks
 * both what is written to the melrovel preferences and the message the reachability test shows.
 */
package com.melrovel.app

import android.content.Context
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sign up, sign in and the server address panel, as a user drives the sign-in screen. */
@RunWith(RobolectricTestRunner::class)
class AuthTest {
    private val server = GameServerRule(accounts = listOf("bob"))
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    /**
     * Replaces the whole field, so later calls overwrite earlier input instead of appending to it.
     */
    private fun field(tag: String, text: String) = compose.onNodeWithTag(tag).performTextReplacement(text)

    @Test fun registeringChecksTheFormThenOpensHome() {
        compose.awaitTag("auth_toggle").performClick()
        // Snapshot of the request count. The later equality shows that failed form checks never
        // reach the server.
        val before = server.server.requestCount
        compose.onNodeWithTag("auth_submit").performClick()
        compose.awaitText("Username is required")
        // The typed name has a space and a "!", yet the name shown afterwards reads alice.
        field("username", "al ice!")
        field("password", "short")
        compose.onNodeWithTag("auth_submit").performClick()
        compose.awaitText("Password must be at least 8 characters")
        // Only form-side messages were shown so far, with no request sent.
        assertEquals(before, server.server.requestCount)
        field("password", GameServerRule.PASSWORD)
        compose.onNodeWithTag("auth_submit").performClick()
        compose.awaitText("alice")
        compose.awaitTag("home_username")
    }

    @Test fun signingInShowsTheServersMessageForAWrongPassword() {
        field("username", "bob")
        // Typed into the empty field. The correct password later replaces it.
        compose.awaitTag("password").performTextInput("wrong-password")
        compose.onNodeWithTag("auth_submit").performClick()
        compose.awaitText("Wrong username or password")
        field("password", GameServerRule.PASSWORD)
        // The keyboard action on the password field submits the form just as the button does.
        compose.onNodeWithTag("password").performImeAction()
        compose.awaitTag("home_username")
    }

    @Test fun theServerPanelSavesATrimmedAddressAndTestsIt() {
        // bob's session is stored on the device (signed in through the app's repository) while
        // the sign-in screen with the server panel is shown; saving the address signs him out.
        runBlocking { AppContainer(compose.activity).repository.login("bob", GameServerRule.PASSWORD) }
        compose.awaitTag("server_toggle").performClick()
        // Spaces on both sides and a trailing slash are added, and the stored value must equal the
        // bare address.
        field("server_url", "  ${server.url}/ ")
        compose.onNodeWithTag("server_save").performClick()
        compose.waitForIdle()
        val prefs = compose.activity.getSharedPreferences("melrovel", Context.MODE_PRIVATE)
        assertEquals(server.url, prefs.getString("server_url", null))
        // Saving an address removes the stored token, which is why bob was signed in first.
        assertNull(prefs.getString("token", null))
        compose.onNodeWithTag("server_toggle").performClick()
        compose.awaitTag("server_test").performClick()
        compose.awaitTag("server_test_result").assertTextContains("Server reachable at ${server.url}")
        // Nothing listens on port 1 of this machine.
        field("server_url", "http://127.0.0.1:1")
        compose.onNodeWithTag("server_save").performClick()
        compose.onNodeWithTag("server_toggle").performClick()
        compose.awaitTag("server_test").performClick()
        // Matched as a substring, so more text may follow the words.
        compose.awaitTag("server_test_result").assertTextContains("Server unreachable", substring = true)
    }
}
