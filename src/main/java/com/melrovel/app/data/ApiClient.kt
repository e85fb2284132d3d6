/*
 * Sends JSON requests to the backend through an injected HttpTransport and decodes replies into
 * typed results, raising ApiException for transport, status and parse failures. The post, get and
 * patch methods all go through request, which builds headers, runs on the IO dispatcher and checks
 * the response status. The companion hands location fixes to the app repository rather than to
 * this client.
 */
package com.melrovel.app.data

import android.location.Location
import com.melrovel.app.Graph
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/** HTTP client for the room backend. A request with a body carries a JSON content type, and one with a token a bearer token. */
class ApiClient(
    @PublishedApi internal val transport: HttpTransport,
    @PublishedApi internal val baseUrl: () -> String,
    @PublishedApi internal val json: Json,
) {
    @PublishedApi
    internal fun url(path: String) = baseUrl().trimEnd('/') + path

    suspend inline fun <reified T> post(path: String, body: String, token: String?): T =
        request("POST", path, body, token)

    suspend inline fun <reified T> get(path: String, token: String): T =
        request("GET", path, null, token)

    suspend fun me(token: String): UserDto = getMe(this, token).user

    suspend inline fun <reified T> patch(path: String, body: String, token: String): T =
        request("PATCH", path, body, token)

    @PublishedApi
    internal suspend inline fun <reified T> request(method: String, path: String, body: String?, token: String?): T =
        withContext(Dispatchers.IO) {
            val headers = buildMap {
                if (body != null) put("Content-Type", "application/json")
                if (token != null) put("Authorization", "Bearer $token")
            }
            val res = try {
                // url(path) is built inside the try, so an exception from baseUrl is also reported
                // as code 0 "network".
                transport.execute(HttpRequest(method, url(path), headers, body))
            } catch (e: Exception) {
                throw ApiException(0, "network", e.message ?: "Cannot reach the server")
            }
            val txt = res.body
            if (res.code !in 200..299) {
                // The error body is optional; fall back to the HTTP status when it can't be read.
                val err = try { json.decodeFromString<ErrorBody>(txt).error } catch (_: Throwable) { null }
                // A 404 whose body is unreadable gives code "http_404" and message "Request failed
                // (404)".
                throw ApiException(res.code, err?.code ?: "http_${res.code}", err?.message ?: "Request failed (${res.code})")
            }
            // A successful status with a blank body, such as a 204, is still rejected here before
            // decoding.
            if (txt.isBlank()) throw ApiException(res.code, "invalid_response", "Server returned an empty response")
            try {
                json.decodeFromString<T>(txt)
            } catch (_: Exception) {
                throw ApiException(res.code, "invalid_response", "Unexpected server response")
            }
        }

    companion object {
        /** Reports one fix of the tracking service for the match. */
        suspend fun sendPing(matchId: String, loc: Location, heading: Float?, accuracyM: Float?) {
            // runCatching discards any failure, so a failed report never reaches the caller.
            runCatching {
                Graph.container.repository.reportLocation(matchId, loc.latitude, loc.longitude, accuracyM, loc.time)
            }
        }
    }
}
