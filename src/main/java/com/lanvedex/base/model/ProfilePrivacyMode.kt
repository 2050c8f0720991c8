package com.lanvedex.base.model

/** A profile's visibility; toString() gives the server's lower-case value ("private"). */
enum class ProfilePrivacyMode {
    PUBLIC,
    PRIVATE;

    override fun toString(): String = name.lowercase()
}
