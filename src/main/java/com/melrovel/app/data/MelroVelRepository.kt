/*
 * Holds the signed-in session and the appearance settings as state flows seeded from
 * SharedPreferences, and wraps the backend's REST endpoints in suspend functions. Each
 * authenticated call first gets the token through token(), then builds a JSON body and runs the
 * ApiClient call on Dispatchers.IO. Register and login both end in persist, which writes the token
 * and user to prefs before publishing the session. Logout, and a 401 during restoreSession, remove
 * both keys and publish null. Room and tag commands that send no body share roomCommand and
 * tagCommand.
 */
package com.melrovel.app.data

import android.content.SharedPreferences
import androidx.core.content.edit
import com.melrovel.app.AppContainer
import com.melrovel.app.data.JsonCodec.MelroVelJson
import com.melrovel.app.i18n.AppLanguage
import com.melrovel.app.ui.ModelInputAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.encodeToString
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Owns the current session + theme and exposes typed API calls. */
class MelroVelRepository(
    val api: ApiClient,
    val store: SessionStore,
) {
    // Restores the cached session; an unreadable cached user yields no session.
    val _session = MutableStateFlow<Session?>(run {
        val prefs: SharedPreferences = store.prefs
        // A missing token or a missing user string also gives a null starting session, so both
        // keys must be present.
        val token = prefs.getString("token", null) ?: return@run null
        val userJson = prefs.getString("user", null) ?: return@run null
        val user = runCatching { MelroVelJson.decodeFromString<UserDto>(userJson) }.getOrNull() ?: return@run null
        Session(token, user)
    })
    /**
     * Read-only view of _session for observers.
     */
    val session: StateFlow<Session?> = _session.asStateFlow()

    // App appearance (persisted).
    val _darkTheme = MutableStateFlow(store.prefs.getBoolean("dark_theme", true))
    val darkTheme: StateFlow<Boolean> = _darkTheme.asStateFlow()

    /**
     * Defaults to 1.0 when no scale is stored.
     */
    val _textScale = MutableStateFlow(store.prefs.getFloat("text_scale", 1.0f))
    val textScale: StateFlow<Float> = _textScale.asStateFlow()

    /**
     * Matches the stored code against each AppLanguage code. An absent key reads as "en", and a
     * code no entry carries falls back to English.
     */
    val _language = MutableStateFlow(
        AppLanguage.values().firstOrNull { it.code == (store.prefs.getString("language", "en") ?: "en") }
            ?: AppLanguage.English)
    val language: StateFlow<AppLanguage> = _language.asStateFlow()

    /**
     * Read once from the store when the repository is built; assigning this property does not call
     * the store.
     */
    var serverUrl: String = store.getServerUrl()

    fun persist(response: AuthResponse) {
        // Token and user are saved in two separate edits before the flow is updated, so collectors
        // see the new session only after both writes are queued.
        store.prefs.edit { putString("token", response.token) }
        store.prefs.edit { putString("user", MelroVelJson.encodeToString(response.user)) }
        _session.value = Session(response.token, response.user)
    }

    /**
     * Every authenticated call starts here; with no session it throws a 401 ApiException before
     * any request is made.
     */
    fun token(): String =
        _session.value?.token ?: throw ApiException(401, "unauthorized", "Please sign in again")

    /**
     * Null when signed out.
     */
    fun myUserId(): String? = _session.value?.user?.id

    /** Verifies the cached token; clears the session on a 401. */
    suspend fun restoreSession() {
        // Without a cached session there is nothing to verify.
        val cached = _session.value ?: return
        try {
            // api.me runs on the caller's dispatcher, unlike the other calls, which switch to IO.
            val user = api.me(cached.token)
            _session.value = Session(cached.token, user)
            // Replaces the stored user with the server's copy; the token is kept.
            store.prefs.edit { putString("user", MelroVelJson.encodeToString(user)) }
        } catch (e: ApiException) {
            // Other ApiException statuses are swallowed and keep the cached session; exceptions of
            // other types propagate.
            if (e.status == 401) logout()
        }
    }

    suspend fun register(username: String, password: String) {
        // Only the username is trimmed, so spaces in the password are kept.
        val body = AppContainer.credentials(username.trim(), password)
        // A failed request throws before persist runs, so nothing is stored; persist runs back on
        // the caller's context.
        persist(withContext(Dispatchers.IO) { api.post<AuthResponse>("/api/auth/register", body, null) })
    }

    suspend fun login(username: String, password: String) {
        val body = AppContainer.credentials(username.trim(), password)
        // Same flow as register, against the login endpoint.
        persist(withContext(Dispatchers.IO) { api.post<AuthResponse>("/api/auth/login", body, null) })
    }

    fun logout() {
        // Both keys are removed in one edit.
        store.prefs.edit { remove("token"); remove("user") }
        _session.value = null
    }

    suspend fun createRoom(name: String?): RoomState {
        val t = token()
        // A null name is sent as JSON null, e.g. {"name":null}.
        val body = JsonObject(mapOf("name" to JsonPrimitive(name))).toString()
        return withContext(Dispatchers.IO) { api.post<RoomState>("/api/rooms", body, t) }
    }

    suspend fun joinRoom(code: String): RoomState {
        val t = token()
        // Normalises the code, e.g. " ab12 " is sent as "AB12".
        val body = JsonObject(mapOf("code" to JsonPrimitive(code.trim().uppercase()))).toString()
        return withContext(Dispatchers.IO) { api.post<RoomState>("/api/rooms/join", body, t) }
    }

    suspend fun setReady(roomId: String, ready: Boolean): RoomState {
        val t = token()
        val body = JsonObject(mapOf("ready" to JsonPrimitive(ready))).toString()
        return withContext(Dispatchers.IO) { api.post<RoomState>("/api/rooms/$roomId/ready", body, t) }
    }

    suspend fun setTeam(roomId: String, team: String?): RoomState {
        val t = token()
        // A null team is sent as JSON null.
        val body = JsonObject(mapOf("team" to JsonPrimitive(team))).toString()
        return withContext(Dispatchers.IO) { api.post<RoomState>("/api/rooms/$roomId/team", body, t) }
    }

    suspend fun reportLocation(
        matchId: String,
        lat: Double,
        lng: Double,
        accuracy: Float?,
        recordedAt: Long,
    ) {
        val t = token()
        val body = buildJsonObject {
            put("lat", lat)
            put("lng", lng)
            // Accuracy is left out entirely when unknown rather than sent as null, e.g.
            // {"lat":1.0,"lng":2.0,"recordedAt":1000}.
            if (accuracy != null) put("accuracy", accuracy.toDouble())
            put("recordedAt", recordedAt)
        }.toString()
        withContext(Dispatchers.IO) {
            // The response is decoded as a generic JsonElement and discarded.
            api.post<JsonElement>("/api/matches/$matchId/location", body, t)
        }
    }

    suspend fun trail(matchId: String, userId: String): TrailResponse {
        val t = token()
        return withContext(Dispatchers.IO) { api.get<TrailResponse>("/api/matches/$matchId/locations/$userId", t) }
    }

    suspend fun requestTag(roomId: String, preyId: String): TagDto {
        val t = token()
        val body = JsonObject(mapOf("preyId" to JsonPrimitive(preyId))).toString()
        return withContext(Dispatchers.IO) { api.post<TagDto>("/api/rooms/$roomId/tags", body, t) }
    }

    suspend fun resolveTag(tagId: String, decision: String): TagDto {
        val t = token()
        val body = JsonObject(mapOf("decision" to JsonPrimitive(decision))).toString()
        return withContext(Dispatchers.IO) { api.post<TagDto>("/api/tags/$tagId/resolve", body, t) }
    }

    suspend fun messages(roomId: String, limit: Int?, before: Long?): List<ChatMessage> {
        val t = token()
        // Only the given parameters are added. For example, limit 50 with before null gives
        // "?limit=50", and both null give the bare path.
        val query = buildList {
            if (limit != null) add("limit=$limit")
            if (before != null) add("before=$before")
        }.joinToString("&")
        val path = "/api/rooms/$roomId/messages" + (if (query.isEmpty()) "" else "?$query")
        // Unwraps the list from the MessagesResponse envelope.
        return withContext(Dispatchers.IO) { api.get<MessagesResponse>(path, t) }.messages
    }

    suspend fun sendMessage(roomId: String, body: String): ChatMessage {
        val t = token()
        // JsonObject serialisation escapes quotes and newlines in the message text.
        val json = JsonObject(mapOf("body" to JsonPrimitive(body))).toString()
        return withContext(Dispatchers.IO) { api.post<ChatMessage>("/api/rooms/$roomId/messages", json, t) }
    }

    suspend fun pause(roomId: String): RoomState = roomCommand(roomId, "pause")

    suspend fun resume(roomId: String): RoomState = roomCommand(roomId, "resume")

    /** Clears the finished hunt and brings the room back to the lobby for the next one. */
    suspend fun resetMatch(roomId: String): RoomState = roomCommand(roomId, "reset")

    /** Ends the match; the body says whether it was cancelled. */
    suspend fun endMatch(roomId: String, body: JsonObject): RoomState {
        val t = token()
        return withContext(Dispatchers.IO) { api.post<RoomState>("/api/rooms/$roomId/end", body.toString(), t) }
    }

    suspend fun leaveRoom(roomId: String) {
        val t = token()
        // Sends a null body through the generic request; the response is ignored.
        withContext(Dispatchers.IO) { api.request<JsonElement>("POST", "/api/rooms/$roomId/leave", null, t) }
    }

    /** The prey accepts a tag claimed against them. */
    suspend fun confirmTag(tagId: String): TagDto = tagCommand(tagId, "confirm")

    /** The prey disputes a tag; the huntmaster resolves it. */
    suspend fun disputeTag(tagId: String): TagDto = tagCommand(tagId, "dispute")

    /** Saves the room settings (huntmaster only, in the lobby). */
    suspend fun updateSettings(roomId: String, settings: SettingsDto): RoomState {
        val t = token()
        // Serialised with the shared MelroVelJson instance and sent as PATCH.
        val body = MelroVelJson.encodeToString(settings)
        return withContext(Dispatchers.IO) { api.patch<RoomState>("/api/rooms/$roomId/settings", body, t) }
    }

    /**
     * Held in memory only, so it empties when a new repository is created.
     */
    private val recordedMatches = mutableSetOf<String>()

    /** Keeps the last finished match of each room on the device, once per match however often it is seen. */
    fun recordFinishedMatch(roomId: String, match: MatchDto) {
        // Set.add returns false for a match id already seen, which ends the call.
        if (!recordedMatches.add(match.id)) return
        // Keyed by room, so a later match in the same room overwrites the earlier entry.
        store.prefs.edit { putString("finished_match_$roomId", MelroVelJson.encodeToString(match)) }
    }

    /**
     * For example, room r1 with command pause posts to /api/rooms/r1/pause with no body.
     */
    private suspend fun roomCommand(roomId: String, command: String): RoomState {
        val t = token()
        return withContext(Dispatchers.IO) { api.request<RoomState>("POST", "/api/rooms/$roomId/$command", null, t) }
    }

    /**
     * For example, tag t1 with command dispute posts to /api/tags/t1/dispute with no body.
     */
    private suspend fun tagCommand(tagId: String, command: String): TagDto {
        val t = token()
        return withContext(Dispatchers.IO) { api.request<TagDto>("POST", "/api/tags/$tagId/$command", null, t) }
    }

    /** Dark or light board; stored and published at once. */
    fun setDarkTheme(enabled: Boolean) {
        // Builds a ModelInputAction from this repository, its class and the method name, then
        // invokes it with the flag.
        ModelInputAction(1, this, MelroVelRepository::class.java, "setDarkTheme", "setDarkTheme(Z)V", 0, 11).invoke(enabled)
    }

    /** Text scale, kept within 0.85..1.35. */
    fun setTextScale(scale: Float) {
        // Passes the scale unchanged to a ModelInputAction invoke.
        ModelInputAction(1, this, MelroVelRepository::class.java, "setTextScale", "setTextScale(F)V", 0, 12).invoke(scale)
    }

    fun setLanguage(language: AppLanguage) {
        // Passes the language unchanged to a ModelInputAction invoke.
        ModelInputAction(1, this, MelroVelRepository::class.java, "setLanguage", "", 0, 13).invoke(language)
    }

    /** Joins by invite code, as a result carrying the room or the failure. */
    suspend fun joinRoomByCode(code: String): Result<RoomInfo> = runCatching { joinRoom(code).room }

    /** The update the server offers (GET /api/update). */
    suspend fun checkForUpdate(): AppUpdate? = withContext(Dispatchers.IO) { api.request<AppUpdate>("GET", "/api/update", null, _session.value?.token) }

    /**
     * Asks the server at [url] whether it answers (GET /api/health); throws when it does not or
     * answers with an error.
     */
    suspend fun checkServer(url: String) {
        withContext(Dispatchers.IO) {
            // Uses the transport directly with the given URL instead of serverUrl. Trailing
            // slashes are stripped first, so a URL ending in '/' still yields a single slash
            // before api/health.
            val res = api.transport.execute(HttpRequest("GET", url.trimEnd('/') + "/api/health", emptyMap(), null))
            // Any status outside 2xx throws; for example, 503 throws ApiException with code
            // http_503. A transport exception propagates unchanged.
            if (res.code !in 200..299) throw ApiException(res.code, "http_${res.code}", "Request failed (${res.code})")
        }
    }
}
