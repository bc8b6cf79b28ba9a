/*
 * Holds an array of integer ids and a status string, defaulting to an empty array and null.
 */
package com.midarex.foodakpos.models

data class BranchStatusRequestBody(val ids: Array<Int>? = emptyArray(), var status:String? = null)
