/*
 * Generic response envelope with status, error, message, a validation_errors list, a typed body
 * and xDeviceId, all nullable and defaulting to null.
 */
package com.midarex.foodakpos.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class BaseResponse <T>(var status:String? = null, var error:String? = null, var message: String?= null,  @Json(name = "validation_errors") var messages:List<String>? = null, var body: T?= null, var xDeviceId:String? = null)
{
    /**
     * Joined validation errors win, then error, then message; ["a","b"] gives "a, b", and an empty
     * list gives "", which still wins.
     */
    val errorMessages:String? get() = this.getMessages() ?: this.error ?: this.message;
         fun getMessages ():String? {
            return this.messages?.joinToString(", ") { it };
        }

}
