/*
 * Models an asynchronous load as not started, in progress, loaded with a result, or failed with an
 * optional callback.
 */
package com.midarex.foodakpos

sealed class AsyncState<out T> {
    object Init : AsyncState<Nothing>()
    object Loading : AsyncState<Nothing>()
    data class Loaded<out T>(val result: T) : AsyncState<T>()
    data class Failed(val failed: Throwable, val action: (() -> Unit)? = null) :
        AsyncState<Nothing>()
}
