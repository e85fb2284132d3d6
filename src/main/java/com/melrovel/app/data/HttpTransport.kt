/*
 * Turns an HttpRequest into a blocking OkHttp call and returns its status code and body text; a
 * missing Content-Type defaults to JSON, and non-GET requests without a body send an empty one.
 */
package com.melrovel.app.data

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** Sends one request and blocks for its answer; throws when the server can't be reached. */
fun interface HttpTransport {
    fun execute(request: HttpRequest): HttpResponse
}

class OkHttpTransport(private val client: OkHttpClient) : HttpTransport {
    override fun execute(request: HttpRequest): HttpResponse {
        val type = request.headers["Content-Type"] ?: "application/json"
        // OkHttp rejects a null body for methods such as POST, so those get an empty one.
        val body = request.body?.toRequestBody(type.toMediaType())
            ?: if (request.method == "GET") null else ByteArray(0).toRequestBody(null)
        val builder = Request.Builder().url(request.url).method(request.method, body)
        request.headers.forEach { (name, value) -> builder.header(name, value) }
        // use closes the response once its body has been read.
        client.newCall(builder.build()).execute().use { return HttpResponse(it.code, it.body.string()) }
    }
}
