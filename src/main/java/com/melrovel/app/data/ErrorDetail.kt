/*
 * Serializable error detail; a missing code or message decodes to a generic default.
 */
package com.melrovel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ErrorDetail(val code: String = "error", val message: String = "Something went wrong")
