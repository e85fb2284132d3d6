package com.melrovel.app

import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The first run: brand reveal, safety notice, then sign-in. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val server = GameServerRule(noticeAccepted = false)
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    @Test fun aNewUserAcceptsTheSafetyNoticeAndReachesSignIn() {
        compose.awaitTag("safety_accept").performClick()
        compose.awaitTag("auth_submit")
        val prefs = compose.activity.getSharedPreferences("melrovel", Context.MODE_PRIVATE)
        assertTrue(prefs.getBoolean("welcome_accepted_v2", false))
        assertFalse(compose.shows("I'll play safely"))
    }
}
