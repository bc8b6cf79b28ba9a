/*
 * Groups a detached flag with handler and order ids; only handler_id can be reassigned.
 */
package com.midarex.foodakpos.models

data class AttachRequestBody(
    val detached: Boolean? = true,
    var handler_id: Long? = 0,
    val order_id: Long? = 0
) {
}
