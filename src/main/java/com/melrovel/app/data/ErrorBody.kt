/*
 * Serializable wrapper that nests a single error detail under an "error" key.
 */
package com.melrovel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ErrorBody(val error: ErrorDetail)
