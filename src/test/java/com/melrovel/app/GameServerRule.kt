package com.melrovel.app

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.melrovel.app.ui.DeepLink
import com.melrovel.stub.GameServer
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import mockwebserver3.MockWebServer
import org.junit.rules.ExternalResource

/**
 * Starts the stand-in game server and points the app's server address setting at it before the
 * Activity starts; [noticeAccepted] says whether the safety notice was accepted on an earlier run.
 */
class GameServerRule(
    private val noticeAccepted: Boolean = true,
    private val signedInAs: String? = null,
    private val accounts: List<String> = emptyList(),
    private val expiredSession: Boolean = false,
) : ExternalResource() {
    lateinit var server: MockWebServer
    val url get() = "http://127.0.0.1:${server.port}"

    override fun before() {
        server = GameServer.start()
        Graph.container = null
        DeepLink._pendingCode.value = null
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("melrovel", Context.MODE_PRIVATE)
            .edit().clear().putString("server_url", url).putBoolean("welcome_accepted_v2", noticeAccepted).commit()
        // Accounts are made through the app's own repository; signedInAs keeps its stored session.
        val repository = AppContainer(ApplicationProvider.getApplicationContext()).repository
        runBlocking {
            accounts.forEach { repository.register(it, PASSWORD); repository.logout() }
            signedInAs?.let { repository.register(it, PASSWORD) }
        }
        if (expiredSession) {
            repository.store.prefs.edit().putString("token", "expired")
                .putString("user", """{"id":"u-gone","username":"dave"}""").commit()
        }
    }

    override fun after() = server.close()

    /** Signs [username] up on the stand-in and hosts a hunt there; returns its invite code. */
    fun hostRoom(username: String, name: String): String {
        val token = post("/api/auth/register", """{"username":"$username","password":"$PASSWORD"}""", null)
            .getValue("token").jsonPrimitive.content
        return post("/api/rooms", """{"name":"$name"}""", token)
            .getValue("room").jsonObject.getValue("code").jsonPrimitive.content
    }

    private fun post(path: String, body: String, token: String?): JsonObject {
        val request = Request.Builder().url(url + path).post(body.toRequestBody("application/json".toMediaType()))
        token?.let { request.header("Authorization", "Bearer $it") }
        OkHttpClient().newCall(request.build()).execute().use { return Json.parseToJsonElement(it.body.string()).jsonObject }
    }

    companion object {
        const val PASSWORD = "secret-pass"
    }
}
