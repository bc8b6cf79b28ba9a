/*
 * Holds email and password credentials, both non-null.
 */
package com.midarex.foodakpos.models

data class LoginRequestBody(
    val email: String,
    val password : String
)
