package com.melrovel.app.data

import java.net.URLEncoder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Maintains one authenticated WebSocket to the server for the current session, with
 * automatic reconnection (exponential backoff, capped at 15 s). Outbound messages are
 * not buffered.
 *
 * Must be [close]d or the scope leaks.
 */
class RoomSocket(
    private val http: OkHttpClient,
    private val callbackScope: CoroutineScope,
    private val onEvent: (SocketEvent) -> Unit,
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var socket: WebSocket? = null
    private var reconnectJob: Job? = null
    private var attempt = 0
    private var wanted = false
    private var baseUrl = ""
    private var token: String? = null
    private var roomId: String? = null

    /** (Re)connect to [roomId] on [baseUrl] with the session [token]. */
    fun start(baseUrl: String, token: String, roomId: String) {
        wanted = true
        this.baseUrl = baseUrl
        this.token = token
        this.roomId = roomId
        // A fresh start begins the backoff from 1 s.
        attempt = 0
        // A socket still open from an earlier start is closed, so it does not stay connected too.
        socket?.close(1000, "client restarted")
        open()
    }

    fun stop() {
        wanted = false
        reconnectJob?.cancel()
        socket?.close(1000, "client stopped")
        socket = null
    }

    /** Send a client→server message (hb, gps, zone). Silently dropped if disconnected. */
    fun send(msg: ClientMessage) {
        socket?.send(SocketFrames.encodeClientToServer(msg))
    }

    fun close() {
        stop()
        // Cancelling the scope also cancels any reconnect still waiting in delay.
        scope.cancel()
    }

    private fun open() {
        if (!wanted) return
        val token = token ?: return
        val wsBase = baseUrl.trimEnd('/')
            .replaceFirst("http", "ws")  // handles both http→ws and https→wss
        val url = "$wsBase/ws?token=${URLEncoder.encode(token, "UTF-8")}"
        val request = Request.Builder().url(url).build()
        socket = http.newWebSocket(request, listener)
    }

    private fun scheduleReconnect() {
        if (!wanted) return
        // Replaces any pending timer so only one reconnect is ever queued.
        reconnectJob?.cancel()
        // Backoff doubles per failed attempt: 1 s, 2 s, 4 s, 8 s, then 16 s clamped to 15 s.
        // Capping the shift at 4 keeps the value from overflowing as attempts keep growing.
        val delayMs = minOf(15_000L, 1_000L shl minOf(attempt, 4))
        attempt++
        reconnectJob = scope.launch {
            delay(delayMs)
            if (wanted) open()
        }
    }

    private fun dispatch(event: SocketEvent) {
        // Listener callbacks run on OkHttp's threads; events are handed to callbackScope instead.
        callbackScope.launch { onEvent(event) }
    }

    private val listener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            socket = webSocket
            // A successful open resets the backoff, so the next outage starts again at 1 s.
            attempt = 0
            dispatch(SocketEvent.Connected)
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            dispatch(SocketEvent.Message(SocketFrames.decodeServerToClient(text)))
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            // A socket that start or a reconnect has already replaced leaves the live one alone.
            if (socket != null && socket !== webSocket) return
            socket = null
            dispatch(SocketEvent.Disconnected)
            // 401 on the upgrade = bad credentials; retrying can never succeed.
            if (response?.code == 401) {
                // Clearing wanted makes any reconnect that is already pending skip open().
                wanted = false
                dispatch(SocketEvent.AuthRejected)
                return
            }
            scheduleReconnect()
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            if (socket != null && socket !== webSocket) return
            socket = null
            dispatch(SocketEvent.Disconnected)
            // 1000 is a normal closure, so a clean close from either side does not trigger a
            // reconnect.
            if (wanted && code != 1000) scheduleReconnect()
        }
    }
}
