/*
 * Performs a single HTTP call authenticated with a bearer token through api.transport and returns
 * the decoded response body, with classId choosing the HTTP method, URL and result type. Callers
 * enter through invoke, which uses create to clone the request with the coroutine scope attached
 * and then runs invokeSuspend at once with a successful Unit result. Every variant follows the
 * same steps: build the headers, join baseUrl and path, execute the request, map transport
 * failures and non-2xx codes to ApiException, then decode the body. classIds 8 to 12 go to private
 * helpers that repeat those steps, and classId 7 returns Unit without decoding anything.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.melrovel.app.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

/*
 * Runs one authenticated API request; classId selects the endpoint, HTTP method and response type.
 * For the room create and join requests, path carries the JSON request body instead of a path.
 */
class ApiRequestLambda(
    val api: ApiClient,
    val path: String,
    val token: String,
    completion: Continuation<Any?>?,
    val classId: Int,
) : SuspendLambda(2, completion),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {
  /**
   * invokeSuspend is not a suspend function and has no suspension point, so each branch runs to
   * completion and returns the decoded object or throws an ApiException. classId 0 GETs RoomState,
   * 1 and 3 POST for TagDto, 2 and 5 POST to fixed room endpoints, 4 GETs MatchHistoryResponse, 6
   * GETs LatestLocations, 7 POSTs with no result, and any value outside 0 to 12 GETs
   * TrailResponse.
   */
  override fun invokeSuspend(result: kotlin.Result<Any?>): Any? {
    when (classId) {
      0 -> {
        // json is expected to hold the Json instance. The cast throws before any request is
        // sent if it does not.
        val json: Json = api.json as Json
        // scope is filled in by create. Casting a null scope to the non-null CoroutineScope type
        // throws, so this only works on an instance produced by create.
        val coroutineScope: CoroutineScope = this.scope as CoroutineScope
        // If the continuation was resumed with a failure, this rethrows it before any request is
        // built. invoke always passes success(Unit), so that path continues.
        result.getOrThrow()
        val response: HttpResponse
        // The map keeps insertion order and holds only the Authorization header for plain GET and
        // POST calls.
        val headers: MutableMap<String, String> = LinkedHashMap<String, String>()
        headers.put("Authorization", "Bearer " + token)
        val authHeaders: Map<String, String> = headers
        try {
          // trimEnd removes every trailing slash from the base before path is appended. For
          // example, base "srv//" plus path "/api/rooms/7" gives "srv/api/rooms/7". path is joined
          // as given, so it must carry its own leading slash.
          response = api.transport.execute(HttpRequest("GET",
              api.baseUrl.invoke().trimEnd('/') + path, authHeaders, null))
        } catch (throwable: Exception) {
          // Any Exception from the transport becomes status 0 with kind "network". It keeps the
          // transport's message when there is one and otherwise uses the fixed fallback text.
          throw ApiException(0, "network", throwable.message ?: "Cannot reach the server")
        }
        val responseBody: String = response.body
        val code: Int = response.code
        // Only codes 200 through 299 inclusive count as success. For example, 199 and 300 both
        // take the error path below.
        if (code !in 200..299) {
          // runCatching turns a body that is not valid ErrorBody JSON into a null detail, and a
          // parsed body whose error is null also gives null. Either way the HTTP failure still
          // surfaces, with generic text.
          val detail: ErrorDetail? = runCatching {
            json.decodeFromString(ErrorBody.serializer(), responseBody).error
          }.getOrNull()
          // With no detail, a 404 becomes kind "http_404" and message "Request failed (404)". A
          // detail that carries only a code or only a message falls back on the other field
          // separately.
          throw ApiException(code, detail?.code ?: "http_" + code,
              detail?.message ?: "Request failed (" + code + ")")
        }
        // A 2xx reply with an empty or whitespace-only body, such as a 204, is rejected here
        // before decoding is tried.
        if (responseBody.isBlank()) {
          throw ApiException(code, "invalid_response",
              "Server returned an empty response")
        } else {
          try {
            // A decoding failure is reported as invalid_response but keeps the success code. This
            // lets callers tell a malformed 200 apart from an HTTP error.
            return json.decodeFromString(RoomState.serializer(), responseBody)
          } catch (expected: Exception) {
            throw ApiException(code, "invalid_response",
                "Unexpected server response")
          }
        }
      }
      // Same steps as branch 0, but sent as a POST with no body and decoded as TagDto.
      1 -> {
        val json: Json = api.json as Json
        val coroutineScope: CoroutineScope = this.scope as CoroutineScope
        result.getOrThrow()
        val response: HttpResponse
        val headers: MutableMap<String, String> = LinkedHashMap<String, String>()
        headers.put("Authorization", "Bearer " + token)
        val authHeaders: Map<String, String> = headers
        try {
          response = api.transport.execute(HttpRequest("POST",
              api.baseUrl.invoke().trimEnd('/') + path, authHeaders, null))
        } catch (throwable: Exception) {
          throw ApiException(0, "network", throwable.message ?: "Cannot reach the server")
        }
        val responseBody: String = response.body
        val code: Int = response.code
        if (code !in 200..299) {
          val detail: ErrorDetail? = runCatching {
            json.decodeFromString(ErrorBody.serializer(), responseBody).error
          }.getOrNull()
          throw ApiException(code, detail?.code ?: "http_" + code,
              detail?.message ?: "Request failed (" + code + ")")
        }
        if (responseBody.isBlank()) {
          throw ApiException(code, "invalid_response",
              "Server returned an empty response")
        } else {
          try {
            return json.decodeFromString(TagDto.serializer(), responseBody)
          } catch (expected: Exception) {
            throw ApiException(code, "invalid_response",
                "Unexpected server response")
          }
        }
      }
      // The URL ignores path entirely and uses only the fixed "/api/rooms" endpoint. Content-Type
      // is added before Authorization, and this is the only branch apart from 5 that sends a body.
      2 -> {
        val json: Json = api.json as Json
        val coroutineScope: CoroutineScope = this.scope as CoroutineScope
        result.getOrThrow()
        val response: HttpResponse
        val headers: MutableMap<String, String> = mutableMapOf<String, String>()
        headers.put("Content-Type", "application/json")
        headers.put("Authorization", "Bearer " + token)
        val authHeaders: Map<String, String> = headers
        try {
          response = api.transport.execute(HttpRequest("POST",
              api.baseUrl.invoke().trimEnd('/') + "/api/rooms", authHeaders, path))
        } catch (throwable: Exception) {
          throw ApiException(0, "network", throwable.message ?: "Cannot reach the server")
        }
        val responseBody: String = response.body
        val code: Int = response.code
        if (code !in 200..299) {
          val detail: ErrorDetail? = runCatching {
            json.decodeFromString(ErrorBody.serializer(), responseBody).error
          }.getOrNull()
          throw ApiException(code, detail?.code ?: "http_" + code,
              detail?.message ?: "Request failed (" + code + ")")
        }
        if (responseBody.isBlank()) {
          throw ApiException(code, "invalid_response",
              "Server returned an empty response")
        } else {
          try {
            return json.decodeFromString(RoomState.serializer(), responseBody)
          } catch (expected: Exception) {
            throw ApiException(code, "invalid_response",
                "Unexpected server response")
          }
        }
      }
      // Behaves exactly like branch 1, a POST with no body decoded as TagDto. Only the path the
      // caller supplies tells the two apart.
      3 -> {
        val json: Json = api.json as Json
        val coroutineScope: CoroutineScope = this.scope as CoroutineScope
        result.getOrThrow()
        val response: HttpResponse
        val headers: MutableMap<String, String> = LinkedHashMap<String, String>()
        headers.put("Authorization", "Bearer " + token)
        val authHeaders: Map<String, String> = headers
        try {
          response = api.transport.execute(HttpRequest("POST",
              api.baseUrl.invoke().trimEnd('/') + path, authHeaders, null))
        } catch (throwable: Exception) {
          throw ApiException(0, "network", throwable.message ?: "Cannot reach the server")
        }
        val responseBody: String = response.body
        val code: Int = response.code
        if (code !in 200..299) {
          val detail: ErrorDetail? = runCatching {
            json.decodeFromString(ErrorBody.serializer(), responseBody).error
          }.getOrNull()
          throw ApiException(code, detail?.code ?: "http_" + code,
              detail?.message ?: "Request failed (" + code + ")")
        }
        if (responseBody.isBlank()) {
          throw ApiException(code, "invalid_response",
              "Server returned an empty response")
        } else {
          try {
            return json.decodeFromString(TagDto.serializer(), responseBody)
          } catch (expected: Exception) {
            throw ApiException(code, "invalid_response",
                "Unexpected server response")
          }
        }
      }
      // GET whose success body must decode as MatchHistoryResponse.
      4 -> {
        val json: Json = api.json as Json
        val coroutineScope: CoroutineScope = this.scope as CoroutineScope
        result.getOrThrow()
        val response: HttpResponse
        val headers: MutableMap<String, String> = LinkedHashMap<String, String>()
        headers.put("Authorization", "Bearer " + token)
        val authHeaders: Map<String, String> = headers
        try {
          response = api.transport.execute(HttpRequest("GET",
              api.baseUrl.invoke().trimEnd('/') + path, authHeaders, null))
        } catch (throwable: Exception) {
          throw ApiException(0, "network", throwable.message ?: "Cannot reach the server")
        }
        val responseBody: String = response.body
        val code: Int = response.code
        if (code !in 200..299) {
          val detail: ErrorDetail? = runCatching {
            json.decodeFromString(ErrorBody.serializer(), responseBody).error
          }.getOrNull()
          throw ApiException(code, detail?.code ?: "http_" + code,
              detail?.message ?: "Request failed (" + code + ")")
        }
        if (responseBody.isBlank()) {
          throw ApiException(code, "invalid_response",
              "Server returned an empty response")
        } else {
          try {
            return json.decodeFromString(MatchHistoryResponse.serializer(),
                responseBody)
          } catch (expected: Exception) {
            throw ApiException(code, "invalid_response",
                "Unexpected server response")
          }
        }
      }
      // Posts to the fixed "/api/rooms/join" endpoint, with the same header order and body
      // handling as branch 2.
      5 -> {
        val json: Json = api.json as Json
        val coroutineScope: CoroutineScope = this.scope as CoroutineScope
        result.getOrThrow()
        val response: HttpResponse
        val headers: MutableMap<String, String> = mutableMapOf<String, String>()
        headers.put("Content-Type", "application/json")
        headers.put("Authorization", "Bearer " + token)
        val authHeaders: Map<String, String> = headers
        try {
          response = api.transport.execute(HttpRequest("POST",
              api.baseUrl.invoke().trimEnd('/') + "/api/rooms/join", authHeaders, path))
        } catch (throwable: Exception) {
          throw ApiException(0, "network", throwable.message ?: "Cannot reach the server")
        }
        val responseBody: String = response.body
        val code: Int = response.code
        if (code !in 200..299) {
          val detail: ErrorDetail? = runCatching {
            json.decodeFromString(ErrorBody.serializer(), responseBody).error
          }.getOrNull()
          throw ApiException(code, detail?.code ?: "http_" + code,
              detail?.message ?: "Request failed (" + code + ")")
        }
        if (responseBody.isBlank()) {
          throw ApiException(code, "invalid_response",
              "Server returned an empty response")
        } else {
          try {
            return json.decodeFromString(RoomState.serializer(), responseBody)
          } catch (expected: Exception) {
            throw ApiException(code, "invalid_response",
                "Unexpected server response")
          }
        }
      }
      // GET whose success body must decode as LatestLocations.
      6 -> {
        val json: Json = api.json as Json
        val coroutineScope: CoroutineScope = this.scope as CoroutineScope
        result.getOrThrow()
        val response: HttpResponse
        val headers: MutableMap<String, String> = LinkedHashMap<String, String>()
        headers.put("Authorization", "Bearer " + token)
        val authHeaders: Map<String, String> = headers
        try {
          response = api.transport.execute(HttpRequest("GET",
              api.baseUrl.invoke().trimEnd('/') + path, authHeaders, null))
        } catch (throwable: Exception) {
          throw ApiException(0, "network", throwable.message ?: "Cannot reach the server")
        }
        val responseBody: String = response.body
        val code: Int = response.code
        if (code !in 200..299) {
          val detail: ErrorDetail? = runCatching {
            json.decodeFromString(ErrorBody.serializer(), responseBody).error
          }.getOrNull()
          throw ApiException(code, detail?.code ?: "http_" + code,
              detail?.message ?: "Request failed (" + code + ")")
        }
        if (responseBody.isBlank()) {
          throw ApiException(code, "invalid_response",
              "Server returned an empty response")
        } else {
          try {
            return json.decodeFromString(LatestLocations.serializer(), responseBody)
          } catch (expected: Exception) {
            throw ApiException(code, "invalid_response",
                "Unexpected server response")
          }
        }
      }
      // classId 7 never reads the body on success. A blank or non-JSON 2xx reply is therefore
      // accepted, and Unit is returned.
      7 -> {
        val coroutineScope: CoroutineScope = this.scope as CoroutineScope
        result.getOrThrow()
        val response: HttpResponse
        val headers: MutableMap<String, String> = LinkedHashMap<String, String>()
        headers.put("Authorization", "Bearer " + token)
        val authHeaders: Map<String, String> = headers
        try {
          response = api.transport.execute(HttpRequest("POST",
              api.baseUrl.invoke().trimEnd('/') + path, authHeaders, null))
        } catch (throwable: Exception) {
          throw ApiException(0, "network", throwable.message ?: "Cannot reach the server")
        }
        // json is cast only on the error path, so a successful call never touches the Json
        // instance.
        val code: Int = response.code
        if (code !in 200..299) {
          val detail: ErrorDetail? = runCatching {
            (api.json as Json).decodeFromString(ErrorBody.serializer(),
                response.body).error
          }.getOrNull()
          throw ApiException(code, detail?.code ?: "http_" + code,
              detail?.message ?: "Request failed (" + code + ")")
        }
        return Unit
      }
      // classIds 8 through 12 are handled by private helpers that repeat the same header, URL and
      // error-mapping steps.
      8 -> return matchSummaryGet(result)
      9 -> return messagesGet(result)
      10 -> return pauseMatchPost(result)
      11 -> return resumeMatchPost(result)
      12 -> return startMatchPost(result)
      else -> {
        val json: Json = api.json as Json
        val coroutineScope: CoroutineScope = this.scope as CoroutineScope
        result.getOrThrow()
        val response: HttpResponse
        val headers: MutableMap<String, String> = LinkedHashMap<String, String>()
        headers.put("Authorization", "Bearer " + token)
        val authHeaders: Map<String, String> = headers
        try {
          response = api.transport.execute(HttpRequest("GET",
              api.baseUrl.invoke().trimEnd('/') + path, authHeaders, null))
        } catch (throwable: Exception) {
          throw ApiException(0, "network", throwable.message ?: "Cannot reach the server")
        }
        val responseBody: String = response.body
        val code: Int = response.code
        if (code !in 200..299) {
          val detail: ErrorDetail? = runCatching {
            json.decodeFromString(ErrorBody.serializer(), responseBody).error
          }.getOrNull()
          throw ApiException(code, detail?.code ?: "http_" + code,
              detail?.message ?: "Request failed (" + code + ")")
        }
        if (responseBody.isBlank()) {
          throw ApiException(code, "invalid_response",
              "Server returned an empty response")
        } else {
          try {
            return json.decodeFromString(TrailResponse.serializer(),
                responseBody)
          } catch (expected: Exception) {
            throw ApiException(code, "invalid_response",
                "Unexpected server response")
          }
        }
      }
    }
  }

  /**
   * Builds a copy that carries the scope and runs it synchronously. The caller gets the finished
   * value, not a suspension marker.
   */
  override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
    val request: ApiRequestLambda = create(scope, completion) as ApiRequestLambda
    // Failures escape as exceptions from this call itself. They are not delivered through the
    // completion continuation.
    val outcome: Any? = request.invokeSuspend(kotlin.Result.success(kotlin.Unit))
    // classId 7 yields Unit from invoke; every other classId returns the decoded response object.
    if ((request.classId == 7)) {
      return kotlin.Unit
    }
    return outcome
  }

  /**
   * Serves classId 8. It sends a GET and decodes MatchSummary, using the same error mapping as the
   * when branches.
   */
  private fun matchSummaryGet(result: kotlin.Result<Any?>): Any? {
    val json: Json = api.json as Json
    val coroutineScope: CoroutineScope = this.scope as CoroutineScope
    result.getOrThrow()
    val response: HttpResponse
    val headers: MutableMap<String, String> = LinkedHashMap<String, String>()
    headers.put("Authorization", "Bearer " + token)
    val authHeaders: Map<String, String> = headers
    try {
      response = api.transport.execute(HttpRequest("GET",
          api.baseUrl.invoke().trimEnd('/') + path, authHeaders, null))
    } catch (throwable: Exception) {
      throw ApiException(0, "network", throwable.message ?: "Cannot reach the server")
    }
    // The body is read once and reused both for ErrorBody parsing and for the success decode.
    val responseBody: String = response.body
    val code: Int = response.code
    if (code !in 200..299) {
      val detail: ErrorDetail? = runCatching {
        json.decodeFromString(ErrorBody.serializer(), responseBody).error
      }.getOrNull()
      throw ApiException(code, detail?.code ?: "http_" + code,
          detail?.message ?: "Request failed (" + code + ")")
    }
    // A blank 2xx body fails before MatchSummary decoding is attempted.
    if (responseBody.isBlank()) {
      throw ApiException(code, "invalid_response",
          "Server returned an empty response")
    } else {
      try {
        return json.decodeFromString(MatchSummary.serializer(),
            responseBody)
      } catch (expected: Exception) {
        throw ApiException(code, "invalid_response",
            "Unexpected server response")
      }
    }
  }

  /**
   * Serves classId 9. It sends a GET to path and decodes MessagesResponse.
   */
  private fun messagesGet(result: kotlin.Result<Any?>): Any? {
    val json: Json = api.json as Json
    val coroutineScope: CoroutineScope = this.scope as CoroutineScope
    result.getOrThrow()
    val response: HttpResponse
    val headers: MutableMap<String, String> = LinkedHashMap<String, String>()
    headers.put("Authorization", "Bearer " + token)
    val authHeaders: Map<String, String> = headers
    try {
      response = api.transport.execute(HttpRequest("GET",
          api.baseUrl.invoke().trimEnd('/') + path, authHeaders, null))
    } catch (throwable: Exception) {
      throw ApiException(0, "network", throwable.message ?: "Cannot reach the server")
    }
    val responseBody: String = response.body
    val code: Int = response.code
    // A non-2xx reply throws before the blank-body check, so an empty error body still reports its
    // HTTP code.
    if (code !in 200..299) {
      val detail: ErrorDetail? = runCatching {
        json.decodeFromString(ErrorBody.serializer(), responseBody).error
      }.getOrNull()
      throw ApiException(code, detail?.code ?: "http_" + code,
          detail?.message ?: "Request failed (" + code + ")")
    }
    if (responseBody.isBlank()) {
      throw ApiException(code, "invalid_response",
          "Server returned an empty response")
    } else {
      try {
        // Only a body that fits MessagesResponse is returned. Anything else becomes
        // invalid_response with the original success code.
        return json.decodeFromString(MessagesResponse.serializer(),
            responseBody)
      } catch (expected: Exception) {
        throw ApiException(code, "invalid_response",
            "Unexpected server response")
      }
    }
  }

  /**
   * Serves classId 10. It sends a POST with no body to path and decodes the returned RoomState.
   */
  private fun pauseMatchPost(result: kotlin.Result<Any?>): Any? {
    val json: Json = api.json as Json
    val coroutineScope: CoroutineScope = this.scope as CoroutineScope
    result.getOrThrow()
    val response: HttpResponse
    val headers: MutableMap<String, String> = LinkedHashMap<String, String>()
    headers.put("Authorization", "Bearer " + token)
    val authHeaders: Map<String, String> = headers
    try {
      // No Content-Type header is set, because the request body is null.
      response = api.transport.execute(HttpRequest("POST",
          api.baseUrl.invoke().trimEnd('/') + path, authHeaders, null))
    } catch (throwable: Exception) {
      throw ApiException(0, "network", throwable.message ?: "Cannot reach the server")
    }
    val responseBody: String = response.body
    val code: Int = response.code
    if (code !in 200..299) {
      val detail: ErrorDetail? = runCatching {
        json.decodeFromString(ErrorBody.serializer(), responseBody).error
      }.getOrNull()
      throw ApiException(code, detail?.code ?: "http_" + code,
          detail?.message ?: "Request failed (" + code + ")")
    }
    if (responseBody.isBlank()) {
      throw ApiException(code, "invalid_response",
          "Server returned an empty response")
    } else {
      try {
        return json.decodeFromString(RoomState.serializer(), responseBody)
      } catch (expected: Exception) {
        throw ApiException(code, "invalid_response",
            "Unexpected server response")
      }
    }
  }

  /**
   * Serves classId 11. It uses the same POST-then-RoomState steps as pauseMatchPost and differs
   * only in the path the caller supplies.
   */
  private fun resumeMatchPost(result: kotlin.Result<Any?>): Any? {
    val json: Json = api.json as Json
    val coroutineScope: CoroutineScope = this.scope as CoroutineScope
    result.getOrThrow()
    val response: HttpResponse
    val headers: MutableMap<String, String> = LinkedHashMap<String, String>()
    headers.put("Authorization", "Bearer " + token)
    val authHeaders: Map<String, String> = headers
    try {
      response = api.transport.execute(HttpRequest("POST",
          api.baseUrl.invoke().trimEnd('/') + path, authHeaders, null))
    } catch (throwable: Exception) {
      throw ApiException(0, "network", throwable.message ?: "Cannot reach the server")
    }
    val responseBody: String = response.body
    val code: Int = response.code
    // For example, a 409 whose body holds an error with code "conflict" and no message gives kind
    // "conflict" and message "Request failed (409)".
    if (code !in 200..299) {
      val detail: ErrorDetail? = runCatching {
        json.decodeFromString(ErrorBody.serializer(), responseBody).error
      }.getOrNull()
      throw ApiException(code, detail?.code ?: "http_" + code,
          detail?.message ?: "Request failed (" + code + ")")
    }
    if (responseBody.isBlank()) {
      throw ApiException(code, "invalid_response",
          "Server returned an empty response")
    } else {
      try {
        return json.decodeFromString(RoomState.serializer(), responseBody)
      } catch (expected: Exception) {
        throw ApiException(code, "invalid_response",
            "Unexpected server response")
      }
    }
  }

  /**
   * Serves classId 12. It sends a POST with no body and returns RoomState, using the same steps as
   * the other match helpers.
   */
  private fun startMatchPost(result: kotlin.Result<Any?>): Any? {
    val json: Json = api.json as Json
    val coroutineScope: CoroutineScope = this.scope as CoroutineScope
    result.getOrThrow()
    val response: HttpResponse
    val headers: MutableMap<String, String> = LinkedHashMap<String, String>()
    headers.put("Authorization", "Bearer " + token)
    val authHeaders: Map<String, String> = headers
    try {
      response = api.transport.execute(HttpRequest("POST",
          api.baseUrl.invoke().trimEnd('/') + path, authHeaders, null))
    } catch (throwable: Exception) {
      throw ApiException(0, "network", throwable.message ?: "Cannot reach the server")
    }
    // The status code is read after the body; neither value is consulted before the transport call
    // succeeds.
    val responseBody: String = response.body
    val code: Int = response.code
    if (code !in 200..299) {
      val detail: ErrorDetail? = runCatching {
        json.decodeFromString(ErrorBody.serializer(), responseBody).error
      }.getOrNull()
      throw ApiException(code, detail?.code ?: "http_" + code,
          detail?.message ?: "Request failed (" + code + ")")
    }
    if (responseBody.isBlank()) {
      throw ApiException(code, "invalid_response",
          "Server returned an empty response")
    } else {
      try {
        return json.decodeFromString(RoomState.serializer(), responseBody)
      } catch (expected: Exception) {
        throw ApiException(code, "invalid_response",
            "Unexpected server response")
      }
    }
  }

  /**
   * Copies api, path, token and classId into a fresh instance, so this one is not mutated, and
   * stores value as that copy's scope. The cast of completion is unchecked.
   */
  override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
    val request = ApiRequestLambda(api, path, token, completion as Continuation<Any?>,
        classId)
    // Setting scope here is what lets the casts in invokeSuspend and the helpers succeed.
    request.scope = value
    return request
  }

  /**
   * Holds the CoroutineScope passed to create. It stays null on an instance built directly with
   * the constructor.
   */
  private var scope: Any? = null
}
