/*
 * Holds a user's name, customer id, image URL and a hasFollow flag.
 */
package com.lanvedex.base.model

data class UserModel(
    val name : String,
    val customerId : String,
    val imageUrl : String,
    val hasFollow: Boolean
)
