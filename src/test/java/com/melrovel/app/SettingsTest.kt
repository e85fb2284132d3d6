/*
 * Drives the settings screen opened from Home, tab by tab. Each change is checked on screen and in
 * the SharedPreferences files the app writes (`melrovel`, `melrovel.ui`,
 * `melrovel_notifications`). For appearance and language it is also checked after `restart`, which
 * clears `Graph.container` and recreates the Activity before reopening the tab. Theme is measured
 * from a screenshot pixel's luminance, text size from the `fontScale` in a node's text layout, and
 * mirroring from whether the back button lies left or right of the root's middle.
 */
package com.melrovel.app

import android.Manifest
import android.content.Context
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.width
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.geometry.Offset
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Settings from Home: appearance, language, permissions, storage, account, back. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val server = GameServerRule(signedInAs = "alice")
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    /**
     * Defaults to the `melrovel` file; the accent and notification tests pass the names of other
     * files.
     */
    private fun prefs(name: String = "melrovel") = compose.activity.getSharedPreferences(name, Context.MODE_PRIVATE)

    private fun openSettings(tab: String) {
        compose.awaitTag("home_settings").performClick()
        compose.awaitTag("settings_tab_$tab").performClick()
        // Lets the chosen tab finish composing before the test reads it.
        compose.waitForIdle()
    }

    /** A restart: a fresh app graph reading what was stored, and a new Activity. */
    private fun restart(tab: String) {
        // Cleared before `recreate`, so the new Activity finds no container from the previous run.
        Graph.container = null
        compose.activityRule.scenario.recreate()
        openSettings(tab)
    }

    /** The brightness (0..1) of the screen's background near its bottom-left corner. */
    private fun backgroundLuminance(): Float {
        val image = compose.onRoot().captureToImage().asAndroidBitmap()
        // Samples a pixel 4 px in from the bottom-left corner; luminance runs from 0 for black to
        // 1 for white.
        return Color(image.getPixel(4, image.height - 4)).luminance()
    }

    /**
     * Native graphics mode is needed for `captureToImage` to render real pixels under Robolectric.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun lightThemeIsStoredAppliedAndKeptAfterARestart() {
        openSettings("appearance")
        // The app starts dark, below 0.2.
        assertTrue(backgroundLuminance() < 0.2f)
        compose.onNodeWithText("LIGHT").performClick()
        // The default of true makes a missing key count as dark, so only a stored false ends the
        // wait.
        compose.waitUntil { !prefs().getBoolean("dark_theme", true) }
        compose.waitUntil { backgroundLuminance() > 0.8f }
        restart("appearance")
        assertTrue(backgroundLuminance() > 0.8f)
    }

    /** The font scale the text [text] was laid out with. */
    private fun fontScaleOf(text: String): Float {
        val layouts = mutableListOf<TextLayoutResult>()
        // The semantics action fills `layouts`, and the first result's density gives the font
        // scale.
        compose.awaitText(text).performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layouts) }
        return layouts[0].layoutInput.density.fontScale
    }

    @Test fun textSizePreviewsWhileDraggingAndIsStoredAndAppliedOnRelease() {
        openSettings("appearance")
        val before = fontScaleOf("Preview only")
        val slider = compose.onNodeWithTag("text_scale_slider")
        // The drag ends 200 px past the slider's right edge while the finger stays down, so only a
        // preview should change.
        slider.performTouchInput { down(center); moveTo(centerRight + Offset(200f, 0f)) }
        compose.awaitText("135%")
        // During the drag a sample text is scaled by 1.35, while the "Preview only" label keeps
        // its old scale and nothing is stored yet.
        assertEquals(before * 1.35f, fontScaleOf("Hunters see prey"), 0.001f)
        assertEquals(before, fontScaleOf("Preview only"))
        assertFalse(prefs().contains("text_scale"))
        slider.performTouchInput { up() }
        // Only release stores the value and applies it to the whole app.
        compose.waitUntil { prefs().getFloat("text_scale", 1f) == 1.35f }
        compose.waitUntil(5_000) { fontScaleOf("Preview only") == before * 1.35f }
        restart("appearance")
        compose.awaitText("135%")
        assertEquals(before * 1.35f, fontScaleOf("Preview only"))
    }

    @Test fun anAccentIsChosenAndStored() {
        openSettings("appearance")
        compose.awaitTag("master_color_floodlight").performClick()
        // The accent is kept in its own `melrovel.ui` file.
        compose.waitUntil { prefs("melrovel.ui").getString("master_theme", null) == "floodlight" }
        compose.awaitText("Floodlight")
    }

    @Test fun arabicTranslatesAndMirrorsTheAppAcrossARestartAndEnglishComesBack() {
        openSettings("language")
        val width = compose.onRoot().getUnclippedBoundsInRoot().width
        // Before the change, in the default direction, back sits in the left half of the root.
        assertTrue(compose.onNodeWithTag("back").getUnclippedBoundsInRoot().left < width / 2)
        // Picks the option next to the ENGLISH one, which must store "ar".
        compose.onNode(hasTestTag("choice_1") and hasAnySibling(hasText("ENGLISH"))).performClick()
        compose.waitUntil { prefs().getString("language", null) == "ar" }
        // The English label disappears once the screen is translated.
        compose.waitUntil { !compose.shows("APPEARANCE") }
        // Mirrored layout moves back into the right half.
        assertTrue(compose.onNodeWithTag("back").getUnclippedBoundsInRoot().left > width / 2)
        restart("language")
        assertFalse(compose.shows("APPEARANCE"))
        assertTrue(compose.onNodeWithTag("back").getUnclippedBoundsInRoot().left > width / 2)
        compose.onNodeWithTag("back").performClick()
        // The check on Home is made while the Arabic setting is still active.
        assertTrue(compose.awaitTag("home_settings").getUnclippedBoundsInRoot().left < width / 2)
        openSettings("language")
        // Selects the option labelled ENGLISH, which must store "en" and bring the English labels
        // back.
        compose.onNode(hasTestTag("choice_0") and hasText("ENGLISH")).performClick()
        compose.awaitText("APPEARANCE")
        assertEquals("en", prefs().getString("language", null))
    }

    @Test fun permissionRowsAskAndTheMatchNotificationsSwitchIsStored() {
        openSettings("permissions")
        compose.awaitText("Precise location")
        compose.awaitText("Tracking notice")
        // Matches either case of the label and takes the first row, which must ask for fine and
        // coarse location together.
        compose.onAllNodes(hasText("ALLOW") or hasText("Allow"))[0].performClick()
        val asked = shadowOf(compose.activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), asked.requestedPermissions)
        // The switch starts on. The stored false is read with a default of true, so a missing key
        // fails the check.
        val switch = compose.onNodeWithTag("match_notifications_switch").assertIsOn()
        switch.performClick()
        switch.assertIsOff()
        assertFalse(prefs("melrovel_notifications").getBoolean("match_notifications_enabled", true))
    }

    @Test fun aGrantedPermissionOpensTheAppsSettingsPage() {
        val app = shadowOf(compose.activity.application)
        // Granted before the tab opens, so the rows show Allowed and offer Manage in place of
        // Allow.
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        openSettings("permissions")
        compose.awaitText("Allowed")
        // Clears earlier launches, so the next started activity is the one opened by Manage.
        app.clearNextStartedActivities()
        compose.onAllNodes(hasText("MANAGE") or hasText("Manage"))[0].performClick()
        val opened = app.nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.action)
        assertEquals("package:com.melrovel.app", opened.data.toString())
    }

    @Test fun storageShowsTheCacheSizeAndClearsIt() {
        // Writes 3 × 1024 × 1024 = 3,145,728 bytes into the map tile cache; the tab must report
        // this as 3.0 MB.
        File(compose.activity.cacheDir, "osmdroid/tiles").apply { mkdirs() }.resolve("t.png").writeBytes(ByteArray(3 * 1024 * 1024))
        openSettings("update")
        compose.awaitText("3.0 MB")
        compose.awaitText("CLEAR CACHE").performClick()
        compose.awaitText(": 0 B")
    }

    @Test fun accountShowsUserAndServerAndSignsOut() {
        openSettings("account")
        compose.awaitText("alice")
        compose.awaitText(server.url)
        compose.onNodeWithTag("sign_out").performClick()
        compose.awaitTag("auth_submit")
        // Signing out must also remove the stored token.
        assertEquals(null, prefs().getString("token", null))
    }

    @Test fun backAndTheSystemBackReturnHome() {
        openSettings("account")
        compose.onNodeWithTag("back").performClick()
        compose.awaitTag("home_username")
        openSettings("account")
        // The system back is sent through the dispatcher on the UI thread, as a hardware back
        // press would be.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.awaitTag("home_username")
    }
}
