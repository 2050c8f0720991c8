package com.lanvedex.base.model

/** The state of a member's account as the server names it. */
enum class AccountStatus(val value: String) {
    FREE("free"),
    ACTIVE("active"),
    CANCELLED("cancelled"),
    CLOSED("closed");

    companion object {
        @JvmStatic
        fun findByValue(value: String): AccountStatus? = values().firstOrNull { it.value.equals(value, true) }
    }
}
