package com.melrovel.app.data

import com.melrovel.app.data.JsonCodec.MelroVelJson
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/** A server→client frame of the room socket. Each frame is one [SocketEvent]. */
typealias RoomMessage = SocketEvent

/**
 * Client→server frames of the room socket. Only the heartbeat has one: nothing in the app sends a
 * position or a zone this way (positions go to POST /api/matches/{id}/location, the zone is a room
 * setting).
 */
sealed interface ClientMessage {
    data object Heartbeat : ClientMessage
}

/**
 * Codec of the room socket's text frames. A frame is one JSON object: "type" names the event and
 * one more key, named like the event's property, carries its payload:
 * {"type":"room","state":RoomState}, {"type":"tag_request","tag":TagDto},
 * {"type":"tag_disputed","tag":TagDto}, {"type":"prey_location","report":LocationReportDto},
 * {"type":"chat","message":ChatMessage}. The client sends {"type":"hb"}.
 */
object SocketFrames {
    fun encodeClientToServer(msg: ClientMessage): String = when (msg) {
        ClientMessage.Heartbeat -> buildJsonObject { put("type", "hb") }.toString()
    }

    fun decodeServerToClient(text: String): RoomMessage {
        val frame = MelroVelJson.parseToJsonElement(text).jsonObject
        fun <T> payload(key: String, serializer: KSerializer<T>): T =
            MelroVelJson.decodeFromJsonElement(serializer, frame.getValue(key))
        return when (val type = frame["type"]?.jsonPrimitive?.content) {
            "room" -> SocketEvent.Room(payload("state", RoomState.serializer()))
            "tag_request" -> SocketEvent.TagRequest(payload("tag", TagDto.serializer()))
            "tag_disputed" -> SocketEvent.TagDisputed(payload("tag", TagDto.serializer()))
            "prey_location" -> SocketEvent.PreyLocation(payload("report", LocationReportDto.serializer()))
            "chat" -> SocketEvent.Chat(payload("message", ChatMessage.serializer()))
            else -> throw SerializationException("Unknown socket frame type: $type")
        }
    }
}
