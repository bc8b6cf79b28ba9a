/*
 * String values shared across the app for user roles, payment kinds, order keys, order steps,
 * restaurant statuses, order events and socket actions. Code compares against or sends these exact
 * values, so changing one changes what is matched.
 */
package com.midarex.foodakpos.utils

object Constants {

    const val ADMIN = "admin"
    const val GROUP_OWNER = "group_owner"
    const val BRAND_MANAGER = "brand_manager"
    const val BRANCH_MANAGER = "branch_manager"
    const val CASHIER = "cashier"
    const val CONTENT_MANAGER = "content_manager"
    const val ACCOUNT_MANAGER = "account_manager"
    /**
     * The stored value differs from the constant's name, so compare against the value, not the
     * name.
     */
    const val SUPER_ADMIN = "midarex"


    const val CASH = "cash"
    const val CARD = "card"
    const val UNPAID = "unpaid"

    const val ORDER_REPORT = "order_report"
    const val ORDER_POS = "order_pos"
    const val ORDER_TYPE = "order_type"
    /**
     * The value is camelCase, unlike the snake_case values around it.
     */
    const val ORDER_NUMBER = "orderNumber"

    //order steps
    const val ORDERED = "ordered"
    const val PROCESSED = "processed"
    const val ACCEPTED = "accepted"
    const val PREPARING = "preparing"
    const val COLLECTED_READY = "ready"
    const val DELIVERED = "delivered"
    const val CANCELED = "canceled"

    //restaurant status
    const val NORMAL = "open"
    const val BUSY = "busy"
    const val TEMP_CLOSED = "pending"

    //order event
    const val BRANCH_CHANGED = "branch_changed"
    const val ORDERS_CHANGED = "orders_changed"

    //socket actions
    const val SOCKET_RECEIVE="socket_receive"

}
