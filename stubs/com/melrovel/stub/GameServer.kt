// A stand-in for the MelroVel game server, for tests and local runs. It is not part of the app.
// Small and in memory, built on OkHttp's mockwebserver3: it answers the calls the app makes and
// computes every answer from the requests it got (accounts and tokens, rooms, matches on the clock,
// tags, locations, chat, history). Room events go out on the WebSocket /ws?token=… in the frame
// format of the app's SocketFrames. The update it offers is version 48 ("0.17.3"): a small file whose
// SHA-256 and size it computes. Run alone: GameServerKt [port] listens on 127.0.0.1 (default 8080).
package com.melrovel.stub

import java.net.InetAddress
import java.security.MessageDigest
import java.time.LocalDate
import java.util.UUID
import kotlin.random.Random
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.Buffer

fun main(args: Array<String>) {
    val server = GameServer.start(args.firstOrNull()?.toInt() ?: 8080)
    println("MelroVel stand-in game server: http://127.0.0.1:${server.port}")
    Thread.currentThread().join()
}

class GameServer : Dispatcher() {
    companion object {
        /** Starts a stand-in on 127.0.0.1; port 0 picks a free one. */
        fun start(port: Int = 0): MockWebServer =
            MockWebServer().apply { dispatcher = GameServer(); start(InetAddress.getByName("127.0.0.1"), port) }

        private val OPEN = setOf("pending", "disputed")
    }

    private class Fail(val status: Int, val code: String, message: String) : Exception(message)
    private class User(val id: String, val username: String, val password: String) { var roomId: String? = null }
    private class Member(val user: User, var team: String = "hunters", var ready: Boolean = false, var eliminated: Boolean = false)
    private class Match(val id: String, val startedAt: Long, var headStartEndsAt: Long, var endsAt: Long,
                        val prey: List<Member>, val hunters: List<Member>) {
        var pausedAt: Long? = null
        var endedAt: Long? = null
        var winner: String? = null
        var cancelled = false
        val reports = mutableListOf<JsonObject>()
    }
    private class Room(val id: String, val code: String, val name: String, var adminId: String, val createdAt: Long) {
        val members = LinkedHashMap<String, Member>()
        var settings = JsonObject(emptyMap())
        var match: Match? = null
        val finished = mutableListOf<Match>()
        val messages = mutableListOf<JsonObject>()
    }
    private class Tag(val id: String, val room: Room, val match: Match, val hunterId: String, val prey: Member, val createdAt: Long) {
        var status = "pending"
    }

    private val users = mutableMapOf<String, User>()
    private val tokens = mutableMapOf<String, User>()
    private val rooms = mutableMapOf<String, Room>()
    private val tags = mutableMapOf<String, Tag>()
    private val peers = mutableMapOf<WebSocket, User>()
    private var nextId = 0L
    private val apk = "MelroVel stand-in update".toByteArray()
    private val alarms = java.util.Timer("stand-in clock", true)

    override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this) {
        try {
            route(request)
        } catch (e: Fail) {
            error(e.status, e.code, e.message)
        } catch (e: IllegalArgumentException) {
            // A body that is not JSON, or a query number that is not a number.
            error(400, "bad_request", e.message)
        }
    }

    private fun error(status: Int, code: String, message: String?) =
        answer(buildJsonObject { putJsonObject("error") { put("code", code); put("message", message) } }, status)

    private fun clock() = System.currentTimeMillis()
    private fun fail(status: Int, code: String, message: String): Nothing = throw Fail(status, code, message)
    private fun answer(json: JsonElement, status: Int = 200) = MockResponse(status, body = json.toString())

    private fun route(req: RecordedRequest): MockResponse {
        val p = req.url.pathSegments
        // Ids in a path become "*": /api/rooms/r1/ready is "POST /api/rooms/*/ready".
        val shape = p.mapIndexed { i, s -> if ((i == 2 && p[1] != "auth" && s != "join") || (i == 4 && p[3] == "locations")) "*" else s }
            .joinToString("/", prefix = "${req.method} /")
        val body = req.body?.utf8()?.takeIf { it.isNotBlank() }?.let { Json.parseToJsonElement(it).jsonObject } ?: JsonObject(emptyMap())
        when (shape) {
            "GET /api/health" -> return answer(buildJsonObject { put("ok", true) })
            "GET /api/update" -> return answer(buildJsonObject {
                put("versionCode", 48); put("versionName", "0.17.3"); put("url", "/app.apk")
                put("sha256", MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) })
                put("size", apk.size); put("publishedAt", LocalDate.now().toString()); put("notes", JsonNull)
            })
            "GET /app.apk" -> return MockResponse.Builder().body(Buffer().write(apk)).build()
            "POST /api/auth/register", "POST /api/auth/login" -> return answer(signIn(shape.endsWith("register"), body))
            "GET /ws" -> return upgrade(req.url.queryParameter("token"))
        }
        val me = req.headers["Authorization"]?.removePrefix("Bearer ")?.let { tokens[it] }
            ?: fail(401, "unauthorized", "Please sign in again")
        val id = p.getOrNull(2) ?: ""
        return answer(when (shape) {
            "GET /api/me" -> buildJsonObject { put("user", me.json()) }
            "POST /api/rooms" -> createRoom(me, body.str("name"))
            "POST /api/rooms/join" -> joinRoom(me, body.str("code") ?: "")
            "GET /api/rooms/*" -> room(id, me).state()
            "POST /api/rooms/*/ready" -> room(id, me).also { it.members.getValue(me.id).ready = body.bool("ready") ?: false }.pushState()
            "POST /api/rooms/*/team" -> setTeam(room(id, me), me, body.str("team"))
            "PATCH /api/rooms/*/settings" -> admin(id, me).also { lobby(it); it.settings = JsonObject(it.settings + body) }.pushState()
            "POST /api/rooms/*/start" -> start(admin(id, me))
            "POST /api/rooms/*/pause" -> admin(id, me).also { r -> live(r).takeIf { it.pausedAt == null }?.pausedAt = clock() }.pushState()
            "POST /api/rooms/*/resume" -> admin(id, me).also { resume(live(it)); it.announcePhases() }.pushState()
            "POST /api/rooms/*/end" -> admin(id, me).also { r ->
                val m = live(r)
                finish(r, if (body.bool("cancelled") == true) null else if (alive(r, m) == 0) "hunters" else "prey", clock())
            }.pushState()
            "POST /api/rooms/*/reset" -> admin(id, me).also { r ->
                lobby(r); r.match = null; r.members.values.forEach { it.eliminated = false; it.ready = false }
            }.pushState()
            "POST /api/rooms/*/leave" -> leave(room(id, me), me)
            "GET /api/rooms/*/history" -> buildJsonObject { putJsonArray("matches") { room(id, me).finished.asReversed().forEach { add(history(it)) } } }
            "GET /api/rooms/*/messages" -> messages(room(id, me), req.url.queryParameter("limit")?.toInt() ?: 50, req.url.queryParameter("before")?.toLong())
            "POST /api/rooms/*/messages" -> chat(room(id, me), me, body.str("body") ?: "")
            "POST /api/rooms/*/tags" -> requestTag(room(id, me), me, body.str("preyId"))
            "POST /api/tags/*/confirm", "POST /api/tags/*/dispute" -> answerTag(openTag(id), me, shape.endsWith("confirm"))
            "POST /api/tags/*/resolve" -> resolveTag(openTag(id), me, body.str("decision"))
            "POST /api/matches/*/location" -> report(id, me, body)
            "GET /api/matches/*/locations" -> latest(id, me)
            "GET /api/matches/*/locations/*" -> trail(id, me, p[4])
            else -> fail(404, "not_found", "No such endpoint: ${req.method} ${req.url.encodedPath}")
        })
    }

    // Accounts

    private fun signIn(register: Boolean, body: JsonObject): JsonObject {
        val name = body.str("username")?.trim() ?: ""
        val password = body.str("password") ?: ""
        val user = if (register) {
            if (name.isEmpty() || password.length < 8) fail(400, "invalid_credentials", "Username and a password of 8 or more characters needed")
            if (users.values.any { it.username.equals(name, ignoreCase = true) }) fail(409, "username_taken", "That username is taken")
            User("u${++nextId}", name, password).also { users[it.id] = it }
        } else {
            users.values.firstOrNull { it.username.equals(name, ignoreCase = true) && it.password == password }
                ?: fail(401, "invalid_credentials", "Wrong username or password")
        }
        val token = UUID.randomUUID().toString()
        tokens[token] = user
        return buildJsonObject { put("token", token); put("user", user.json()) }
    }

    private fun User.json() = buildJsonObject { put("id", id); put("username", username) }

    // Rooms

    private fun createRoom(me: User, name: String?): JsonObject {
        var code: String
        do code = (1..6).map { "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"[Random.nextInt(36)] }.joinToString("")
        while (rooms.values.any { it.code == code })
        val room = Room("r${++nextId}", code, name?.trim()?.takeIf { it.isNotEmpty() } ?: code, me.id, clock())
        rooms[room.id] = room
        room.members[me.id] = Member(me)
        me.roomId = room.id
        return room.state()
    }

    private fun joinRoom(me: User, code: String): JsonObject {
        val room = rooms.values.firstOrNull { it.code == code.trim().uppercase() } ?: fail(404, "room_not_found", "No room with that code")
        room.members.getOrPut(me.id) { Member(me) }
        me.roomId = room.id
        return room.pushState()
    }

    private fun room(id: String, me: User): Room {
        val room = rooms[id] ?: fail(404, "room_not_found", "Room not found")
        if (me.id !in room.members) fail(403, "not_member", "You are not in this room")
        return room.also(::advance)
    }

    private fun User.room() = roomId?.let { rooms[it] }

    private fun admin(id: String, me: User) = room(id, me).also { if (it.adminId != me.id) fail(403, "not_huntmaster", "Only the huntmaster can do that") }
    private fun lobby(room: Room) { if (room.match?.let { it.endedAt == null } == true) fail(409, "match_running", "A hunt is running") }
    private fun live(room: Room) = room.match?.takeIf { it.endedAt == null } ?: fail(409, "no_match", "No hunt is running")

    private fun setTeam(room: Room, me: User, team: String?): JsonObject {
        lobby(room)
        if (team != "prey" && team != "hunters") fail(400, "invalid_team", "Team must be prey or hunters")
        room.members.getValue(me.id).team = team
        return room.pushState()
    }

    private fun leave(room: Room, me: User): JsonObject {
        room.members.remove(me.id)
        if (me.roomId == room.id) me.roomId = null
        if (room.members.isEmpty()) rooms.remove(room.id) else {
            if (room.adminId == me.id) room.adminId = room.members.keys.first()
            room.pushState()
        }
        return buildJsonObject { put("ok", true) }
    }

    private fun Room.setting(key: String, default: Int) = (settings[key] as? JsonPrimitive)?.intOrNull ?: default

    private fun Room.state(): JsonObject {
        advance(this)
        val now = clock()
        val m = match
        return buildJsonObject {
            putJsonObject("room") {
                put("id", id); put("code", code); put("name", name); put("adminId", adminId)
                put("status", if (m != null && m.endedAt == null) "active" else "lobby")
                put("settings", settings); put("createdAt", createdAt)
            }
            putJsonArray("members") {
                members.values.forEach { mb ->
                    addJsonObject {
                        put("userId", mb.user.id); put("username", mb.user.username); put("team", mb.team)
                        put("ready", mb.ready); put("connected", mb.user in peers.values)
                        put("eliminated", mb.eliminated); put("isAdmin", mb.user.id == adminId)
                    }
                }
            }
            put("match", if (m == null) JsonNull else buildJsonObject {
                put("id", m.id); put("phase", phase(m, now)); put("status", if (m.endedAt == null) "active" else "ended")
                put("startedAt", m.startedAt); put("headStartEndsAt", m.headStartEndsAt); put("endsAt", m.endsAt)
                put("endedAt", m.endedAt); put("now", now); put("winner", m.winner)
                put("preyAlive", alive(this@state, m)); put("preyTotal", m.prey.size); put("zone", zone(this@state, m, now))
            })
            putJsonArray("pendingTags") {
                tags.values.filter { it.match === m && it.match.endedAt == null && it.status in OPEN }.forEach { t ->
                    addJsonObject {
                        put("id", t.id); put("matchId", t.match.id); put("hunterId", t.hunterId); put("preyId", t.prey.user.id)
                        put("createdAt", t.createdAt); put("expiresAt", 0); put("disputed", t.status == "disputed")
                    }
                }
            }
            put("serverNow", now)
        }
    }

    /** Sends the room's state to everyone in it, and answers with it. */
    private fun Room.pushState(): JsonObject = state().also { push(this, "room", "state", it) }

    // Matches

    private fun phase(m: Match, now: Long) = when {
        m.cancelled -> "cancelled"
        m.endedAt != null -> "finished"
        m.pausedAt != null -> "paused"
        now < m.headStartEndsAt -> "head_start"
        else -> "hunting"
    }

    /** A hunt whose time ran out ends with the prey as winners. */
    private fun advance(room: Room) {
        val m = room.match ?: return
        if (m.endedAt == null && m.pausedAt == null && clock() >= m.endsAt) finish(room, "prey", m.endsAt)
    }

    private fun alive(room: Room, m: Match) = m.prey.count { room.members[it.user.id] === it && !it.eliminated }

    private fun start(room: Room): JsonObject {
        lobby(room)
        val members = room.members.values
        if (members.size < room.setting("minPlayers", 2)) fail(409, "not_enough_players", "Not enough players")
        if (members.none { it.team == "prey" } || members.none { it.team == "hunters" }) fail(409, "teams", "Both sides need a player")
        if (members.any { !it.ready }) fail(409, "not_ready", "Everyone must be ready")
        members.forEach { it.eliminated = false }
        val now = clock()
        val headStartEndsAt = now + room.setting("headStartSec", 300) * 1000L
        room.match = Match("m${++nextId}", now, headStartEndsAt, headStartEndsAt + room.setting("durationSec", 3600) * 1000L,
            members.filter { it.team == "prey" }, members.filter { it.team == "hunters" })
        room.announcePhases()
        return room.pushState()
    }

    /** Pushes the room's state when its hunt's clock moves on: hunting begins, or time runs out. */
    private fun Room.announcePhases() {
        val m = match ?: return
        for (at in listOf(m.headStartEndsAt, m.endsAt)) {
            val wait = at - clock()
            if (wait < 0) continue
            alarms.schedule(object : java.util.TimerTask() {
                override fun run() = synchronized(this@GameServer) {
                    // A pause moves the deadlines; resuming schedules them again.
                    if (match === m && m.pausedAt == null && m.endedAt == null && rooms[id] === this@announcePhases) pushState()
                }
            }, wait)
        }
    }

    private fun resume(m: Match) {
        val pausedAt = m.pausedAt ?: return
        // The paused time is added to both deadlines, so the clock stood still while paused.
        m.headStartEndsAt += clock() - pausedAt
        m.endsAt += clock() - pausedAt
        m.pausedAt = null
    }

    private fun finish(room: Room, winner: String?, at: Long) {
        val m = room.match ?: return
        m.endedAt = at
        m.winner = winner
        m.cancelled = winner == null
        room.finished += m
        room.members.values.forEach { it.ready = false }
    }

    private fun history(m: Match) = buildJsonObject {
        put("id", m.id); put("startedAt", m.startedAt); put("endedAt", m.endedAt); put("winner", m.winner)
        put("cancelled", m.cancelled); put("durationSec", (m.endedAt!! - m.startedAt) / 1000.0)
        putJsonArray("prey") { m.prey.forEach { add(JsonPrimitive(it.user.username)) } }
        putJsonArray("hunters") { m.hunters.forEach { add(JsonPrimitive(it.user.username)) } }
    }

    /** The zone of the settings, shrunk by one step for each shrink interval of hunting so far. */
    private fun zone(room: Room, m: Match, now: Long): JsonElement {
        val zone = room.settings["zone"] as? JsonObject ?: return JsonNull
        val shrink = (room.settings["shrink"] as? JsonObject)?.takeIf { it.bool("enabled") == true }
            ?: return JsonObject(zone + ("nextShrinkAt" to JsonNull))
        val interval = (shrink.num("intervalSec") ?: 120.0).toLong() * 1000
        val start = zone.num("radiusM") ?: 0.0
        val min = minOf(start, shrink.num("minRadiusM") ?: 100.0)
        val t = m.endedAt ?: m.pausedAt ?: now
        val steps = if (t < m.headStartEndsAt) 0 else (t - m.headStartEndsAt) / interval
        val radius = maxOf(min, start - steps * (shrink.num("stepM") ?: 25.0))
        val next = if (radius > min && m.endedAt == null) JsonPrimitive(m.headStartEndsAt + (steps + 1) * interval) else JsonNull
        return JsonObject(zone + mapOf("radiusM" to JsonPrimitive(radius), "nextShrinkAt" to next))
    }

    // Tags

    /** A tag still open: pending or disputed, in a hunt that has not ended. */
    private fun openTag(id: String): Tag {
        val tag = tags[id] ?: fail(404, "tag_not_found", "Tag not found")
        advance(tag.room)
        if (tag.status !in OPEN || tag.match.endedAt != null) fail(409, "tag_closed", "This tag is closed")
        return tag
    }

    private fun Tag.json() = buildJsonObject {
        put("id", id); put("matchId", match.id); put("hunterId", hunterId); put("preyId", prey.user.id)
        put("status", status); put("createdAt", createdAt)
    }

    private fun requestTag(room: Room, me: User, preyId: String?): JsonObject {
        val m = live(room)
        if (phase(m, clock()) != "hunting") fail(409, "not_hunting", "Tags are claimed while hunting")
        if (room.members.getValue(me.id).team != "hunters") fail(403, "not_hunter", "Only hunters claim tags")
        val prey = room.members[preyId ?: ""]?.takeIf { it.team == "prey" && !it.eliminated } ?: fail(400, "invalid_prey", "No such prey")
        if (tags.values.any { it.match === m && it.prey === prey && it.status in OPEN }) fail(409, "tag_pending", "A tag on this prey is open")
        val tag = Tag("t${++nextId}", room, m, me.id, prey, clock())
        tags[tag.id] = tag
        push(room, "tag_request", "tag", tag.json()) { it === prey.user }
        room.pushState()
        return tag.json()
    }

    private fun answerTag(tag: Tag, me: User, confirm: Boolean): JsonObject {
        if (tag.prey.user !== me) fail(403, "not_prey", "Only the tagged prey answers a tag")
        if (tag.status != "pending") fail(409, "tag_closed", "This tag is closed")
        if (confirm) settle(tag, "confirmed") else {
            tag.status = "disputed"
            push(tag.room, "tag_disputed", "tag", tag.json()) { it.id == tag.room.adminId }
        }
        tag.room.pushState()
        return tag.json()
    }

    private fun resolveTag(tag: Tag, me: User, decision: String?): JsonObject {
        if (tag.room.adminId != me.id) fail(403, "not_huntmaster", "Only the huntmaster resolves tags")
        if (decision != "confirmed" && decision != "rejected") fail(400, "invalid_decision", "Decision must be confirmed or rejected")
        settle(tag, decision)
        tag.room.pushState()
        return tag.json()
    }

    /** A confirmed tag eliminates the prey; when no prey is left the hunters win. */
    private fun settle(tag: Tag, status: String) {
        tag.status = status
        if (status != "confirmed") return
        tag.prey.eliminated = true
        if (tag.match.endedAt == null && alive(tag.room, tag.match) == 0) finish(tag.room, "hunters", clock())
    }

    // Locations

    private fun matchRoom(matchId: String, me: User): Pair<Room, Match> {
        val room = rooms.values.firstOrNull { it.match?.id == matchId } ?: fail(404, "match_not_found", "Match not found")
        return room(room.id, me) to room.match!!
    }

    private fun report(matchId: String, me: User, body: JsonObject): JsonObject {
        val (room, m) = matchRoom(matchId, me)
        val report = buildJsonObject {
            put("matchId", m.id); put("userId", me.id); put("username", me.username)
            put("lat", body.num("lat") ?: fail(400, "invalid_location", "lat and lng needed"))
            put("lng", body.num("lng") ?: fail(400, "invalid_location", "lat and lng needed"))
            put("accuracy", body.num("accuracy")); put("recordedAt", (body["recordedAt"] as? JsonPrimitive)?.longOrNull ?: clock())
            put("receivedAt", clock()); put("flagged", false)
        }
        m.reports += report
        push(room, "prey_location", "report", report) { room.members[it.id]?.team == "hunters" }
        return buildJsonObject { put("ok", true); put("flagged", false) }
    }

    private fun latest(matchId: String, me: User): JsonObject {
        val (room, m) = matchRoom(matchId, me)
        if (room.members.getValue(me.id).team != "hunters") fail(403, "not_hunter", "Only hunters see prey locations")
        val now = clock()
        val staleAfterMs = room.setting("locationIntervalSec", 300) * 2000L
        return buildJsonObject {
            put("now", now); put("staleAfterMs", staleAfterMs)
            // The latest report of each prey that has reported (LatestLocations.prey is a list of
            // LocationReportDto, whose lat and lng are required); the app works out staleness.
            putJsonArray("prey") {
                m.prey.forEach { prey -> m.reports.lastOrNull { it.str("userId") == prey.user.id }?.let { add(it) } }
            }
        }
    }

    private fun trail(matchId: String, me: User, userId: String): JsonObject {
        val (room, m) = matchRoom(matchId, me)
        val enabled = (room.settings["trailsEnabled"] as? JsonPrimitive)?.booleanOrNull ?: true
        return buildJsonObject {
            put("matchId", m.id); put("userId", userId); put("trailEnabled", enabled)
            putJsonArray("points") {
                if (enabled) m.reports.filter { it.str("userId") == userId }.forEach { r ->
                    add(JsonObject(r.filterKeys { it in setOf("lat", "lng", "accuracy", "recordedAt", "flagged") }))
                }
            }
        }
    }

    // Chat

    private fun messages(room: Room, limit: Int, before: Long?): JsonObject {
        val older = room.messages.filter { before == null || it.num("id")!!.toLong() < before }
        val page = older.takeLast(limit)
        return buildJsonObject {
            putJsonArray("messages") { page.forEach { add(it) } }
            put("hasMore", older.size > page.size)
        }
    }

    private fun chat(room: Room, me: User, text: String): JsonObject {
        if (text.isBlank()) fail(400, "empty_message", "Message is empty")
        val message = buildJsonObject {
            put("id", ++nextId); put("userId", me.id); put("username", me.username); put("kind", "chat")
            put("body", text); put("createdAt", clock())
        }
        room.messages += message
        push(room, "chat", "message", message)
        return message
    }

    // WebSocket

    private fun upgrade(token: String?): MockResponse {
        val user = token?.let { tokens[it] } ?: fail(401, "unauthorized", "Please sign in again")
        if (user.roomId == null) fail(401, "no_room", "Join a room first")
        return MockResponse.Builder().webSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) = synchronized(this@GameServer) {
                peers[webSocket] = user
                user.room()?.pushState()
                Unit
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(1000, null)
                gone(webSocket)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = gone(webSocket)

            private fun gone(webSocket: WebSocket) = synchronized(this@GameServer) {
                if (peers.remove(webSocket) != null) user.room()?.pushState()
                Unit
            }
        }).build()
    }

    /** Sends one frame {"type":…, key: payload} to the sockets of the room's users that [to] picks. */
    private fun push(room: Room, type: String, key: String, payload: JsonElement, to: (User) -> Boolean = { true }) {
        val frame = buildJsonObject { put("type", type); put(key, payload) }.toString()
        peers.filterValues { it.roomId == room.id && to(it) }.keys.forEach { it.send(frame) }
    }

    private fun JsonObject.str(key: String) = (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.content
    private fun JsonObject.num(key: String) = (this[key] as? JsonPrimitive)?.doubleOrNull
    private fun JsonObject.bool(key: String) = (this[key] as? JsonPrimitive)?.booleanOrNull
}
