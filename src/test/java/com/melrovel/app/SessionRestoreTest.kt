/*
 * Covers the two outcomes for a session stored at start: `GameServerRule(signedInAs = "carol")`
 * must lead to Home showing carol, and `GameServerRule(expiredSession = true)` must lead to the
 * sign-in screen. In the second case the stored token in the `melrovel` preferences must also be
 * removed. Each class has its own rule setup because the server's answer is fixed when the rule is
 * built.
 */
package com.melrovel.app

import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A stored session that the server accepts opens Home at start. */
@RunWith(RobolectricTestRunner::class)
class SessionRestoreTest {
    private val server = GameServerRule(signedInAs = "carol")
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    @Test fun anAcceptedSessionOpensHome() {
        compose.awaitTag("home_username")
        compose.awaitText("carol")
    }
}

/** A stored session that the server answers 401 to is signed out at start. */
@RunWith(RobolectricTestRunner::class)
class RejectedSessionTest {
    private val server = GameServerRule(expiredSession = true)
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    @Test fun aRejectedSessionShowsSignIn() {
        compose.awaitTag("auth_submit")
        // The sign-in screen may show before the token is removed, so the test polls until
        // `getString` returns null.
        compose.waitUntil(10_000) {
            compose.activity.getSharedPreferences("melrovel", Context.MODE_PRIVATE).getString("token", null) == null
        }
    }
}
