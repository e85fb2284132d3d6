package com.melrovel.app.data

/** GET of a room path through the API client, decoded as [T]. */
suspend inline fun <reified T> roomGet(api: ApiClient, path: String, token: String): T = api.get(path, token)
