package com.lanvedex.base.model

/** The session token the car start-up call hands out (Gson). */
data class TokenInformation(val token: String? = null, val expires: Long = 0)
