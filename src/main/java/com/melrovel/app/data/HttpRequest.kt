/*
 * Plain, non-serializable value holding an HTTP method, URL, header map and optional body.
 */
package com.melrovel.app.data

data class HttpRequest(val method: String, val url: String, val headers: Map<String, String>, val body: String?)
