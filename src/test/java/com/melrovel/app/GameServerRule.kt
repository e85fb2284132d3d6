package com.melrovel.app

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.melrovel.app.ui.DeepLink
import com.melrovel.stub.GameServer
import mockwebserver3.MockWebServer
import org.junit.rules.ExternalResource

/**
 * Starts the stand-in game server and points the app's server address setting at it before the
 * Activity starts; [noticeAccepted] says whether the safety notice was accepted on an earlier run.
 */
class GameServerRule(private val noticeAccepted: Boolean = true) : ExternalResource() {
    lateinit var server: MockWebServer
    val url get() = "http://127.0.0.1:${server.port}"

    override fun before() {
        server = GameServer.start()
        Graph.container = null
        DeepLink._pendingCode.value = null
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("melrovel", Context.MODE_PRIVATE)
            .edit().clear().putString("server_url", url).putBoolean("welcome_accepted_v2", noticeAccepted).commit()
    }

    override fun after() = server.close()
}
