package com.midarex.foodakpos.utils

/**
 * Drops one trailing dash separator, and the blanks around it, from a joined list: "1 - 2 -" gives
 * "1 - 2". Dashes between the entries stay.
 */
fun String?.removeDash(): String? = this?.trim()?.removeSuffix("-")?.trim()
