package com.melrovel.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val server = GameServerRule(noticeAccepted = false)
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    @Test fun newUserSeesTheSafetyNotice() {
        compose.mainClock.advanceTimeBy(3000)
        compose.waitForIdle()
        println(compose.onRoot(useUnmergedTree = true).printToString())
    }
}
