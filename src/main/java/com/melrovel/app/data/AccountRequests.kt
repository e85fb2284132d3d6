/*
 * Each of the three functions sends one account request through api.transport and either decodes
 * the reply or throws ApiException. A transport exception becomes code 0 with "network". A non-2xx
 * status uses the server's error code and message, or falls back to ones derived from the status.
 * A blank or undecodable 2xx body becomes "invalid_response" and keeps the status. The URL is the
 * base URL with trailing slashes removed, followed by a fixed path.
 */
package com.melrovel.app.data

internal suspend fun getMe(api: ApiClient, token: String?): MeResponse {
    val json = api.json
    val headers = buildMap<String, String> {
        // With a null token, no Authorization header is sent.
        if (token != null) put("Authorization", "Bearer $token")
    }
    // Any exception from building or sending the request becomes code 0 with the "network" error
    // code.
    val resp = try {
        val transport = api.transport
        val req = HttpRequest("GET", api.baseUrl().trimEnd('/') + "/api/me", headers, null)
        transport.execute(req)
    } catch (e: Exception) {
        throw ApiException(0, "network", e.message ?: "Cannot reach the server")
    }
    val body = resp.body
    val code = resp.code
    if (code !in 200..299) {
        // If the error body won't parse, the fallbacks apply: 404 gives "http_404" and "Request
        // failed (404)".
        val err = runCatching { json.decodeFromString(ErrorBody.serializer(), body).error }.getOrNull()
        throw ApiException(code, err?.code ?: "http_$code", err?.message ?: "Request failed ($code)")
    }
    // A blank 2xx body is treated as an error rather than decoded.
    if (body.isBlank()) throw ApiException(code, "invalid_response", "Server returned an empty response")
    // A decode failure keeps the 2xx status, so callers can tell a bad reply apart from a failed
    // request.
    return try {
        json.decodeFromString(MeResponse.serializer(), body)
    } catch (e: Exception) {
        throw ApiException(code, "invalid_response", "Unexpected server response")
    }
}

/**
 * Content-Type is always set to JSON, even when requestBody is null and no body is sent.
 */
internal suspend fun login(api: ApiClient, requestBody: String?): AuthResponse {
    val json = api.json
    val headers = buildMap<String, String> {
        put("Content-Type", "application/json")
    }
    val resp = try {
        val transport = api.transport
        // The request body goes out exactly as given; null sends no body.
        val req = HttpRequest("POST", api.baseUrl().trimEnd('/') + "/api/auth/login", headers, requestBody)
        transport.execute(req)
    } catch (e: Exception) {
        throw ApiException(0, "network", e.message ?: "Cannot reach the server")
    }
    val body = resp.body
    val code = resp.code
    if (code !in 200..299) {
        val err = runCatching { json.decodeFromString(ErrorBody.serializer(), body).error }.getOrNull()
        throw ApiException(code, err?.code ?: "http_$code", err?.message ?: "Request failed ($code)")
    }
    if (body.isBlank()) throw ApiException(code, "invalid_response", "Server returned an empty response")
    return try {
        json.decodeFromString(AuthResponse.serializer(), body)
    } catch (e: Exception) {
        throw ApiException(code, "invalid_response", "Unexpected server response")
    }
}

/**
 * Register behaves exactly like login, and only the endpoint path differs.
 */
internal suspend fun register(api: ApiClient, requestBody: String?): AuthResponse {
    val json = api.json
    val headers = buildMap<String, String> {
        put("Content-Type", "application/json")
    }
    val resp = try {
        val transport = api.transport
        val req = HttpRequest("POST", api.baseUrl().trimEnd('/') + "/api/auth/register", headers, requestBody)
        transport.execute(req)
    } catch (e: Exception) {
        throw ApiException(0, "network", e.message ?: "Cannot reach the server")
    }
    val body = resp.body
    val code = resp.code
    if (code !in 200..299) {
        val err = runCatching { json.decodeFromString(ErrorBody.serializer(), body).error }.getOrNull()
        throw ApiException(code, err?.code ?: "http_$code", err?.message ?: "Request failed ($code)")
    }
    if (body.isBlank()) throw ApiException(code, "invalid_response", "Server returned an empty response")
    // The reply is decoded as AuthResponse, the same type login returns.
    return try {
        json.decodeFromString(AuthResponse.serializer(), body)
    } catch (e: Exception) {
        throw ApiException(code, "invalid_response", "Unexpected server response")
    }
}
