package com.melrovel.app

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.ComposeTestRule

/** Waits until a node with [text] (a substring) shows, then returns it. */
fun ComposeTestRule.awaitText(text: String, timeoutMs: Long = 20_000): SemanticsNodeInteraction {
    waitUntil(timeoutMs) { onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
    return onAllNodes(hasText(text, substring = true))[0]
}

/** Waits until a node tagged [tag] shows, then returns it. */
fun ComposeTestRule.awaitTag(tag: String, timeoutMs: Long = 20_000): SemanticsNodeInteraction {
    waitUntil(timeoutMs) { onAllNodes(hasTestTag(tag)).fetchSemanticsNodes().isNotEmpty() }
    return onAllNodes(hasTestTag(tag))[0]
}

/** Waits until [text] shows inside the node tagged [tag], e.g. a room's name on the room screen. */
fun ComposeTestRule.awaitTextIn(tag: String, text: String, timeoutMs: Long = 20_000) {
    val matcher = hasText(text, substring = true) and hasAnyAncestor(hasTestTag(tag))
    waitUntil(timeoutMs) { onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
}

/** Waits until the room's socket is connected, so that pushed events reach the screen. */
fun ComposeTestRule.awaitLive() =
    waitUntil(20_000) { onAllNodes(hasTestTag("connection_status") and hasText("Live")).fetchSemanticsNodes().isNotEmpty() }

/**
 * Waits for [condition] moving the main looper's clock along, so the app's delayed work (a refresh
 * scheduled 350 ms after a socket event) runs; also while the Activity is paused, when the test
 * rule finds no resumed compose hierarchy, driving frames on the test clock so effects still run.
 */
fun ComposeTestRule.awaitOnLooper(timeoutMs: Long = 20_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Condition still not satisfied after $timeoutMs ms" }
        mainClock.advanceTimeBy(100)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        Thread.sleep(50)
    }
}

/**
 * Waits until the room is live on its socket and the app's first refresh is done (no request
 * reaches [server] for a while), so a room state the test makes later is not overtaken by it.
 */
fun ComposeTestRule.awaitSettled(server: mockwebserver3.MockWebServer) {
    awaitLive()
    var seen = -1
    while (seen != server.requestCount) {
        seen = server.requestCount
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        Thread.sleep(400)
        waitForIdle()
    }
}

/** Waits until the node tagged [tag] shows and can be used (an action in flight disables it). */
fun ComposeTestRule.awaitEnabled(tag: String): SemanticsNodeInteraction {
    waitUntil(10_000) {
        onAllNodes(hasTestTag(tag) and isEnabled()).fetchSemanticsNodes().isNotEmpty()
    }
    return onAllNodes(hasTestTag(tag))[0]
}

fun ComposeTestRule.shows(text: String) = onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
