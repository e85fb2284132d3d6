/*
 * Drives the Update tab of MainActivity under Robolectric through its Compose UI. It checks what
 * the tab shows for a newer build, the same build, a failed check, a throttled download and a
 * corrupted download, and then the install hand-off and the changelog. The helpers openUpdates,
 * check and download each build on the one before. Tests that need other answers call serve for
 * single paths before the UI makes its requests.
 */
package com.melrovel.app

import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.assertTextContains
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import okio.Buffer
import androidx.compose.ui.test.hasText
import androidx.compose.ui.semantics.SemanticsProperties

/** The Update tab against a stand-in server offering build 48. */
@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private val server = GameServerRule(signedInAs = "alice")
    private val compose = createAndroidComposeRule<MainActivity>()
    /**
     * RuleChain wraps compose inside server, so the server is up before the activity launches and
     * stays up until the activity is torn down.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    /** The stand-in answers [path] with [response]; everything else as before. */
    private fun serve(path: String, response: MockResponse) {
        val game = server.server.dispatcher
        server.server.dispatcher = object : Dispatcher() {
            // Only the encoded path is compared, so any method or query string on that path gets
            // the same response.
            override fun dispatch(request: RecordedRequest) =
                if (request.url.encodedPath == path) response else game.dispatch(request)
        }
    }

    private fun openUpdates() {
        compose.awaitTag("home_settings").performClick()
        compose.awaitTag("settings_tab_update").performClick()
        compose.waitForIdle()
        // Every test expects build 47 to be installed, one below the offered 48.
        compose.awaitText("Installed 0.17.2 (47)")
    }

    private fun check() {
        openUpdates()
        compose.awaitText("CHECK FOR UPDATES").performClick()
        compose.awaitText("v0.17.3")
    }

    private fun download(): File {
        check()
        compose.awaitText("DOWNLOAD UPDATE").performClick()
        compose.awaitText("Verified. Tap Install update.")
        // The kept file is named after versionCode 48 and must exist once verification is shown.
        return File(compose.activity.cacheDir, "updates/melrovel-48.apk").also { assertTrue(it.isFile) }
    }

    @Test fun theCheckShowsTheNewerBuild() {
        check()
        compose.onNodeWithTag("update_verdict").assertTextContains("Update available")
        compose.awaitText("Released")
    }

    @Test fun theProgressBarFollowsTheDownload() {
        // toByte wraps, so the 64 KiB repeat 0 to 255 (index 256 gives 0).
        val apk = ByteArray(64 * 1024) { it.toByte() }
        // The digest is lowercase hex, two digits per byte, so the download verifies against it.
        val sha256 = MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) }
        serve("/api/update", MockResponse(body = """{"versionCode":48,"versionName":"0.17.3","url":"/app.apk","sha256":"$sha256","size":${apk.size}}"""))
        // At 8 KiB per 300 ms, the 64 KiB arrive in 8 chunks over about 2.4 s, which leaves time
        // to see a midway share.
        serve("/app.apk", MockResponse.Builder().body(Buffer().write(apk)).throttleBody(8 * 1024, 300, TimeUnit.MILLISECONDS).build())
        check()
        compose.awaitText("DOWNLOAD UPDATE").performClick()
        // A share between 10 and 99 % shows while the file is still coming in.
        val midway = Regex("Downloading\\.\\.\\. [1-9][0-9]%")
        // matches needs the whole text to fit, so "5%" or "100%" never satisfy the wait; it fails
        // after 10 s.
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasText("Downloading...", substring = true)).fetchSemanticsNodes()
                .any { node -> node.config[SemanticsProperties.Text].any { midway.matches(it.text) } }
        }
        compose.awaitText("Verified. Tap Install update.")
    }

    @Test fun theInstalledBuildIsUpToDate() {
        // versionCode 47 equals the installed build; the empty hash and zero size go unused
        // because no download is offered.
        serve("/api/update", MockResponse(body = """{"versionCode":47,"versionName":"0.17.2","url":"/app.apk","sha256":"","size":0}"""))
        openUpdates()
        compose.awaitText("CHECK FOR UPDATES").performClick()
        compose.awaitTag("update_verdict").assertTextContains("You are up to date")
        assertFalse(compose.shows("DOWNLOAD UPDATE"))
    }

    @Test fun aFailedCheckShowsItsError() {
        serve("/api/update", MockResponse(503, body = """{"error":{"code":"down","message":"Update server is down"}}"""))
        openUpdates()
        compose.awaitText("CHECK FOR UPDATES").performClick()
        compose.awaitText("Update server is down")
    }

    @Test fun aCorruptedDownloadIsReportedAndNotKept() {
        // The body "corrupted" is served for the file; the test expects failure and no file left
        // in the cache.
        serve("/app.apk", MockResponse(body = "corrupted"))
        check()
        compose.awaitText("DOWNLOAD UPDATE").performClick()
        compose.awaitText("Download failed")
        assertFalse(compose.shows("INSTALL UPDATE"))
        assertFalse(File(compose.activity.cacheDir, "updates/melrovel-48.apk").exists())
    }

    @Test fun installAsksForTheSourcePermissionThenHandsTheFileToTheInstaller() {
        download()
        compose.awaitText("Update ready to install")
        val app = shadowOf(compose.activity.application)
        // This clears earlier starts, so nextStartedActivity returns only what the install taps
        // start.
        app.clearNextStartedActivities()
        compose.awaitText("INSTALL UPDATE").performClick()
        // Without the install permission, the first tap opens the unknown-sources settings instead
        // of the installer.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, app.nextStartedActivity.action)
        compose.awaitText("Allow installs from MelroVel")
        shadowOf(compose.activity.packageManager).setCanRequestPackageInstalls(true)
        compose.awaitText("INSTALL UPDATE").performClick()
        val intent = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        // The file goes out through the app's fileprovider authority under its updates path, not
        // as a file URI.
        assertEquals("content://com.melrovel.app.fileprovider/updates/melrovel-48.apk", intent.data.toString())
    }

    @Test fun whatsNewShowsTheNewestChangelogEntries() {
        openUpdates()
        compose.awaitText("0.16.1")
        compose.awaitText("Settings text size is a clear MATCHDAY slider.")
    }
}
