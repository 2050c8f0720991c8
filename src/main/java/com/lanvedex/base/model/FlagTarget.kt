package com.lanvedex.base.model

/** What a report (flag) is about; [value] is the form value the server takes. */
enum class FlagTarget(val value: String) {
    CUSTOMER("customer"),
    REVIEW("review")
}
