/*
 * Checks that a `/join?code=` invite link opens the named room in `MainActivity`, both when the
 * link starts the Activity and when it reaches a running one through `newIntent`. Each test runs
 * against `GameServerRule`, which starts before the compose rule and stops after it. The compose
 * rule's `StandardTestDispatcher` puts the app's coroutine effects on the test clock. The last
 * test swaps the mock server's dispatcher to hold one join request, then checks that its late
 * failure neither shows a Toast nor replaces the room opened by a newer link.
 */
package com.melrovel.app

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.test.StandardTestDispatcher
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.RecordedRequest
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Invite links `<server>/join?code=XXXXXX`, on a cold start and while the app runs. */
@RunWith(RobolectricTestRunner::class)
class InviteLinkTest {
    private val server = GameServerRule(signedInAs = "alice")
    // Effects resume on the test (main) thread, as they do on the main thread in the running app:
    // the failed join shows a Toast.
    private val compose = createEmptyComposeRule(StandardTestDispatcher())
    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    /**
     * Builds an explicit VIEW intent, so no intent filter has to match. For example,
     * `invite("NOPE00")` carries `<server.url>/join?code=NOPE00`.
     */
    private fun invite(code: String) = Intent(Intent.ACTION_VIEW, Uri.parse("${server.url}/join?code=$code"))
        .setClass(ApplicationProvider.getApplicationContext(), MainActivity::class.java)

    @Test fun aColdInviteLinkOpensTheRoom() {
        // The room is hosted by bob, so alice, the signed-in user, joins it only through the link.
        val code = server.hostRoom("bob", "Cold Hunt")
        // `use` closes the scenario once the room name shows, so the Activity does not outlive the
        // test.
        ActivityScenario.launch<MainActivity>(invite(code)).use {
            compose.awaitTextIn("room_screen", "Cold Hunt")
        }
    }

    @Test fun aWarmInviteLinkOpensTheRoomAndABadOneReturnsHome() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        compose.awaitTag("home_username")
        // No room is hosted under NOPE00, so this join fails; the Toast and a return to Home are
        // expected.
        activity.newIntent(invite("NOPE00"))
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == "Could not join that room. Check the invite link." }
        compose.awaitTag("home_username")
        // The good room is hosted only after the failure, so this also shows that the same
        // Activity still follows a link after a failed one.
        val code = server.hostRoom("bob", "Warm Hunt")
        activity.newIntent(invite(code))
        compose.awaitTextIn("room_screen", "Warm Hunt")
    }

    @Test fun aNewerLinkWinsOverAJoinStillUnderWay() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        compose.awaitTag("home_username")
        val slow = server.hostRoom("bob", "Slow Hunt")
        // The join for the first link is held until the second room is open, then fails.
        val arrived = CountDownLatch(1)
        val release = CountDownLatch(1)
        val answered = CountDownLatch(1)
        // Kept so that every request other than the held join is still answered by the previous
        // dispatcher.
        val standIn = server.server.dispatcher
        server.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Only the join whose body names the slow code is held; `!= true` treats a missing
                // body as no match.
                if (request.body?.utf8()?.contains(slow) != true) return standIn.dispatch(request)
                arrived.countDown()
                // The 20 s limit ends the wait even if the test never releases it, so the server
                // thread is not held forever.
                release.await(20, TimeUnit.SECONDS)
                // `answered` tells the test that the failure has left the server.
                return MockResponse(503).also { answered.countDown() }
            }
        }
        activity.newIntent(invite(slow))
        // The second link is sent only once the first join is known to be in flight.
        compose.waitUntil(10_000) { arrived.count == 0L }
        activity.newIntent(invite(server.hostRoom("carol", "Quick Hunt")))
        compose.awaitTextIn("room_screen", "Quick Hunt")
        // The first join fails only after the newer room is already on screen.
        release.countDown()
        answered.await(10, TimeUnit.SECONDS)
        // The first link's effect resumes with the failure on the test clock.
        repeat(30) { compose.mainClock.advanceTimeBy(100); Thread.sleep(100) }
        // No Toast means the stale failure was dropped rather than reported.
        assertNull(ShadowToast.getTextOfLatestToast())
        compose.awaitTextIn("room_screen", "Quick Hunt", timeoutMs = 2_000)
    }
}
