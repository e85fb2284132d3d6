/*
 * Builds the app's shared objects once: a session store, one OkHttpClient, an API client, the
 * repository and an update manager. The API client and the update manager share that one HTTP
 * client, so both get the same timeouts. Both read the server URL from the repository on each use,
 * so a changed URL applies without rebuilding anything.
 */
package com.melrovel.app

import android.content.Context
import com.melrovel.app.data.ApiClient
import com.melrovel.app.data.JsonCodec.MelroVelJson
import com.melrovel.app.data.MelroVelRepository
import com.melrovel.app.data.OkHttpTransport
import com.melrovel.app.data.SessionStore
import com.melrovel.app.data.UpdateManager
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** The app's single object graph, made once by the Activity and kept in [Graph.container]. */
class AppContainer(context: Context) {
    val store = SessionStore(context.applicationContext)
    /**
     * The connect timeout is 10 seconds and the read timeout is 20 seconds, for every request on
     * this client.
     */
    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()
    /**
     * The URL lambda dereferences repository only when it runs, and repository is assigned on the
     * next line, so the lambda must not be invoked during construction.
     */
    val api = ApiClient(OkHttpTransport(httpClient), { repository.serverUrl }, MelroVelJson)
    val repository: MelroVelRepository = MelroVelRepository(api, store)
    val updateManager = UpdateManager(context.applicationContext, httpClient) { repository.serverUrl }

    companion object {
        /** The sign-in and sign-up request body. */
        fun credentials(username: String, password: String): String =
            JsonObject(mapOf("username" to JsonPrimitive(username), "password" to JsonPrimitive(password))).toString()
    }
}
