/*
 * Parcelable, immutable record pairing an upgrade option, a chosen option item and that option's
 * price.
 */
package com.midarex.foodakpos.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class OrderItemOptions(
    val id: Long? = 0,
    val upgrade_option: UpgradeOption?=null,
    val upgrade_option_item: Option?=null,
    val option_price: Double?=null,
) : Parcelable
