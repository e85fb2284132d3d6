package com.melrovel.app.data

/**
 * Events received over the game socket.
 */
sealed interface SocketEvent {
    data class Room(val state: RoomState) : SocketEvent
    /**
     * TagRequest and TagDisputed carry the same TagDto payload, so only the variant tells them
     * apart.
     */
    data class TagRequest(val tag: TagDto) : SocketEvent
    data class TagDisputed(val tag: TagDto) : SocketEvent
    data class PreyLocation(val report: LocationReportDto) : SocketEvent
    data class Chat(val message: ChatMessage) : SocketEvent
    /** Connection state of the underlying socket. */
    data class Connection(val connected: Boolean, val reason: String? = null) : SocketEvent

    /** The names RoomSocket reports with: its connection states are [Connection]s, a frame is already an event. */
    companion object {
        val Connected: SocketEvent = Connection(true)
        val Disconnected: SocketEvent = Connection(false)
        /** Server rejected our credentials — bad token or room gone. Don't bother retrying. */
        val AuthRejected: SocketEvent = Connection(false, "auth_rejected")
        fun Message(msg: RoomMessage): SocketEvent = msg
    }
}
