package com.melrovel.app

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import java.io.File
import kotlin.system.exitProcess
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (not a test): starts the stand-in game server on 127.0.0.1, launches
 * the app's Activity under Robolectric with the server address setting pointed at it, and shows
 * what the screen shows: its text on standard output and a screenshot in target/screen.png.
 */
fun main() {
    val result = JUnitCore.runClasses(StartAppScreen::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppScreen {
    private val server = GameServerRule(noticeAccepted = false)
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    @Test fun show() {
        println("Stand-in game server: ${server.url}")
        compose.mainClock.advanceTimeBy(3_000)
        compose.waitForIdle()
        val file = File("target/screen.png")
        file.outputStream().use {
            compose.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        println(compose.onRoot(useUnmergedTree = true).printToString())
        println("Screenshot: ${file.absolutePath}")
    }
}
