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
    fun hostRoom(username: String, name: String): String = createRoom(username, name).second

    // What the other players do, over HTTP as their apps would.
    private val tokens = mutableMapOf<String, String>()

    /** A session for [username]: signs them up on first use, or in when the app made the account. */
    fun token(username: String): String = tokens.getOrPut(username) {
        val body = """{"username":"$username","password":"$PASSWORD"}"""
        val answer = runCatching { post("/api/auth/register", body, null) }.getOrNull()?.takeIf { "token" in it }
            ?: post("/api/auth/login", body, null)
        answer.getValue("token").jsonPrimitive.content
    }

    /** [username] hosts a hunt; returns its room id and invite code. */
    fun createRoom(username: String, name: String): Pair<String, String> {
        val room = post("/api/rooms", """{"name":"$name"}""", token(username)).getValue("room").jsonObject
        return room.getValue("id").jsonPrimitive.content to room.getValue("code").jsonPrimitive.content
    }

    /** [username] joins the hunt with invite [code]; returns its room id. */
    fun join(username: String, code: String): String =
        post("/api/rooms/join", """{"code":"$code"}""", token(username)).getValue("room").jsonObject.getValue("id").jsonPrimitive.content
    fun team(username: String, roomId: String, team: String) { post("/api/rooms/$roomId/team", """{"team":"$team"}""", token(username)) }
    fun ready(username: String, roomId: String) { post("/api/rooms/$roomId/ready", """{"ready":true}""", token(username)) }
    fun settings(username: String, roomId: String, json: String) { send("PATCH", "/api/rooms/$roomId/settings", json, token(username)) }
    fun start(username: String, roomId: String) { post("/api/rooms/$roomId/start", "{}", token(username)) }
    fun end(username: String, roomId: String, cancelled: Boolean = false) {
        post("/api/rooms/$roomId/end", """{"cancelled":$cancelled}""", token(username))
    }
    fun leave(username: String, roomId: String) { post("/api/rooms/$roomId/leave", "{}", token(username)) }
    fun state(username: String, roomId: String): JsonObject = send("GET", "/api/rooms/$roomId", null, token(username))
    fun say(username: String, roomId: String, text: String) { post("/api/rooms/$roomId/messages", """{"body":"$text"}""", token(username)) }
    fun messages(username: String, roomId: String): JsonObject = send("GET", "/api/rooms/$roomId/messages", null, token(username))
    fun userId(username: String): String =
        send("GET", "/api/me", null, token(username)).getValue("user").jsonObject.getValue("id").jsonPrimitive.content
    fun matchId(username: String, roomId: String): String =
        state(username, roomId).getValue("match").jsonObject.getValue("id").jsonPrimitive.content

    /** The prey's latest reports as a hunter's app gets them, as JSON text. */
    fun latest(hunter: String, matchId: String): String = send("GET", "/api/matches/$matchId/locations", null, token(hunter)).toString()

    fun reportLocation(username: String, matchId: String, lat: Double, lng: Double) {
        post("/api/matches/$matchId/location", """{"lat":$lat,"lng":$lng,"accuracy":5.0}""", token(username))
    }

    /** [hunter] claims a tag on [prey]; returns the tag's id. */
    fun claim(hunter: String, roomId: String, prey: String): String =
        post("/api/rooms/$roomId/tags", """{"preyId":"${userId(prey)}"}""", token(hunter)).getValue("id").jsonPrimitive.content

    fun answerTag(prey: String, tagId: String, confirm: Boolean) {
        post("/api/tags/$tagId/${if (confirm) "confirm" else "dispute"}", "{}", token(prey))
    }

    /** Everyone named joins [code] on their team and is ready; the huntmaster [host] sets a hunt with no head
     * start in a 500 m zone that shrinks every 10 minutes. */
    fun readyHunt(host: String, roomId: String, code: String, prey: List<String>, hunters: List<String>, headStartSec: Int = 0) {
        (prey + hunters).filter { it != host }.forEach { join(it, code) }
        prey.forEach { team(it, roomId, "prey") }
        hunters.forEach { team(it, roomId, "hunters") }
        (prey + hunters + host).distinct().forEach { ready(it, roomId) }
        settings(host, roomId, """{"headStartSec":$headStartSec,"zone":{"centerLat":52.37,"centerLng":4.89,"radiusM":500.0},"shrink":{"enabled":true,"intervalSec":600}}""")
    }

    private fun post(path: String, body: String, token: String?): JsonObject = send("POST", path, body, token)

    private fun send(method: String, path: String, body: String?, token: String?): JsonObject {
        val request = Request.Builder().url(url + path)
            .method(method, body?.toRequestBody("application/json".toMediaType()))
        token?.let { request.header("Authorization", "Bearer $it") }
        OkHttpClient().newCall(request.build()).execute().use { return Json.parseToJsonElement(it.body.string()).jsonObject }
    }

    companion object {
        const val PASSWORD = "secret-pass"
    }
}
