/*
 * A repository call ends as Success with data and optional headers, or as Error.
 */
package com.midarex.foodakpos.repository

import okhttp3.Headers

sealed class Result<out T: Any> {
    data class Success<out T: Any>(val data: T, val headers: Headers? = null): Result<T>()
    /**
     * Because of Nothing and covariance, Error fits any Result<T>.
     */
    data class Error(val exception: Exception) : Result<Nothing>()
}
