package com.melrovel.app

import android.content.Context
import com.melrovel.app.data.MelroVelJson
import com.melrovel.app.data.RoomSocket
import com.melrovel.app.data.RoomState
import com.melrovel.app.data.SettingsDto
import com.melrovel.app.data.SocketEvent
import com.melrovel.stub.GameServer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The app's own repository and room socket against the stand-in game server. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ServerContractTest {
    private val server = GameServer.start()
    private val events = LinkedBlockingQueue<SocketEvent>()

    @After fun tearDown() = server.close()

    /** An app container whose server address setting points at the stand-in. */
    private fun container(): AppContainer {
        val context = RuntimeEnvironment.getApplication()
        context.getSharedPreferences("melrovel", Context.MODE_PRIVATE).edit()
            .putString("server_url", "http://127.0.0.1:${server.port}").commit()
        return AppContainer(context)
    }

    private fun socket(app: AppContainer) = RoomSocket(app.httpClient, CoroutineScope(Dispatchers.Unconfined)) { events.put(it) }

    private fun next() = events.poll(5, TimeUnit.SECONDS)

    @Test fun joiningARoomReachesTheOthersSocket() = runBlocking {
        val alice = container().apply { repository.register("alice", "secret-pass") }
        val bob = container().apply { repository.register("bob", "secret-pass") }
        val created = alice.repository.createRoom("Park")
        val socket = socket(alice)
        socket.start(alice.repository.serverUrl, alice.repository.token(), created.room.id)
        assertEquals(SocketEvent.Connection(true), next())

        bob.repository.joinRoom(created.room.code.lowercase())
        val room = generateSequence(::next).take(10).filterIsInstance<SocketEvent.Room>().first { it.state.members.size == 2 }.state
        assertEquals(created.room.id, room.room.id)
        assertEquals(listOf("alice" to true, "bob" to false), room.members.map { it.username to it.isAdmin })
        socket.close()
    }

    @Test fun confirmingTheLastPreysTagEndsTheHuntForTheHunters() = runBlocking {
        val alice = container().apply { repository.register("alice", "secret-pass") }
        val bob = container().apply { repository.register("bob", "secret-pass") }
        val room = alice.repository.createRoom("Park").room
        bob.repository.joinRoom(room.code)
        bob.repository.setTeam(room.id, "prey")
        alice.repository.setReady(room.id, true)
        bob.repository.setReady(room.id, true)
        val settings = MelroVelJson.encodeToString(SettingsDto.serializer(), SettingsDto(headStartSec = 0))
        alice.api.patch<RoomState>("/api/rooms/${room.id}/settings", settings, alice.repository.token())
        assertEquals("hunting", alice.repository.startMatch(room.id).match?.phase)

        val tag = alice.repository.requestTag(room.id, bob.repository.myUserId()!!)
        bob.repository.confirmTag(tag.id)
        val match = alice.repository.state(room.id).match
        assertEquals(listOf("finished", "hunters", 0), listOf(match?.phase, match?.winner, match?.preyAlive))
        assertEquals(listOf("hunters"), alice.repository.history(room.id).map { it.winner })
    }

    @Test fun socketWithABadTokenIsRejected() {
        val app = container()
        socket(app).start(app.repository.serverUrl, "not-a-token", "r1")
        assertEquals(listOf(SocketEvent.Disconnected, SocketEvent.AuthRejected), listOf(next(), next()))
    }
}
