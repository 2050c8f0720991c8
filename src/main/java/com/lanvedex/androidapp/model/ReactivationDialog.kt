package com.lanvedex.androidapp.model

/** The reactivation offer's texts. */
data class ReactivationDialog(val confirmLabel: String?, val cancelLabel: String?, val claimLabel: String?, val claimMessage: String?)
