package com.melrovel.app

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** Another player on the stand-in server, driven over HTTP while the app is under test. */
class Player(private val server: GameServerRule, name: String, knownToken: String? = null) {
    val token = knownToken ?: call("POST", "/api/auth/register", """{"username":"$name","password":"${GameServerRule.PASSWORD}"}""", null)
        .getValue("token").jsonPrimitive.content
    lateinit var roomId: String

    fun join(code: String) {
        roomId = send("POST", "/api/rooms/join", """{"code":"$code"}""").getValue("room").jsonObject.getValue("id").jsonPrimitive.content
    }
    /** Hosts a hunt; returns its invite code. */
    fun host(name: String): String {
        val room = send("POST", "/api/rooms", """{"name":"$name"}""").getValue("room").jsonObject
        roomId = room.getValue("id").jsonPrimitive.content
        return room.getValue("code").jsonPrimitive.content
    }
    fun team(team: String) = send("POST", "/api/rooms/$roomId/team", """{"team":"$team"}""")
    fun ready() = send("POST", "/api/rooms/$roomId/ready", """{"ready":true}""")
    fun room() = send("GET", "/api/rooms/$roomId", null)
    fun userId(name: String) = room().getValue("members").jsonArray.map { it.jsonObject }
        .first { it.getValue("username").jsonPrimitive.content == name }.getValue("userId").jsonPrimitive.content
    fun say(text: String) = send("POST", "/api/rooms/$roomId/messages", """{"body":"$text"}""")
    fun send(method: String, path: String, body: String?) = call(method, path, body, token)

    private fun call(method: String, path: String, body: String?, token: String?): JsonObject {
        val request = Request.Builder().url(server.url + path).method(method, body?.toRequestBody("application/json".toMediaType()))
        token?.let { request.header("Authorization", "Bearer $it") }
        OkHttpClient().newCall(request.build()).execute().use { return Json.parseToJsonElement(it.body.string()).jsonObject }
    }
}
