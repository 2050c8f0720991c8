package com.lanvedex.base.model

/** Why a member reported something. */
enum class FlagReason {
    REPORT,
    BLOCK
}
